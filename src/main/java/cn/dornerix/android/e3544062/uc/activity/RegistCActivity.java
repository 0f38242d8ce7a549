/*
 * Runs the SMS verification-code step: it shows the mobile number, counts down 180 seconds before
 * a new code can be requested, and compares the typed code with the one passed in the intent
 * extras or fetched again from the network. A matching code not older than ten minutes either
 * opens RegistEActivity with the same extras or, when flag is 2, sends the mobile change through
 * CommitMobileModifyThread. Worker threads report through the NetApiThreadListener callbacks.
 * These store the result code in a field and post a message to handler, which calls the matching
 * deal method on the main thread. The countdown runs in the same way: MyTimerTask ticks on a Timer
 * thread and posts to TimerHandler, which formats the remaining seconds.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.CommitMobileModifyThread;
import cn.dornerix.android.e3544062.uc.netapi.GetAuthCodeThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RegistCActivity extends Activity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

	private EditText auth_code;
	private Button return_registc, regist_next;
	private TextView mp_mms_get;
	private TextView msg_mms_get;
	private ProgressBar progressBar;

	private Context context;
	/**
	 * Read from the intent extras; besides the values in the trailing comment, 2 selects the
	 * mobile-change path in initData and checkAuthCode, and any other value is forwarded to
	 * RegistEActivity.
	 */
	private int flag; // 0注册；1找回密码
	private String strMobile;
	/**
	 * Expected code, first taken from the extras and replaced whenever a resend succeeds in
	 * onNetApiSuccess.
	 */
	private int authCode;
	/**
	 * Time the current code was received here; checkAuthCode measures the ten-minute expiry from
	 * it.
	 */
	private Date authCodeDt;
	private Application mApplication;
	private User mLoginUser;
	// 手机验证码发送总时间
	public int m_nTime = 180;
	// 倒数提示字符串显示控件
	public TextView mtimeshow = null;
	public TextView txtMsg30s = null;
	public TextView btnGetMms = null;
	/**
	 * Timer, handler and task are all created fresh on each timeStart call.
	 */
	public Timer timer;
	public TimerHandler timerHandler;
	public MyTimerTask task;

	// handler状态生成机.
	private final static int GET_AUTHCODE_START = 0;
	/**
	 * Only GET_AUTHCODE_START is sent from onNetApiStart, so it shows the progress bar for both
	 * the resend and the mobile-commit requests.
	 */
	private final static int GET_AUTHCODE_SUCCESS = 1;
	private final static int GET_AUTHCODE_FAIL = 2;
	private final static int COMMIT_MOBILE_SUCCESS = 3;
	private final static int COMMIT_MOBILE_FAIL = 4;

	/* 子线程返回结果 */
	private int resultGetAuthCode;
	/**
	 * Written on the worker thread in the listener callbacks, then read by handler after the
	 * message is delivered.
	 */
	private int resultCommitMobile;

	/**
	 * Success and fail messages are handled alike; the deal methods branch on the stored result
	 * code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_AUTHCODE_START:
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;

			case GET_AUTHCODE_SUCCESS:
				dealGetAuthCodeResult(resultGetAuthCode);
				progressBar.setVisibility(View.GONE);
				break;
			case GET_AUTHCODE_FAIL:
				dealGetAuthCodeResult(resultGetAuthCode);
				progressBar.setVisibility(View.GONE);
				break;
			case COMMIT_MOBILE_SUCCESS:
				dealCommitMobileResult(resultCommitMobile);
				progressBar.setVisibility(View.GONE);
				break;

			case COMMIT_MOBILE_FAIL:
				dealCommitMobileResult(resultCommitMobile);
				progressBar.setVisibility(View.GONE);
				break;

			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the bar hidden on return to this screen, because onClick ignores every tap while
		// it is visible.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown task so it no longer posts to TimerHandler after the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.registc);
		context = this;
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {

		mApplication = Application.getInstance();

		mLoginUser = mApplication.getmLoginUser();

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			flag = bun.getInt("flag");
			strMobile = bun.getString("mobile");
			authCode = bun.getInt("authCode");
			// Stamped on arrival here, so expiry is counted from when this screen opened.
			authCodeDt = new Date();
		}

		mp_mms_get.setText(strMobile);

		// Stays disabled until the text watcher sees a non-empty code.
		regist_next.setEnabled(false);

		if (flag == 2) { // 修改手机号码
			msg_mms_get.setText(R.string.msg_m_pwd_auth_code_sended);
		}

		// 开始计时
		timeStart();

	}

	/**
	 * 检时开始
	 * 
	 */
	private void timeStart() {
		txtMsg30s.setText(R.string.msg_30_second);
		btnGetMms.setVisibility(View.GONE);
		// Resets the count; the resend button only becomes visible after a count of -1 has
		// cancelled the previous timer, so a restart through dealGetAuthCodeResult begins from a
		// stopped timer.
		m_nTime = 180;
		timerHandler = new TimerHandler(this);
		timer = new Timer(true);
		task = new MyTimerTask(this);
		// Zero delay makes the first tick run at once, so the display starts at 179 and the task
		// runs 181 times before the count reaches -1.
		timer.schedule(task, 0, 1000);
	}

	private void initView() {

		mtimeshow = (TextView) findViewById(R.id.time_show);
		btnGetMms = (TextView) findViewById(R.id.btn_get_mms_again);
		txtMsg30s = (TextView) findViewById(R.id.txt_msg_30s);

		return_registc = (Button) findViewById(R.id.return_registc);
		regist_next = (Button) findViewById(R.id.regist_next);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_auth_code);
		mp_mms_get = (TextView) findViewById(R.id.mp_mms_get);
		msg_mms_get = (TextView) findViewById(R.id.msg_mms_get);

		auth_code = (EditText) findViewById(R.id.auth_code);

		btnGetMms.setOnClickListener(this);
		return_registc.setOnClickListener(this);
		regist_next.setOnClickListener(this);

		auth_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				if ((s.toString() == null) || ("".equals(s.toString()))) {
					regist_next.setEnabled(false);
				} else {
					regist_next.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

	}

	public void onClick(View v) {

		// Drops rapid repeat taps, and below, any tap while a request is in flight between
		// onNetApiStart and its result.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		if (progressBar.getVisibility() == View.VISIBLE) { // 网络处理中
			return;
		}

		switch (v.getId()) {

		case R.id.return_registc:
			finish();
			break;

		case R.id.btn_get_mms_again: // 再获取验证码
			GetAuthCodeThread getAuthCode = new GetAuthCodeThread();
			getAuthCode.setFlag(9); // 刷新验证码
			getAuthCode.setStrMobile(strMobile);
			getAuthCode.settListener(this);
			getAuthCode.start();
			break;

		case R.id.regist_next:
			checkAuthCode();
			break;

		}
	}

	private void checkAuthCode() {
		// Compares numbers, not text, so typing 00123 matches a code of 123.
		if (authCode == Integer.parseInt(auth_code.getText().toString())) { // 验证码正确
			// 10 * 60 * 1000 = 600000 ms; this is checked only after the code has matched.
			if (DateHelper.getMillis(new Date())
					- DateHelper.getMillis(authCodeDt) > 10 * 60 * 1000) { // 超过10分钟，过期；
				CommonUtil.showInfoDialog(this, getString(R.string.authcode_expired_msg));
			} else {
				if (flag == 2) { // 修改手机号码
					CommitMobileModifyThread commitMobileModifyThread = new CommitMobileModifyThread();
					commitMobileModifyThread.setmLoginUser(mLoginUser);
					commitMobileModifyThread.setStrMobile(strMobile);
					commitMobileModifyThread.settListener(this);
					commitMobileModifyThread.start();
				} else {
					// Passes the same three extra keys that RegistEActivity reads in its initData.
					Intent intent = new Intent(this, RegistEActivity.class);
					intent.putExtra("flag", flag);
					intent.putExtra("mobile", strMobile);
					intent.putExtra("authCode", authCode);
					startActivity(intent);
				}
			}

		} else {
			CommonUtil.showInfoDialog(this, getString(R.string.authcode_error_msg));
		}

	}

	/**
	 * After 2000 ms on the Timer's own thread, closes the dialog, opens MyAccountActivity,
	 * finishes this screen and cancels the timer so its thread ends.
	 */
	private void exitWait2Second(final InfoCompleteDialog infoD) {
		Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
			public void run() {
				if (infoD != null) {
					infoD.dismiss();
				}
				Intent intent = new Intent(RegistCActivity.this,
						MyAccountActivity.class);
				startActivity(intent);
				finish();
				tExit.cancel();
			}
		}, 2000);
	}

	/**
	 * 显示修改手机绑定结果
	 * 
	 * @param rst
	 */
	private void dealCommitMobileResult(int rst) {
		// Each listed code shows its message; 0 stores the new number; any other code shows
		// nothing.
		switch (rst) {
		case -15:
			CommonUtil.showInfoDialog(this, getString(R.string.mobile_registed_error_msg));
			break;
		case -13:
			CommonUtil.showInfoDialog(this, getString(R.string.user_notexist_msg));
			break;
		case -12:
			CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
			break;
		case -11:
			CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
			break;
		case -99:
			CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
			break;
		case 0:
			// Updates the cached user in Application so later screens see the new number.
			mLoginUser.setMobile(strMobile);
			mApplication.setmLoginUser(mLoginUser);
			InfoCompleteDialog infoD = CommonUtil.showCompleteInfoDialog(context, getString(R.string.msg_modify_mobile_success));
			exitWait2Second(infoD);
			break;
		}
	}

	/**
	 * 显示再次获取验证码结果
	 * 
	 * @param resultCode
	 */
	private void dealGetAuthCodeResult(int resultCode) {
		// Only 0 restarts the countdown and hides the resend button again; other listed codes show
		// a dialog.
		switch (resultCode) {
		case -2:
			CommonUtil.showInfoDialog(this, getString(R.string.mobile_registed_mms_error_msg));
			break;
		case -12:
			CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
			break;
		case -11:
			CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
			break;
		case -99:
			CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
			break;
		case 0:
			timeStart();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			finish();
			break;
		}
		// Returning false after finishing on Back leaves the key event unconsumed.
		return false;
	}

	private class MyTimerTask extends java.util.TimerTask {

		private RegistCActivity me;

		public MyTimerTask(RegistCActivity activity) {
			super();
			me = activity;
		}

		/**
		 * Runs on the Timer thread, so it only decrements and hands the display work to
		 * TimerHandler, which was created on the main thread in timeStart.
		 */
		public void run() {

			me.m_nTime--;
			me.timerHandler.sendEmptyMessage(0);

		}
	}

	@SuppressLint("HandlerLeak")
	public class TimerHandler extends Handler {

		private RegistCActivity me;

		public TimerHandler(RegistCActivity activity) {
			super();
			me = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			// Pads to three digits: 150 shows as 150, 42 as 042 and 7 as 007; at -1 it stops the
			// timer and offers the resend button.
			if (me.m_nTime < 0) {
				me.timer.cancel();
				me.btnGetMms.setVisibility(View.VISIBLE);
				me.txtMsg30s.setText(R.string.no_mms_hint);
				me.mtimeshow.setText("");

			} else if (me.m_nTime >= 100) {

				me.mtimeshow.setText(me.m_nTime + getString(R.string.second_hint));

			} else if (me.m_nTime >= 10) {
				me.mtimeshow.setText("0" + me.m_nTime + getString(R.string.second_hint));
			} else {
				me.mtimeshow.setText("00" + me.m_nTime + getString(R.string.second_hint));
			}

		}
	}

	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(GET_AUTHCODE_START);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// The thread key tells the two requests apart; a resend success stores the new code and
		// restarts the expiry clock.
		if ("GET_AUTH_CODE_THREAD".equals(tKey)) {
			resultGetAuthCode = 0;
			authCode = (Integer) obj;
			authCodeDt = new Date();
			handler.sendEmptyMessage(GET_AUTHCODE_SUCCESS);
		} else if ("COMMIT_MOBILE_MODIFY_THREAD".equals(tKey)) {
			resultCommitMobile = 0;
			handler.sendEmptyMessage(COMMIT_MOBILE_SUCCESS);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if ("GET_AUTH_CODE_THREAD".equals(tKey)) {
			resultGetAuthCode = returnCode;
			handler.sendEmptyMessage(GET_AUTHCODE_FAIL);
		} else if ("COMMIT_MOBILE_MODIFY_THREAD".equals(tKey)) {
			resultCommitMobile = returnCode;
			handler.sendEmptyMessage(COMMIT_MOBILE_FAIL);
		}

	}

}
