/*
 * Two alert dialogs for load failures. The first offers to open the wireless settings screen. The
 * second makes the user either recreate or finish the current activity.
 */
package cn.dornerix.android.e3544062.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import cn.dornerix.android.e3544062.R;

/**
 * 网络错误提示
 */
public class DialogUtil {

	/**
	 * 加载失败：提示网络错误，可去设置网络
	 */
	public static void alertNetError(final Context context) {
		// The negative button only closes the dialog.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(R.string.dialog_net_error_msg)
				.setPositiveButton(R.string.dialog_btn_setnetwork, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton(R.string.dialog_btn_cancel, null).show();
	}

	/**
	 * 公司信息加载失败：重新加载或退出
	 */
	public static void alertReload(final Context context) {
		// Not cancelable, so the back key cannot dismiss it and the user must reload or exit. The
		// context must be an Activity, or the button handlers throw ClassCastException.
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(R.string.dialog_reload_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_btn_reload, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).recreate();
					}
				}).setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				}).show();
	}
}
