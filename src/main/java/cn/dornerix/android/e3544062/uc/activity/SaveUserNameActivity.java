/*
 * Lets the user change the member's user name, passed in and returned through the "user_name"
 * extra, via ModifyMemberUserNameThread. onCreate binds the views, attaches a watcher that
 * disables Save on empty text, and prefills the current name. Save cancels without a request if
 * the name is unchanged, and rejects names that start with a digit or are shorter than three
 * characters. Network callbacks store the code in resultSaveName and post a message; the handler
 * calls dealSaveNameResult. On success it shows a completion dialog and closes with RESULT_OK two
 * seconds later.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.ModifyMemberUserNameThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.util.Timer;
import java.util.TimerTask;

public class SaveUserNameActivity extends Activity implements View.OnClickListener,
		NetApiThread.NetApiThreadListener {

	private Button return_save_name;
	private Button btn_save_name;
	private ProgressBar progressBar;
	private EditText save_user_name;
	private Context context;
	/**
	 * The name as received, compared on Save to detect no change. It stays null when the intent
	 * has no extras.
	 */
	private String oldValue;

	private int resultSaveName;

	private static final int SAVE_NAME_START = 0;
	private static final int SAVE_NAME_SUCCESS = 1;
	private static final int SAVE_NAME_FAIL = 2;

	private User mLoginUser;
	private Application mApplication;

	/**
	 * START shows the progress bar, which onClick treats as busy. SUCCESS and FAIL both go through
	 * dealSaveNameResult and then hide it.
	 */
	private Handler handler = new Handler() {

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
		// Clears the busy state whenever the screen resumes.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_name_modify);

		context = this;
		initView();
		initData();
	}

	private void initView() {
		onBindViewListener();

		// 输入为空时禁用保存按钮
		save_user_name.addTextChangedListener(new TextWatcher() {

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
				// An empty name disables Save.
				if (s.toString() == null || "".equals(s.toString())) {
					btn_save_name.setEnabled(false);
				} else {
					btn_save_name.setEnabled(true);
				}
			}
		});
	}

	private void onBindViewListener() {

		return_save_name = (Button) findViewById(R.id.return_save_name);
		btn_save_name = (Button) findViewById(R.id.btn_save_name);
		save_user_name = (EditText) findViewById(R.id.save_user_name);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_save_user_name);

		return_save_name.setOnClickListener(this);
		btn_save_name.setOnClickListener(this);
	}

	private void initData() {

		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();

		Bundle bun = this.getIntent().getExtras();

		if (bun != null) {
			save_user_name.setText(bun.getString("user_name")); // 编辑之前显示的文字
			oldValue = bun.getString("user_name");
		}

	}

	public void onClick(View v) {

		if (CommonUtil.isFastDoubleClick())
			return;

		if (progressBar.getVisibility() == View.VISIBLE)
			return;

		switch (v.getId()) {
		// 退出
		case R.id.return_save_name:
			Intent intent = new Intent();
			this.setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.btn_save_name:

			// An unchanged name closes with RESULT_CANCELED and sends no request.
			if (oldValue.equals(save_user_name.getText().toString())) {

				Intent in = new Intent();
				this.setResult(Activity.RESULT_CANCELED, in);
				finish();
				return;
			}

			// Parsing the first character succeeds only when it is a digit; for example, "7abc"
			// gives 7 and shows the dialog. A NumberFormatException means the name does not start
			// with a digit, so checking continues below.
			try {
				Integer.parseInt(save_user_name.getText()
						.toString().substring(0, 1));

				CommonUtil.showInfoDialog(context, getString(R.string.user_name_start_check_msg)); // 昵称设置不能以数字“0-9”开头
				return;

			} catch (NumberFormatException e) {
			}
			// Runs after the digit test, so "1a" gets the digit message, while "ab" gets this
			// length message.
			if (save_user_name.getText().toString().length() < 3) {
				CommonUtil.showInfoDialog(context, getString(R.string.user_name_length_check_msg)); // 昵称设置最小不能少于三个字符
				return;

			}

			String strName = save_user_name.getText().toString();

			// A new thread is started for each save; its callbacks reach this activity through the
			// listener.
			ModifyMemberUserNameThread modifyUserNameT = new ModifyMemberUserNameThread();
			modifyUserNameT.settListener(this);
			modifyUserNameT.setStrName(strName);
			modifyUserNameT.setmLoginUser(mLoginUser);
			// 调用后台
			modifyUserNameT.start();

			break;
		default:
			break;
		}

	}

	/**
	 * 延迟2秒以便用户查看提示后退出
	 * 
	 * @param infoD
	 */
	private void exitWait2Second(final InfoCompleteDialog infoD) {
		// After 2000 ms the task closes the dialog and returns the field's current text as
		// "user_name" with RESULT_OK. It then cancels the Timer so the Timer's thread stops.
		Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
			public void run() {
				if (infoD != null) {
					infoD.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("user_name", save_user_name.getText().toString());  //编辑之后输入的值
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
				tExit.cancel();
			}
		}, 2000);
	}

	/**
	 * Code 0 shows the success dialog and schedules the delayed exit; the listed negative codes
	 * show a dialog and keep the screen open. Other codes do nothing here apart from hiding the
	 * progress bar.
	 */
	private void dealSaveNameResult(int rst) {
		switch (rst) {
		case 0:

			InfoCompleteDialog infoD = CommonUtil.showCompleteInfoDialog(
					context, getString(R.string.msg_user_name_modify_success));
			exitWait2Second(infoD);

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
		case -15: // 用户已被注册
			CommonUtil.showInfoDialog(this, getString(R.string.user_rgisted_msg));
			break;
		}
	}

	/* 监听返回键，返回上一个页面 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always cancels with RESULT_CANCELED. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
			Intent intent = new Intent();
			this.setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	public void onNetApiStart() {
		handler.sendEmptyMessage(SAVE_NAME_START);

	}

	public void onNetApiSuccess(String tKey, Object obj) {

		// The returned object is ignored; 0 marks success for the handler.
		resultSaveName = 0;
		handler.sendEmptyMessage(SAVE_NAME_SUCCESS);

	}

	public void onNetApiFail(String tKey, int returnCode) {
		resultSaveName = returnCode;
		handler.sendEmptyMessage(SAVE_NAME_FAIL);

	}

}
