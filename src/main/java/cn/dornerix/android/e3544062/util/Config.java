/*
 * Reads the installed app's versionCode from the package manager, or returns -1 if the app's own
 * package is not found.
 */
package cn.dornerix.android.e3544062.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用配置
 */
public class Config {

	/**
	 * 获取系统的版本号
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
