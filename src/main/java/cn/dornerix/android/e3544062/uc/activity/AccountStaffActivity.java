/*
 * Shows the logged-in staff member's profile, read from the user held by the Application, and lets
 * them log out through a background LogoutThread. The thread reports back through the
 * NetApiThreadListener callbacks. These store the result code in resultLogout and post a message
 * to the handler, so dealLogoutResult runs on the main thread. A result of 0 clears the user from
 * the Application and from shared preferences, then returns to UCActivity; the other listed codes
 * show a dialog. Taps are ignored while the progress bar is visible, and onResume hides that bar
 * again.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.LogoutThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

public class AccountStaffActivity extends Activity implements View.OnClickListener,NetApiThread.NetApiThreadListener{
	private ImageView img_photo;
	private TextView txt_my_name;
	private TextView txt_name;
	private TextView txt_male;
	private TextView txt_work_no;
	private TextView txt_work_tel;
	private TextView txt_mail_box;
	private TextView txt_position;
	private TextView txt_depart;
	private Button btn_home;
	private ProgressBar progressBar;
	private Button return_account;
	private RelativeLayout layout_my_account;
	private Button btn_exit_login;
	private Context context;
	
	private SharePreferenceUtil mSpUtil;
	private User mLoginUser;
	private Application mApplication;
	/**
	 * Written by the listener callbacks on the logout thread just before they post a message, and
	 * read by the handler: 0 on success, otherwise the code given to onNetApiFail.
	 */
	private int resultLogout;
	
	/**
	 * The three handler message codes are 0, 1 and 2, each derived from EXIT_LOGIN_START so they
	 * stay distinct.
	 */
	private static final int EXIT_LOGIN_START = 0;
	private static final int EXIT_LOGIN_SUCCESS = EXIT_LOGIN_START + 1;
	private static final int EXIT_LOGIN_FAIL = EXIT_LOGIN_START + 2;
	
	@Override
	protected void onResume() {
		super.onResume();
		// onClick returns early while the bar is visible, so hiding it here makes the screen
		// accept taps again after another screen returns here.
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_staff);
		context=this;
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}
	
	private void initView() {
		btn_exit_login=(Button)findViewById(R.id.btn_exit_login);
		btn_home=(Button) findViewById(R.id.btn_home);
		return_account=(Button) findViewById(R.id.return_account);
		layout_my_account=(RelativeLayout)findViewById(R.id.layout_my_account);
		txt_my_name=(TextView)findViewById(R.id.txt_my_name);
		txt_name=(TextView) findViewById(R.id.txt_name);
		txt_male=(TextView) findViewById(R.id.txt_male);
		txt_work_no=(TextView) findViewById(R.id.txt_work_no);
		txt_work_tel=(TextView) findViewById(R.id.txt_work_tel);
		txt_mail_box=(TextView) findViewById(R.id.txt_mail_box);
		txt_position=(TextView)findViewById(R.id.txt_position);
		txt_depart=(TextView) findViewById(R.id.txt_depart);
		img_photo=(ImageView)findViewById(R.id.img_photo);
		progressBar=(ProgressBar) findViewById(R.id.progressBar_staff);
		btn_exit_login.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		return_account.setOnClickListener(this);
		layout_my_account.setOnClickListener(this);
	}
	
	private void initData() {
		mApplication=Application.getInstance();
		mSpUtil=mApplication.getSharePreferenceUtil();
		// A user must already be set on the Application; with none, the getBmPhoto call below
		// throws a NullPointerException.
		mLoginUser=mApplication.getmLoginUser();
		
		if(mLoginUser.getBmPhoto()!=null)
			img_photo.setImageBitmap(mLoginUser.getBmPhoto());
		else
			new DownLoadImageForImgView(img_photo).execute(mLoginUser.getPhotoUri()+"?i="+Math.random());
		txt_my_name.setText(mLoginUser.getUserName());
		txt_name.setText(mLoginUser.getPersonName());
		// Only 0 selects the male text; any other value shows the female text.
		if(mLoginUser.getPersonSex()==0)
			txt_male.setText(R.string.title_male_ratio);
		else
			txt_male.setText(R.string.title_female_ratio);
		txt_work_no.setText(mLoginUser.getPersonId());
		txt_work_tel.setText(mLoginUser.getJobTelephone());
		txt_mail_box.setText(mLoginUser.getEmailAddress());
		txt_position.setText(mLoginUser.getPosition());
		txt_depart.setText(mLoginUser.getDepart());
	}
	
	public void onClick(View v) {
		// Drops rapid repeat taps and any tap while a logout request is in flight.
		if(CommonUtil.isFastDoubleClick()||progressBar.getVisibility()==View.VISIBLE)
			return;
		switch(v.getId()){
		case R.id.return_account:
			finish();
			break;
		case R.id.btn_home:
			CommonUtil.goHome(this, mApplication);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.layout_my_account:
			myAccount();
			break;
		case R.id.btn_exit_login:
			// A new thread is made per tap, with this activity as its listener, so results arrive
			// on that worker thread through the callbacks below.
			LogoutThread logoutT=new LogoutThread();
			logoutT.settListener(this);
			logoutT.setmLoginUser(mLoginUser);
			logoutT.setToken(mApplication.getmToken());
			logoutT.start();			
			break;
		default:
			break;
		}
	}

	private void myAccount() {
		Intent intent=new Intent(this, MyAccountActivity.class);
		startActivity(intent);
	}
	
	private void exitLogin() {
		// The user is cleared both here and on the Application, so other screens reading it find
		// no login.
		mLoginUser = null;
		mApplication.setmLoginUser(mLoginUser); 
		
		// 需要清除SP文件数据用户信息
		mSpUtil.setLoginUser(null);
		mSpUtil.setLoginPwd(null);
		
		Intent intent=new Intent(this, UCActivity.class);
		startActivity(intent);	
		// Finishing after starting UCActivity keeps Back from returning to the profile of a user
		// who has logged out.
		finish();
	}
	/**
	 * Codes not listed here show nothing; the handler only hides the progress bar.
	 */
	private void dealLogoutResult(int rstLogin) {
		switch(rstLogin){
		case 0:
			exitLogin();
			break;
		case 1:
			CommonUtil.showInfoDialog(this,	this.getString(R.string.user_notlogin_msg));
			break;
		case -11:
			CommonUtil.showInfoDialog(this,	this.getString(R.string.memberpkid_error_msg));
			break;
		case -12:
			CommonUtil.showInfoDialog(this,	this.getString(R.string.shop_close_error_msg));
			break;
		case -13:
			CommonUtil.showInfoDialog(this,	this.getString(R.string.user_notexist_msg));
			break;
		case -99:
			CommonUtil.showInfoDialog(this,	this.getString(R.string.system_error_msg));
			break;
			}
	}
	
	/**
	 * Back finishes the activity; no key is passed on to the superclass handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	/**
	 * The handler is created with the activity on the main thread, so its messages run where views
	 * may be changed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case EXIT_LOGIN_START: 
				if(progressBar.getVisibility()!=View.VISIBLE)					
					progressBar.setVisibility(View.VISIBLE);
				break;
			case EXIT_LOGIN_SUCCESS: 
				// The success and fail cases do the same work; they differ only in the value held
				// in resultLogout.
				dealLogoutResult(resultLogout);
				progressBar.setVisibility(View.GONE);
				break;
			case EXIT_LOGIN_FAIL:
				dealLogoutResult(resultLogout);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	public void onNetApiStart() {
		handler.sendEmptyMessage(EXIT_LOGIN_START);
	}

	public void onNetApiSuccess(String tKey, Object obj) {
		// Runs on the logout thread; the result is stored before the message is sent so the
		// handler reads the new value.
		resultLogout=0;
		handler.sendEmptyMessage(EXIT_LOGIN_SUCCESS);
	}

	public void onNetApiFail(String tKey, int returnCode) {
		resultLogout=returnCode;
		handler.sendEmptyMessage(EXIT_LOGIN_FAIL);
	}
}
