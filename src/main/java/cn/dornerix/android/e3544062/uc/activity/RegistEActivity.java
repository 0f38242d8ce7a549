/*
 * Runs the final password step for the flows started in RegistCActivity: the user types a password
 * twice, and flag 0, 1 or 3 selects a registration, forgotten-password reset or password change
 * request on a background thread. For flag 0 with a network connection, the Application's Baidu
 * LocationClient is asked for the city, which becomes the default nickname. Worker results arrive
 * through the NetApiThreadListener callbacks. These post to handler, which calls
 * dealCompleteRegistResult on the main thread; a success shows a dialog and, two seconds later,
 * opens LoginActivity. Back navigation also depends on flag.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.ModifyMemberForgotPasswordThread;
import cn.dornerix.android.e3544062.uc.netapi.ModifyPasswordThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.uc.netapi.RegisterMemberThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.NetUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selrelio.app.Application;

import java.util.Timer;
import java.util.TimerTask;

public class RegistEActivity extends Activity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

	private EditText user_pwd;
	private EditText user_pwd_again;
	private ImageView chk_ok;
	private Button return_registe, regist_finish;
	private TextView title_registe;
	private TextView mp_number;
	private ProgressBar progressBar;
	private Application mApplication;
	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;

	private Context context;
	/**
	 * Stays empty unless a location fix arrives before Finish is pressed; it is sent as the
	 * nickname.
	 */
	private String cityName = ""; // City Name.
	/**
	 * Only 0, 1 and 3 start a request in onClick; for any other value Finish does nothing after
	 * the password checks.
	 */
	private int flag;
	private String strMobile;
	private int authCode;
	private User mLoginUser;
	/**
	 * Filled from the success result and appended to the registration success message.
	 */
	private String newUserName = ""; // 新注册的用户名

	// handler状态生成机.
	private final static int COMPLETE_REGIST_START = 0;
	private final static int COMPLETE_REGIST_SUCCESS = 1;
	private final static int COMPLETE_REGIST_FAIL = 2;

	/* 子线程返回结果 */
	private int resultCompleteRegist;

	/**
	 * Success and fail messages both go to dealCompleteRegistResult, which branches on the stored
	 * code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETE_REGIST_START:
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case COMPLETE_REGIST_SUCCESS:
				dealCompleteRegistResult(resultCompleteRegist);
				progressBar.setVisibility(View.GONE);
				break;

			case COMPLETE_REGIST_FAIL:
				dealCompleteRegistResult(resultCompleteRegist);
				progressBar.setVisibility(View.GONE);
				break;

			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// The client belongs to Application, so the listener added in initData is removed when
		// this activity ends.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe);
		context = this;
		initView();
		initData();

	}

	private void initData() {

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			flag = bun.getInt("flag");
			strMobile = bun.getString("mobile");
			authCode = bun.getInt("authCode");
		}

		mp_number.setText(strMobile);

		regist_finish.setEnabled(false);

		// The password-change flow hides the number and its check mark and retitles the screen.
		if (flag == 3) { // 修改新密码
			mp_number.setVisibility(View.GONE);
			chk_ok.setVisibility(View.GONE);
			title_registe.setText(R.string.title_renew_pwd);
		}

		mApplication = Application.getInstance();
		mLocationClient = mApplication.getLocationClient();

		mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// A missing city becomes an empty string; the client is stopped after the
					// first fix so no further updates arrive.
					cityName = location.getCity() == null ? "" : location.getCity();
					mLocationClient.stop();
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}
		};
		mLocationClient.registerLocationListener(mLocationListener);

		// Location is requested only for registration and only when a network is connected.
		if (NetUtil.isNetworkConnected(context)) { // 网络连接才定位
			if (flag == 0) {
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
		}

	}

	private void initView() {

		return_registe = (Button) findViewById(R.id.return_registe);
		regist_finish = (Button) findViewById(R.id.regist_finish);
		mp_number = (TextView) findViewById(R.id.mp_number);
		title_registe = (TextView) findViewById(R.id.title_registe);
		chk_ok = (ImageView) findViewById(R.id.chk_ok);

		user_pwd = (EditText) findViewById(R.id.user_pwd);
		user_pwd_again = (EditText) findViewById(R.id.user_pwd_again);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_complete);

		return_registe.setOnClickListener(this);
		regist_finish.setOnClickListener(this);

		user_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// Finish is enabled only when both fields are non-empty; each watcher checks the
				// other field, so typing order does not matter.
				if ((s.toString() == null) || ("".equals(s.toString())) || (user_pwd_again.getText().toString() == null)
						|| ("".equals(user_pwd_again.getText().toString()))) {
					regist_finish.setEnabled(false);
				} else {
					regist_finish.setEnabled(true);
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

		user_pwd_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if ((s.toString() == null) || ("".equals(s.toString())) || (user_pwd.getText().toString() == null)
						|| ("".equals(user_pwd.getText().toString()))) {
					regist_finish.setEnabled(false);
				} else {
					regist_finish.setEnabled(true);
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

		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		if (progressBar.getVisibility() == View.VISIBLE) { // 网络处理中
			return;
		}

		switch (v.getId()) {

		case R.id.return_registe:
			// Flags 0 and 1 return to LoginActivity and 3 to MyAccountActivity; other flags just
			// close this screen.
			if (flag == 0 || flag == 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (flag == 3) { // 重设密码,转到我的帐号页面
				Intent intent = new Intent(this, MyAccountActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.regist_finish:
			// Length is checked before equality: 12345 typed twice fails the length check, while
			// 123456 and 123457 pass it and fail the match.
			if (user_pwd.getText().toString().length() < 6) {
				CommonUtil.showInfoDialog(this, getString(R.string.pwd_length_check_msg));
			} else {
				if (!user_pwd.getText().toString().equals(user_pwd_again.getText().toString())) {
					CommonUtil.showInfoDialog(this, getString(R.string.pwd_inequal_msg));
				} else {
					switch (flag) {
					case 0:// 完成注册
						RegisterMemberThread registT = new RegisterMemberThread();
						registT.settListener(this);
						registT.setUserPwd(user_pwd.getText().toString());
						registT.setStrMobile(strMobile);
						// May be an empty string if no location arrived.
						String nickName = cityName;// 默认使用手机的城城作为注册时的昵称
						registT.setNickName(nickName);
						registT.start();
						break;
					case 1:// 找回密码后重设密码
						ModifyMemberForgotPasswordThread forgotPwdT = new ModifyMemberForgotPasswordThread();
						forgotPwdT.settListener(this);
						forgotPwdT.setUserPwd(user_pwd.getText().toString());
						forgotPwdT.setStrMobile(strMobile);
						forgotPwdT.start();
						break;
					case 3:// 修改新密码
						ModifyPasswordThread modifyPwdT = new ModifyPasswordThread();
						modifyPwdT.settListener(this);
						modifyPwdT.setUserPwd(user_pwd.getText().toString());
						// The password change uses the logged-in user cached in Application.
						modifyPwdT.setmLoginUser(mApplication.getmLoginUser());
						modifyPwdT.start();
						break;

					}
				}
			}
			break;
		}
	}

	/**
	 * 2秒后关闭infoD窗口并转到登录页面
	 * 
	 * @param infoD
	 */
	private void exitWait2Second(final InfoCompleteDialog infoD) {
		// After 2000 ms on the Timer's own thread, closes the dialog if any, opens LoginActivity
		// for every flag, finishes and cancels the timer so its thread ends.
		Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
			public void run() {
				if (infoD != null) {
					infoD.dismiss();
				}
				Intent intent = new Intent(RegistEActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				tExit.cancel();
			}
		}, 2000);
	}

	private void dealCompleteRegistResult(int resultCode) {
		// The -15 message depends on flag; unlisted codes show nothing.
		switch (resultCode) {
		case -15:
			if (flag == 0)
				CommonUtil.showInfoDialog(this, getString(R.string.mobile_registed_error_msg));
			if (flag == 1)
				CommonUtil.showInfoDialog(this, getString(R.string.mobile_unregist_msg));
			if (flag == 3)
				CommonUtil.showInfoDialog(this, getString(R.string.old_pwd_error_msg));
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
			InfoCompleteDialog infoD = null;
			// For a flag other than 0, 1 or 3, infoD stays null; exitWait2Second then skips the
			// dismiss but still navigates.
			if (flag == 0)
				infoD = CommonUtil.showCompleteInfoDialog(context, getString(R.string.regist_success) + newUserName);
			else if (flag == 1)
				infoD = CommonUtil.showCompleteInfoDialog(context, getString(R.string.find_pwd_success));
			else if (flag == 3)
				infoD = CommonUtil.showCompleteInfoDialog(context, getString(R.string.find_pwd_success));
			exitWait2Second(infoD);// 成功后，自动转到登录页面
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 回退到上一窗口
			if (flag == 0 || flag == 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (flag == 3) {
				Intent intent = new Intent(this, MyAccountActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
		// Back is handled above but false is still returned, leaving the event unconsumed.
		return false;
	}

	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(COMPLETE_REGIST_START);

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// tKey is ignored, so every request's success is handled the same, and obj is cast to
		// String whichever thread reported it.
		resultCompleteRegist = 0;
		newUserName = (String) obj;
		handler.sendEmptyMessage(COMPLETE_REGIST_SUCCESS);

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Keeps the failure code for dealCompleteRegistResult.
		resultCompleteRegist = returnCode;
		handler.sendEmptyMessage(COMPLETE_REGIST_FAIL);
	}

}
