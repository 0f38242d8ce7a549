/*
 * Stores the saved login name and password as strings in a private SharedPreferences file. Each
 * getter returns null when its key is absent.
 */
package com.selrelio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录用户和密码（null 清除）
 */
public class SharePreferenceUtil {

	private static final String KEY_LOGIN_USER = "login_user";
	private static final String KEY_LOGIN_PWD = "login_pwd";

	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getLoginUser() {
		return sp.getString(KEY_LOGIN_USER, null);
	}

	public void setLoginUser(String loginUser) {
		save(KEY_LOGIN_USER, loginUser);
	}

	public String getLoginPwd() {
		return sp.getString(KEY_LOGIN_PWD, null);
	}

	public void setLoginPwd(String loginPwd) {
		save(KEY_LOGIN_PWD, loginPwd);
	}

	/**
	 * A null value removes the key rather than storing it, so the matching getter returns null
	 * again. commit writes synchronously on the calling thread.
	 */
	private void save(String key, String value) {
		if (value == null) {
			sp.edit().remove(key).commit();
		} else {
			sp.edit().putString(key, value).commit();
		}
	}
}
