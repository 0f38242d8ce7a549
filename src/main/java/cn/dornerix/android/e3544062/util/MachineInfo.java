/*
 * Reads device identity and the Wi-Fi address through Android system services. getImei falls back
 * to the Settings ANDROID_ID whenever the telephony device ID cannot be read.
 */
package cn.dornerix.android.e3544062.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机信息
 */
public class MachineInfo {

	/**
	 * 获取手机的IMEI（取不到时用设备ID）
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// A SecurityException, thrown when the phone-state permission is missing, leaves imei
		// null, so the ANDROID_ID fallback is returned instead.
		return imei != null ? imei : getDeviceId(context);
	}

	/**
	 * 设备ID
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 本机IP地址
	 */
	public static String getLocalIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
