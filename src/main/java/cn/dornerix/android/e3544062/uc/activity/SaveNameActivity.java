/*
 * Lets the user edit one member profile field, chosen by the integer "vkey" extra and prefilled
 * from "old_value", then submits it through ModifyMemberInfoThread. onCreate binds the views and
 * attaches a watcher that disables Save on empty text. initData then sets the title and maximum
 * length for that vkey; for vkey 6 it swaps the text box for a job spinner. The thread's listener
 * callbacks only store the result code in resultSaveName and post a message, so all UI work runs
 * in the handler. From there dealSaveNameResult either returns the new value with RESULT_OK or
 * shows an error dialog.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.ModifyMemberInfoThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

/*
 * 姓名
 */
public class SaveNameActivity extends Activity implements View.OnClickListener,
		NetApiThread.NetApiThreadListener {

	private TextView msg_save_name;
	private TextView title_save_name;
	private Button return_sava_name;
	private Button btn_save_name;
	private ProgressBar progressBar;
	private EditText save_name;
	private Spinner spinner_job;
	private ArrayAdapter adapter;
	private Context context;
	/**
	 * Selects which profile field is edited and is sent to the server as text. It stays 0 when the
	 * intent has no extras, which hits no case in initData.
	 */
	private int vkey;

	/**
	 * Written by onNetApiSuccess (0) or onNetApiFail (server code) just before the matching
	 * message is posted, and read by the handler.
	 */
	private int resultSaveName;

	private static final int SAVE_NAME_START = 0;
	private static final int SAVE_NAME_SUCCESS = 1;
	private static final int SAVE_NAME_FAIL = 2;

	private User mLoginUser;
	private Application mApplication;

	/**
	 * START shows the progress bar. SUCCESS and FAIL both go through dealSaveNameResult and then
	 * hide it. The bar's visibility also acts as the busy flag that onClick checks.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_NAME_START:
				if (progressBar.getVisibility() != View.VISIBLE)
					progressBar.setVisibility(View.VISIBLE);
				break;

			case SAVE_NAME_SUCCESS:
				dealSaveNameResult(resultSaveName);
				progressBar.setVisibility(View.GONE);
				break;
			case SAVE_NAME_FAIL:
				dealSaveNameResult(resultSaveName);
				progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the bar each time the screen returns to the foreground, which also clears the busy
		// flag used by onClick.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_modify);

		context = this;

		// Must run before initData, which uses the views bound here. The text watcher is attached
		// before initData prefills the text, so the prefilled value also sets Save's enabled
		// state.
		initView();

		initData();
	}

	private void initView() {
		onBindViewListener();

		// 输入为空时禁用保存按钮
		save_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field disables Save; any character, even a space, enables it.
				if (s.toString() == null || "".equals(s.toString())) {
					btn_save_name.setEnabled(false);
				} else {
					btn_save_name.setEnabled(true);
				}
			}
		});
	}

	private void onBindViewListener() {
		return_sava_name = (Button) findViewById(R.id.return_sava_name);
		btn_save_name = (Button) findViewById(R.id.btn_save_name);
		save_name = (EditText) findViewById(R.id.save_name);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_save_name);
		msg_save_name = (TextView) findViewById(R.id.msg_save_name);
		title_save_name = (TextView) findViewById(R.id.title_save_name);

		spinner_job = (Spinner) findViewById(R.id.spinner_job);

		return_sava_name.setOnClickListener(this);
		btn_save_name.setOnClickListener(this);
	}

	private void initData() {

		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();

		Bundle bun = this.getIntent().getExtras();

		// Without extras, vkey stays 0 and the field stays empty.
		if (bun != null) {
			vkey = bun.getInt("vkey");
			save_name.setText(bun.getString("old_value")); // 编辑之前显示的文字
		}

		msg_save_name.setVisibility(View.GONE);

		// Each case sets the title and a maximum input length; for example, vkey 9 limits the post
		// code to 10 characters. Values with no case keep the layout's title and no length filter.
		switch (vkey) {
		case 1:
			title_save_name.setText(R.string.title_nick_name);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });// 限定为30个字
			break;
		case 2:
			title_save_name.setText(R.string.title_save_name);
			msg_save_name.setVisibility(View.VISIBLE);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });// 限定为20个字

			break;
		case 4:
			title_save_name.setText(R.string.title_tel);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });// 限定为30个字
			break;
		case 5:
			title_save_name.setText(R.string.title_mail_box);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					50) });// 限定为50个字
			break;
		case 6:
			// The text box is hidden but still used: the spinner listener writes the chosen index
			// into it, and that index string is what Save sends.
			save_name.setVisibility(View.INVISIBLE);
			spinner_job.setVisibility(View.VISIBLE);
			spinnerDeal(bun.getString("old_value"));
			title_save_name.setText(R.string.title_job);
			break;
		case 7:
			title_save_name.setText(R.string.title_org);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					200) });// 限定为200个字
			break;
		case 8:
			title_save_name.setText(R.string.title_address);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					300) });// 限定为300个字
			break;
		case 9:
			title_save_name.setText(R.string.title_post_code);
			save_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });// 限定为10个字
			break;
		default:
			break;
		}
	}

	/**
	 * pos is the stored job index as text; for example, "3" preselects the fourth entry of
	 * R.array.jobs. A null or empty pos keeps the spinner's default selection.
	 */
	private void spinnerDeal(String pos) {
		adapter = ArrayAdapter.createFromResource(this, R.array.jobs,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_job.setAdapter(adapter);

		if (pos != null && !"".equals(pos)) {
			spinner_job.setSelection(Integer.parseInt(pos));
		}

		spinner_job.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps and any tap while a request is in progress (progress bar
		// visible).
		if (CommonUtil.isFastDoubleClick())
			return;
		if (progressBar.getVisibility() == View.VISIBLE)
			return;
		switch (v.getId()) {
		// 退出
		case R.id.return_sava_name:
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.btn_save_name:
			String strName = save_name.getText().toString();

			// Only the email field (vkey 5) is checked before sending; other fields go as typed,
			// bounded only by their length filter.
			switch (vkey) {
			case 5:// 邮箱
				if (!CommonUtil.isEmail(strName)) {
					CommonUtil.showInfoDialog(this, getString(R.string.mail_address_error_msg));
					return;
				}
				break;
			default:
				break;
			}

			// A new thread is started for each save and reports back through this activity's
			// NetApiThreadListener callbacks. For example, vkey 5 is sent as the string "5".
			ModifyMemberInfoThread modifyMemberInfoT = new ModifyMemberInfoThread();
			modifyMemberInfoT.settListener(this);
			modifyMemberInfoT.setmLoginUser(this.mLoginUser);
			modifyMemberInfoT.setvKey(String.valueOf(this.vkey));
			modifyMemberInfoT.setNewValue(strName);
			// 调用后台
			modifyMemberInfoT.start();

			break;
		default:
			break;
		}
	}

	/**
	 * Code 0 returns "new_value" (read from the field at this moment) and "vkey" with RESULT_OK
	 * and closes the screen. The listed negative codes show a dialog and keep the screen open. Any
	 * other code does nothing here apart from the handler hiding the progress bar.
	 */
	private void dealSaveNameResult(int rst) {
		switch (rst) {
		case 0:

			Bundle bundle = new Bundle();
			bundle.putString("new_value", save_name.getText().toString()); // 编辑之后的值
			bundle.putInt("vkey", vkey); // 标识信息的变量
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();

			break;
		case -99:
			CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
			break;
		case -11:// 发送的memberpkid为空
			CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
			break;
		case -12: // 该店铺已关闭
			CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
			break;
		case -13: // 用户不存在
			CommonUtil.showInfoDialog(this, getString(R.string.user_notexist_msg));
			break;
		case -2:
			CommonUtil.showInfoDialog(this, getString(R.string.invalid_key_msg));
			break;
		case -3:
			CommonUtil.showInfoDialog(this, getString(R.string.invalid_value_msg));
			break;
		}
	}

	/* 监听返回键，返回上一个页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always cancels with RESULT_CANCELED. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the zero-based position as text; for example, picking the third job writes
			// "2".
			save_name.setText(position + "");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(SAVE_NAME_START);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {

		// The returned object is ignored; only the code 0 is passed on.
		resultSaveName = 0;
		handler.sendEmptyMessage(SAVE_NAME_SUCCESS);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		resultSaveName = returnCode;
		handler.sendEmptyMessage(SAVE_NAME_FAIL);

	}
}
