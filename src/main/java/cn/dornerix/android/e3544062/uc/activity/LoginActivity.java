/*
 * Collects a user name and password and logs in through a background LoginThread, then opens the
 * screen chosen by the "flag" extra of the launching intent. The same flag, 0 to 5 with other
 * values treated like 0, picks the destination whether the user leaves through the return button
 * or Back, or after a successful login. For flags 2 and 5 it also sets Application.isGoHome: to 1
 * when leaving and to 2 after login. Thread callbacks store the result code, and on success the
 * User, then post a message so the handler calls dealLoginResult on the main thread. On success
 * the code starts a coupon-loading thread, saves the name and password through
 * SharePreferenceUtil, and finishes.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.activity.MainActivity;
import cn.dornerix.android.e3544062.api.CouponsInfoOperations;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.discount.activity.CouponsActivity;
import cn.dornerix.android.e3544062.discount.activity.ShakeActivity;
import cn.dornerix.android.e3544062.uc.netapi.LoginThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.wx.activity.WxInfoActivity;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

public class LoginActivity extends Activity implements View.OnClickListener,NetApiThread.NetApiThreadListener{
	private Button btn_login;
	private Button link_regist;
	private TextView link_getpwd;
	private EditText user_id;
	private EditText user_pwd;
	private Button return_login;
	private Context context;
	private Application mApplication;
	private SharePreferenceUtil mSpUtil;
	private String returnUrl;
	/**
	 * Stays 0 when the intent carries no extras; read by the return button, Back and the routing
	 * after login.
	 */
	private int flag;
	/**
	 * Set only in onNetApiSuccess; LoadCouponsInfoThread and dealLoginResult read it after a
	 * successful login.
	 */
	private User mLoginUser;
	/**
	 * 0 on success, otherwise the code from onNetApiFail; written on the worker thread before the
	 * handler message.
	 */
	private int resultLogin;
	private ProgressBar progressBar;

	private static final int LOGIN_START = 0;
	private static final int LOGIN_SUCCESS = LOGIN_START + 1;
	private static final int LOGIN_FAIL = LOGIN_START + 2;
	
	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context=this;
		initData();
		initView();
	}
	
	private void initData() {
		mApplication = Application.getInstance();
		Bundle bun=this.getIntent().getExtras();
		if(bun!=null){
			// getInt gives 0 when the key is absent, which routes to UCActivity.
			flag=bun.getInt("flag");
		}
	}
	
	private void initView() {
		return_login =(Button)findViewById(R.id.return_login);
		btn_login = (Button) findViewById(R.id.btn_login);
		link_regist = (Button) findViewById(R.id.link_regist);
		link_getpwd = (TextView) findViewById(R.id.link_getpwd);
		user_id = (EditText) findViewById(R.id.user_id);
		user_pwd = (EditText) findViewById(R.id.user_pwd);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		return_login.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		link_regist.setOnClickListener(this);
		link_getpwd.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(CommonUtil.isFastDoubleClick()||progressBar.getVisibility()==View.VISIBLE)
			return;
		
		switch(v.getId()){
		case R.id.return_login: //---------------  返回  ---------------------	
			// Leaving without logging in clears any user held by the Application.
			mLoginUser=null;
			mApplication.setmLoginUser(mLoginUser);
			
			Intent intent;
			// For example, flag 3 opens ShakeActivity, while any value outside 0 to 5 falls
			// through to UCActivity.
			if(flag==0)
				intent=new Intent(this, UCActivity.class);
			else if(flag==1)
				intent=new Intent(this, WxInfoActivity.class);
			else if(flag==2){
				intent=new Intent(this, MainActivity.class);
				// Sets isGoHome to 1 here, whereas the same flag after a successful login sets 2.
				mApplication.isGoHome=1;
			}
			else if(flag==3)
				intent=new Intent(this, ShakeActivity.class);
			else if(flag==4)
				intent=new Intent(this, CouponsActivity.class);
			else if(flag==5){
				intent=new Intent(this, RulesViewActivity.class);
				mApplication.isGoHome=1;
			}
			else
				intent=new Intent(this, UCActivity.class);
			
			startActivity(intent);
			finish();
			break;
		case R.id.link_regist:  //---------------  注册  ---------------------
			regist(0);//注册
			break;
		case R.id.link_getpwd:  //---------------  获取密码  ---------------------
			regist(1);
			break;
		case R.id.btn_login:  //---------------  登录  ---------------------
			// An empty name shows a dialog and sends nothing; the password is not checked before
			// sending.
			if(user_id.getText().toString().length()==0){
				CommonUtil.showInfoDialog(this, this.getString(R.string.user_name_need_msg));
				break;
			}
			try {
				// a leading digit means the name must be a valid mobile number
				Integer.parseInt(user_id.getText().toString().substring(0,1));
				// A name beginning with "1" must pass isMobileNO before it is sent, while "abc"
				// makes parseInt throw and goes to the catch block.
				if(CommonUtil.isMobileNO(user_id.getText().toString())){
					LoginThread loginT=new LoginThread();
					loginT.settListener(this);
					loginT.setUserName(user_id.getText().toString());
					loginT.setUserPWD(user_pwd.getText().toString());
					loginT.setToken(mApplication.getmToken());
					loginT.setMachineId(MachineInfo.getImei(context));
					loginT.start();
				}else{
					CommonUtil.showInfoDialog(this, this.getString(R.string.mobile_error_msg));
				}
			} catch (NumberFormatException nfe) {
				// A non-digit first character sends the same login request without the
				// mobile-number check.
				LoginThread loginT=new LoginThread();
				loginT.settListener(this);
				loginT.setUserName(user_id.getText().toString());
				loginT.setUserPWD(user_pwd.getText().toString());
				loginT.setToken(mApplication.getmToken());
				loginT.setMachineId(MachineInfo.getImei(context));
				loginT.start();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter hides the field of the same name: 0 opens registration and 1 opens password
	 * retrieval in RegistAActivity.
	 */
	private void regist(int flag) {
		Intent intent=new Intent(this, RegistAActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}
	
	/**
	 * Fetches the coupons for the logged-in user through CouponsInfoTemplate off the main thread;
	 * it reads mLoginUser, so it is only started after onNetApiSuccess has set it.
	 */
	public class LoadCouponsInfoThread extends Thread{
		public void run() {
			super.run();
			CouponsInfoOperations couponsInfoTp=new CouponsInfoTemplate(context);
			couponsInfoTp.getCoupons(Constants.MEMBER_PK_ID, mLoginUser.getUserPKId());
		}
	}
	
	private void dealLoginResult(int rstLogin) {
		Intent intent;
		switch (rstLogin) {
			case 0:
				//获取优惠卷信息数据thread
				new LoadCouponsInfoThread().start();
				
				if(flag==0)
					intent=new Intent(this, UCActivity.class);
				else if(flag==1)
					intent=new Intent(this, WxInfoActivity.class);
				else if(flag==2){
					intent=new Intent(this, MainActivity.class);
					mApplication.isGoHome=2;
				}
				else if(flag==3)
					intent=new Intent(this, ShakeActivity.class);
				else if(flag==4)
					intent=new Intent(this, CouponsActivity.class);
				else if(flag==5){
					// 回到请求登录的页面，由它打开returnUrl
					intent=new Intent(this, RulesViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mApplication.isGoHome=2;
				}
				else
					intent=new Intent(this, UCActivity.class);
								
				startActivity(intent);
				// 统一保存到SP文件供其他使用
				mSpUtil = mApplication.getSharePreferenceUtil();
				mSpUtil.setLoginUser(mLoginUser.getUserName());
				mSpUtil.setLoginPwd(mLoginUser.getUserPwd());
				// Finishing after startActivity removes the login screen from the back stack.
				finish();
				break;
			case -17: 
				// The password-error text depends on whether the entered name passes as a mobile
				// number.
				if (CommonUtil.isMobileNO(user_id.getText().toString()))
					CommonUtil.showInfoDialog(this,	this.getString(R.string.mobile_pwd_error_msg));
				else
					CommonUtil.showInfoDialog(this,	this.getString(R.string.user_pwd_error_msg));
				break;
			case -15: 
				CommonUtil.showInfoDialog(this,	this.getString(R.string.user_name_error_msg));
				break;				
			case -16:
				CommonUtil.showInfoDialog(this, this.getString(R.string.mobile_unregist_msg));
				break;
			case -18:
				CommonUtil.showInfoDialog(this, this.getString(R.string.account_locked_msg));
				break;
			case -11:
				CommonUtil.showInfoDialog(this,	this.getString(R.string.memberpkid_error_msg));
				break;
			case -12:
				CommonUtil.showInfoDialog(this,	this.getString(R.string.shop_close_error_msg));
				break;
			case -99:
				CommonUtil.showInfoDialog(this,	this.getString(R.string.system_error_msg));
				break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back repeats the return button's routing, including clearing the user and setting
		// isGoHome to 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLoginUser=null;
			mApplication.setmLoginUser(mLoginUser);
			
			Intent intent;
			if(flag==0)
				intent=new Intent(this, UCActivity.class);
			else if(flag==1)
				intent=new Intent(this, WxInfoActivity.class);
			else if(flag==2){
				intent=new Intent(this, MainActivity.class);
				mApplication.isGoHome=1;
			}
			else if(flag==3)
				intent=new Intent(this, ShakeActivity.class);
			else if(flag==4)
				intent=new Intent(this, CouponsActivity.class);
			else if(flag==5){
				intent=new Intent(this, RulesViewActivity.class);
				mApplication.isGoHome=1;
			}
			else
				intent=new Intent(this, UCActivity.class);
			
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	/**
	 * Created on the main thread; it turns the posted codes into UI work, hiding the bar only
	 * after dealLoginResult has run.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case LOGIN_START: 
				if(progressBar.getVisibility()!=View.VISIBLE)
					progressBar.setVisibility(View.VISIBLE);
				break;
			case LOGIN_SUCCESS: 
				dealLoginResult(resultLogin);
				progressBar.setVisibility(View.GONE);
				break;
			case LOGIN_FAIL:
				dealLoginResult(resultLogin);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	public void onNetApiStart() {
		handler.sendEmptyMessage(LOGIN_START);
	}

	public void onNetApiSuccess(String tKey, Object obj) {
		resultLogin=0;
		// The cast relies on LoginThread passing a User; it is stored on the Application here, on
		// the worker thread, before the handler runs.
		mLoginUser=(User)obj;
		mApplication.setmLoginUser(mLoginUser);
		handler.sendEmptyMessage(LOGIN_SUCCESS);
	}

	public void onNetApiFail(String tKey, int returnCode) {
		// The handler reads this code when LOGIN_FAIL arrives; any code dealLoginResult does not
		// list shows no dialog.
		resultLogin=returnCode;
		handler.sendEmptyMessage(LOGIN_FAIL);		
	}
}
