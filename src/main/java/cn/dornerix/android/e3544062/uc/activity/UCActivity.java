/*
 * Shows the user-center screen and switches its rows and buttons between a logged-out and a
 * logged-in layout. On every resume, initData reads the logged-in user from the shared
 * Application. If there is none but a username is saved in preferences, it starts a LoginThread
 * with this activity as listener; otherwise it renders the status straight away. The listener
 * callbacks only store the outcome in resultLogin and post a message. The handler then calls
 * dealLoginResult, which renders the status and, on success, starts a background coupon load.
 * Clicks open other screens, and are ignored while the progress bar is showing.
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

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.activity.MainActivity;
import cn.dornerix.android.e3544062.api.CouponsInfoOperations;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.uc.netapi.LoginThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.work.activity.MyWorkActivity;
import cn.dornerix.android.e3544062.wx.activity.WxInfoActivity;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

public class UCActivity extends Activity implements View.OnClickListener, NetApiThread.NetApiThreadListener{
	private RelativeLayout company_about,company_save,user_info,company_wx,company_hr;
	private RelativeLayout market_act;
	private ImageView img_photo;
	private TextView user_id,user_name,txt_hr;
	private Button btn_home,btn_login,return_uc;
	private Context context;
	
	private Application mApplication;
	private User mLoginUser;
	
	private SharePreferenceUtil mSpUtil;
	
	//ProgressBar
    private ProgressBar progressBar;
    
    
    /**
     * 登录结果
     */
    private int resultLogin;
    
    /**
     * 开始登录
     */
    private static final int LOGIN_START = 0;
    
    /**
     * 登录成功
     */
    private static final int LOGIN_SUCCESS = 1;
    
    /**
     * 登录失败
     */
    private static final int LOGIN_FAIL = 2;
    
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity; every view change driven by the login callbacks goes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOGIN_START:
                // LOGIN_START can arrive more than once, so the bar is only switched on when it is
                // not already visible.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case LOGIN_SUCCESS:
                // Success and failure are handled the same way here; only the value of
                // resultLogin, set by the callback before the message was posted, differs.
                dealLoginResult(resultLogin);
                progressBar.setVisibility(View.GONE);
                break;
            case LOGIN_FAIL:
                dealLoginResult(resultLogin);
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
		// The bar is hidden before initData, which may show it again via LOGIN_START if an
		// automatic login starts.
		progressBar.setVisibility(View.GONE);
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc);
		context = this;
		// The views are bound once here, while the data is reloaded in onResume, so returning from
		// the login or account screens refreshes the layout.
		initView();
	}
	
	/**
	 * With no user, only the login button and market row stay visible. With a user, the logged-in
	 * rows are shown and the texts depend on the user type; types other than 1 and 2 get only the
	 * visibility changes.
	 */
	private void initLoginStatus(){
		//未登录
		if(this.mLoginUser == null){
			btn_login.setVisibility(View.VISIBLE);
			btn_home.setVisibility(View.GONE);
			user_info.setVisibility(View.GONE);
			company_hr.setVisibility(View.GONE);
			
			market_act.setVisibility(View.VISIBLE);
		}
		//已登录
		else{
			btn_login.setVisibility(View.GONE);
			btn_home.setVisibility(View.VISIBLE);
			user_info.setVisibility(View.VISIBLE);
			market_act.setVisibility(View.VISIBLE);
			company_hr.setVisibility(View.VISIBLE);
			
			if(this.mLoginUser.getUserType() == 1)
            {
				txt_hr.setText(R.string.title_company_hr);
            	user_name.setText(this.mLoginUser.getPersonName());
    			user_id.setText(getString(R.string.title_work_no) + this.mLoginUser.getPersonId());
    			
    			//下载个人头像
    			if(this.mLoginUser.getBmPhoto() != null)
    			{
    				// A cached bitmap is used when present. Otherwise the photo URI is fetched
    				// with a random query, e.g. "?i=0.731…", so each request URL differs.
    				img_photo.setImageBitmap(this.mLoginUser.getBmPhoto());
    			}
    			else
    				new DownLoadImageForImgView(img_photo).execute(new String[] { mLoginUser.getPhotoUri() + "?i=" + Math.random() });
            }
			if(this.mLoginUser.getUserType() == 2)
            {
				// Type 2 users hide the row that was made visible a few lines above, so for them
				// company_hr is never clickable.
				company_hr.setVisibility(View.GONE);
				txt_hr.setText(R.string.title_trade);
            	user_name.setText(this.mLoginUser.getNickName());
    			user_id.setText(getString(R.string.title_member_mobile) + this.mLoginUser.getMobile());
    			
    			//下载个人头像
    			if(this.mLoginUser.getBmPhoto() != null)
    			{
    				img_photo.setImageBitmap(this.mLoginUser.getBmPhoto());
    			}
    			else
    				new DownLoadImageForImgView(img_photo).execute(new String[] { mLoginUser.getPhotoUri() + "?i=" + Math.random() });
            }
		}
	}
	
	private void initView() {
		btn_login = (Button)this.findViewById(R.id.btn_login);
		btn_home = (Button)this.findViewById(R.id.btn_home);
		return_uc = (Button)this.findViewById(R.id.return_uc);
		
		company_hr = (RelativeLayout)this.findViewById(R.id.company_hr);
		txt_hr = (TextView)this.findViewById(R.id.txt_hr);
		
		user_name = (TextView)this.findViewById(R.id.user_name);
		user_id = (TextView)this.findViewById(R.id.user_id);
		img_photo = (ImageView)this.findViewById(R.id.img_photo);
		user_info = (RelativeLayout)this.findViewById(R.id.user_info);
		company_wx = (RelativeLayout)this.findViewById(R.id.company_wx);
		company_save = (RelativeLayout)this.findViewById(R.id.company_save);
		company_about = (RelativeLayout)this.findViewById(R.id.company_about);
		market_act = (RelativeLayout)this.findViewById(R.id.market_act);
		progressBar=(ProgressBar)this.findViewById(R.id.progressBar);
		
		btn_login.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		return_uc.setOnClickListener(this);
		company_hr.setOnClickListener(this);
		user_info.setOnClickListener(this);
		company_wx.setOnClickListener(this);
		company_save.setOnClickListener(this);
		company_about.setOnClickListener(this);
		market_act.setOnClickListener(this);
	}

	/**
	 * The user and preference helper are re-read on every resume, because another screen may have
	 * logged in or out through the shared Application.
	 */
	private void initData() {
		mApplication = Application.getInstance();
		this.mLoginUser = mApplication.getmLoginUser();
        mSpUtil = mApplication.getSharePreferenceUtil();
        
        // An automatic login is attempted only when no user is held and the saved username is
        // neither null nor empty.
        if(this.mLoginUser == null)
        {
        	//如果保存了登录信息，自动登录
        	if(mSpUtil.getLoginUser() != null && !"".equals(mSpUtil.getLoginUser()))
        	{ 
        		LoginThread loginT = new LoginThread();
        		loginT.settListener(this);
        		loginT.setUserName(mSpUtil.getLoginUser());
        		loginT.setUserPWD(mSpUtil.getLoginPwd());
        		loginT.setToken(mApplication.getmToken());
        		loginT.setMachineId(MachineInfo.getImei(context));
        		// The layout is not rendered here; initLoginStatus runs later from
        		// dealLoginResult, after the thread reports back through onNetApiSuccess or
        		// onNetApiFail.
        		loginT.start();
        	}else
        	{
        		initLoginStatus();
        	}
        }else
    	{
    		initLoginStatus();
    	}
		
	}

	public void onClick(View v) {
		// Rapid repeated taps are dropped, so one tap cannot open a screen twice.
		if (CommonUtil.isFastDoubleClick()) {
            return;
        }
		// While the bar is visible a login is in flight and mLoginUser may be about to change, so
		// all clicks are ignored.
		if(progressBar.getVisibility() == View.VISIBLE)
			return;
		switch (v.getId()) {
		case R.id.btn_home:
			CommonUtil.goHome(this, mApplication);
			this.finish();
            this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.return_uc:
			Intent intent = new Intent(UCActivity.this,MainActivity.class);
        	startActivity(intent);
        	finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.user_info:
			userInfo();
			break;
		case R.id.company_wx:
			showWx();
			break;
		case R.id.company_hr:
			// This row is visible only for a logged-in type 1 user, so mLoginUser is set when the
			// click arrives.
			if(this.mLoginUser.getUserType() == 1)
				showMyWork();
			else if(this.mLoginUser.getUserType() == 2)
				showMyTrade();
			break;
		case R.id.company_save:
			mySave();
			break;
		case R.id.market_act:
			market();
			break;
		case R.id.company_about:
			about();
			break;

		default:
			break;
		}
	}
	
	private void showMyWork()
	{
		Intent intent = new Intent(UCActivity.this,MyWorkActivity.class); 
		startActivity(intent);
	}
	
	private void showMyTrade()
	{
	}

	private void showWx() {
		Intent intent = new Intent(UCActivity.this,WxInfoActivity.class); 
		startActivity(intent);
	}
	
	private void market() {
		Intent intent = new Intent(UCActivity.this,MarketActActivity.class); 
		startActivity(intent);
	}
	
	private void mySave()
	{
		Intent intent = new Intent(UCActivity.this,MySaveActivity.class); 
		startActivity(intent);
	}
	
	private void about()
	{
		Intent intent = new Intent(UCActivity.this,AboutActivity.class); 
		startActivity(intent);
	}
	
	private void userInfo()
	{
		Intent intent;
		// user_info is shown only when logged in. Type 1 opens the staff account screen, and any
		// other type opens the member account screen.
		if(this.mLoginUser.getUserType() == 1)
		{
			intent = new Intent(UCActivity.this,AccountStaffActivity.class); 
		}
		else{
			intent = new Intent(UCActivity.this,AccountMemberActivity.class);
		}
		
		startActivity(intent);
	}
	
	private void login()
	{
		Intent intent = new Intent(UCActivity.this,LoginActivity.class);
		intent.putExtra("flag", 0);
		startActivity(intent);
	}
	
	//处理登录结果
    private void dealLoginResult(int rstLogin)
    {
        // A result of 0 comes from onNetApiSuccess. Any other value is the failure return code,
        // and since mLoginUser stays unset it leads to the logged-out layout.
        switch (rstLogin)
        {
            case 0://成功
                //异步启动通宝管理线程,加载用户绑定的惠币信息
                new LoadCouponsInfoThread().start();
                break;
            default:
                break;
        }
		
		initLoginStatus();
    }
    
    /**
     * 当按下返回键时
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to MainActivity and finishes this screen. No other key is acted on, and
		// super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Intent intent = new Intent(UCActivity.this,MainActivity.class);
        	startActivity(intent);
        	finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		return false;
	}
	
	//用户登录API  ////////////////////////////////////////////////////////
	public void onNetApiStart() {
		handler.sendEmptyMessage(LOGIN_START);
	}

	public void onNetApiSuccess(String tKey, Object obj) {
		// The result and user are stored before the message is posted, so the handler sees them
		// when it runs dealLoginResult.
		resultLogin = 0;
		this.mLoginUser = (User) obj;
		// The user is stored in the shared Application so that later initData calls and other
		// screens see the login without another request.
		mApplication.setmLoginUser(mLoginUser);
		handler.sendEmptyMessage(LOGIN_SUCCESS);
	}

	public void onNetApiFail(String tKey, int returnCode) {
		// The return code becomes resultLogin, so it reaches dealLoginResult as the non-zero case.
		resultLogin = returnCode;
		handler.sendEmptyMessage(LOGIN_FAIL);
	}
	
	//启动通宝管理线程,加载用户绑定的惠币信息
    public class LoadCouponsInfoThread extends Thread
    {
        public void run()
        {
            super.run();
            CouponsInfoOperations couponsInfoTp = new CouponsInfoTemplate(context);
            // mLoginUser is read when the thread runs; it is set in onNetApiSuccess before the
            // message that starts this thread.
            couponsInfoTp.getCoupons(Constants.MEMBER_PK_ID, mLoginUser.getUserPKId());
            
        }
    }
}
