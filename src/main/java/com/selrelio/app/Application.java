/*
 * Process-wide singleton holding the current login user, a random per-process token, the
 * preferences store and one shared location client. onCreate sets the static instance, so
 * getInstance returns null before the Application has been created.
 */
package com.selrelio.app;

import java.util.UUID;

import cn.dornerix.ebdoor.w.uc.bean.User;

import com.baidu.location.LocationClient;
import com.selrelio.util.SharePreferenceUtil;

/**
 * 应用全局状态：当前登录用户、token、SP文件、定位
 */
public class Application extends android.app.Application {

	private static Application mInstance;

	private User mLoginUser;// 当前已登陆用户
	private String mToken;
	private SharePreferenceUtil mSpUtil;
	private LocationClient mLocationClient;

	/**
	 * 0：无动作 1：回到首页 2：登录后打开returnUrl
	 */
	public int isGoHome = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// A fresh 32-character hex token on each process start: the UUID's 36 characters minus its
		// four dashes.
		mToken = UUID.randomUUID().toString().replace("-", "");
		mSpUtil = new SharePreferenceUtil(this, "3544062_sp");
		mLocationClient = new LocationClient(this);
	}

	public static Application getInstance() {
		return mInstance;
	}

	public User getmLoginUser() {
		return mLoginUser;
	}

	/**
	 * Null is accepted and means no one is logged in, which is how WxInfoActivity.isStaff treats
	 * it.
	 */
	public void setmLoginUser(User mLoginUser) {
		this.mLoginUser = mLoginUser;
	}

	public String getmToken() {
		return mToken;
	}

	public SharePreferenceUtil getSharePreferenceUtil() {
		return mSpUtil;
	}

	public LocationClient getLocationClient() {
		return mLocationClient;
	}
}
