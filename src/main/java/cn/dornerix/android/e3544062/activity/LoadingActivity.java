/*
 * Shows the splash screen while startup work runs, then moves to MainActivity. If a saved login
 * name exists, it starts a LoginThread and waits for the result through the NetApiThreadListener
 * callbacks. Otherwise it simply waits 2 seconds. Callbacks store the result in resultLogin and
 * post a message to the handler. The handler's dealLoginResult starts a coupon fetch on success
 * and switches screens 1.5 seconds later. In parallel, it shows a previously saved splash image,
 * starts GetStartPageThread to fetch a new one, and starts LoadWxInfoThread to pull member news.
 */
package cn.dornerix.android.e3544062.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.api.CouponsInfoOperations;
import cn.dornerix.android.e3544062.api.WxInfoOperations;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.api.impl.WxInfoTemplate;
import cn.dornerix.android.e3544062.netapi.GetStartPageThread;
import cn.dornerix.android.e3544062.uc.netapi.LoginThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.util.NetUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 
 * 加载界面
 * 
 * @ClassName: LoadingActivity
 */
public class LoadingActivity extends Activity implements NetApiThread.NetApiThreadListener {

	private Application mApplication;
	private User mLoginUser;
	private Context context;

	private SharePreferenceUtil mSpUtil;

	private static final int LOGIN_START = 0;
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	
	/**
	 * Written by the listener callbacks before they post to handler, and read by the handler.
	 * Stays 0 until a callback sets it.
	 */
	private int resultLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		context = this;
		
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();
		mSpUtil = mApplication.getSharePreferenceUtil();
		
		// An empty or missing saved user name skips auto-login. Only that path relies on the
		// handler to leave this screen.
		if(mSpUtil.getLoginUser() != null
				&& !"".equals(mSpUtil.getLoginUser())){
			//自动登录
			LoginThread loginT = new LoginThread();
			// This activity is the listener for both the login thread and GetStartPageThread. The
			// callbacks therefore filter on the "LOGIN_THREAD" key.
			loginT.settListener(LoadingActivity.this);
			loginT.setUserName(mSpUtil.getLoginUser());
			loginT.setUserPWD(mSpUtil.getLoginPwd());
			loginT.setToken(mApplication.getmToken());
			loginT.setMachineId(MachineInfo.getImei(context));
			loginT.start();
			
		} else {
			// 2秒后进入主界面
			new Handler().postDelayed(new Runnable() {
				// Runs on the main thread after the 2-second delay. finish() removes the splash
				// from the back stack.
				public void run() {
					// 进入主界面
					Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					LoadingActivity.this.finish();
				}
			}, 2000);
		}

		ImageView spalsh = (ImageView) findViewById(R.id.spalsh);

		FileInputStream fis;
		// A missing file throws FileNotFoundException, an IOException, so a first launch just
		// keeps the layout's default image. decodeStream returns null for unreadable data, which
		// the null check also leaves in place.
		try {
			fis = openFileInput(Constants.START_PAGE_PIC_PATH);
			Bitmap background = BitmapFactory.decodeStream(fis);
			if (background != null) {
				spalsh.setImageBitmap(background);
			}
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 获取启动页图片
		GetStartPageThread getStartPageT = new GetStartPageThread();
		getStartPageT.setContext(this);
		getStartPageT.settListener(this);
		getStartPageT.setmSpUtil(Application.getInstance().getSharePreferenceUtil());
		getStartPageT.start();
		
		// 加载最新资讯
		new LoadWxInfoThread().start();
		
	}
	
	
	/**
	 * Created while the activity is constructed, so its messages are handled on that thread's
	 * looper. This lets dealLoginResult start activities even though login callbacks may arrive
	 * from another thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOGIN_SUCCESS:
				dealLoginResult(resultLogin);
				break;
			case LOGIN_FAIL:
				dealLoginResult(resultLogin);
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * 0 means success: coupons are loaded for the user who just logged in. Any other code skips
	 * that step. Both outcomes still open MainActivity after 1.5 seconds.
	 */
	private void dealLoginResult(int rstLogin) {
		
		switch(rstLogin){
		case 0:
			new LoadCouponsInfoThread().start();
			break;
		default:
			break;
		}
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 进入主界面
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(intent);
				LoadingActivity.this.finish();
			}
		}, 1500);
	}

	@Override
	public void onNetApiStart() {}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Other threads reporting to this listener, such as the start-page fetch, are ignored
		// here.
		if("LOGIN_THREAD".equals(tKey)){
			resultLogin = 0;
			// Must be set before the message is sent, because LoadCouponsInfoThread reads
			// mLoginUser.getUserPKId() once the handler runs.
			mLoginUser = (User)obj;
			mApplication.setmLoginUser(mLoginUser);
			handler.sendEmptyMessage(LOGIN_SUCCESS);
		} 
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if("LOGIN_THREAD".equals(tKey)){
			// The failure code is kept as-is, so dealLoginResult treats every non-zero value
			// alike.
			resultLogin = returnCode;
			handler.sendEmptyMessage(LOGIN_FAIL);
		} 
	}

	/**
	 * 加载最新资讯数据
	 * @ClassName: LoadWxInfoThread
	 */
	public class LoadWxInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			WxInfoOperations wxInfoTp = new WxInfoTemplate(context);
			// With no network the thread ends without fetching. Earlier cached news, if any, is
			// left untouched.
			if(NetUtil.isNetworkConnected(context)){
				wxInfoTp.getMemberNews(Constants.MEMBER_PK_ID);	
			}
			
		}
	}
	
	/**
	 * 加载优惠券数据
	 * @ClassName: LoadCouponsInfoThread
	 */
	public class LoadCouponsInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			CouponsInfoOperations couponsInfoTp = new CouponsInfoTemplate(context);
			// Makes no network check, unlike the news thread. It relies on mLoginUser having been
			// set by a successful login.
			couponsInfoTp.getCoupons(Constants.MEMBER_PK_ID, mLoginUser.getUserPKId());
		}
	}

}
