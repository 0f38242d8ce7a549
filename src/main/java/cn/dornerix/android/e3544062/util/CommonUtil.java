/*
 * Static helpers used across screens: info dialogs, a shared double-click throttle, dialling after
 * confirmation, a share chooser with per-app text, navigation, a host check for shop pages, phone
 * and email format checks, a random six-digit code, binary padding, dp-to-pixel conversion, a
 * storage check, and a lookup in a comma-separated ID list. The only shared state is
 * lastClickTime, which isFastDoubleClick reads and writes.
 */
package cn.dornerix.android.e3544062.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.activity.MainActivity;
import cn.dornerix.android.e3544062.uc.activity.InfoCompleteDialog;
import cn.dornerix.android.e3544062.uc.activity.UCActivity;

import com.selrelio.app.Application;

/**
 * 公共方法
 */
public class CommonUtil {

	/**
	 * Uptime in milliseconds of the last accepted click; 0 until the first call.
	 */
	private static long lastClickTime;

	/**
	 * 提示信息
	 */
	public static void showInfoDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.info_dialog, null);
		((TextView) view.findViewById(R.id.msg_info_dialog)).setText(msg);
		new AlertDialog.Builder(context).setView(view).setPositiveButton(R.string.btn_uc_info_dialog_ok, null).show();
	}

	/**
	 * 操作成功提示，返回已显示的对话框
	 */
	public static InfoCompleteDialog showCompleteInfoDialog(Context context, String msg) {
		InfoCompleteDialog dialog = new InfoCompleteDialog(context, R.style.dialog);
		dialog.setContent(msg);
		dialog.show();
		// The shown dialog is returned so the caller can dismiss it later.
		return dialog;
	}

	/**
	 * 避免快速重复点击，避免同时发起多次相同的请求
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long timeD = time - lastClickTime;
		// Only accepted taps update lastClickTime, so steady rapid tapping still lets one tap
		// through about every 800 ms. Example: a tap accepted at 1000, a tap at 1500 is rejected
		// (gap 500), a tap at 1900 is accepted (gap 900).
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 拨号（号码或 tel: 链接），先确认
	 */
	public static void Call(final Context context, String number) {
		// A leading "tel:" is stripped so the dialog shows the bare number; it is added back when
		// the call URI is built. Example: "tel:123" shows as "123".
		final String tel = number.startsWith("tel:") ? number.substring(4) : number;
		new AlertDialog.Builder(context).setMessage(context.getString(R.string.dial_msg) + tel)
				.setPositiveButton(R.string.dial_btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials straight away, so this confirmation dialog is the only
						// step before the call starts.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					}
				}).setNegativeButton(R.string.dial_btn_no, null).show();
	}

	/**
	 * 分享：微信使用 bodyWx，其他应用使用 body
	 */
	public static void shareUseFilter(Activity activity, String subject, String body, String bodyWx) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Finds every app that accepts plain-text sends; if there are none, an info dialog appears
		// instead of a chooser.
		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(send, 0);
		if (resInfo.isEmpty()) {
			showInfoDialog(activity, activity.getString(R.string.share_no_componet));
			return;
		}
		List<Intent> targets = new ArrayList<Intent>();
		for (ResolveInfo info : resInfo) {
			String packageName = info.activityInfo.packageName;
			Intent target = new Intent(Intent.ACTION_SEND);
			target.setType("text/plain");
			target.setClassName(packageName, info.activityInfo.name);
			target.putExtra(Intent.EXTRA_SUBJECT, subject);
			// Apps whose package name contains the fixed marker get bodyWx; all other apps get
			// body.
			target.putExtra(Intent.EXTRA_TEXT, packageName.contains("tencent.mm") ? bodyWx : body);
			targets.add(target);
		}
		// The first target becomes the chooser's main intent and the rest go in
		// EXTRA_INITIAL_INTENTS, so each app receives its own text. With exactly one app, the
		// extra array is empty.
		Intent chooser = Intent.createChooser(targets.remove(0), activity.getString(R.string.share_title));
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
		activity.startActivity(chooser);
	}

	/**
	 * 回到首页
	 */
	public static void goHome(Activity activity, Application application) {
		application.isGoHome = 1;
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

	/**
	 * 回到用户中心
	 */
	public static void goUc(Activity activity) {
		activity.startActivity(new Intent(activity, UCActivity.class));
	}

	/**
	 * 是否本店（商城、代理、帮助）的网页：令牌和定位只交给这些网页
	 */
	public static boolean isShopPage(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return "shop.example".equals(host) || "agent.example".equals(host) || "mall.example".equals(host);
	}

	public static boolean isMobileNO(String mobile) {
		// Accepts exactly 11 digits starting with 1 and then a digit from 3 to 9. Example:
		// "13912345678" passes and "12912345678" fails. A null argument throws.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 构造随机验证码（6位）
	 */
	public static int createAuthCode() {
		// nextInt(900000) returns 0 to 899999, so the code is 100000 to 999999 and always has six
		// digits.
		return 100000 + new Random().nextInt(900000);
	}

	/**
	 * 十进制转二进制，补足4位（赞、收藏、评论、分享）
	 */
	public static String changeTen2Two(int num) {
		// Left-pads to at least four characters; longer results are left as they are. Example: 5
		// gives "101", padded to "0101"; 18 gives "10010", unchanged. A negative number gives its
		// 32-bit two's-complement string.
		String bin = Integer.toBinaryString(num);
		while (bin.length() < 4) {
			bin = "0" + bin;
		}
		return bin;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 判断存储卡是否可用
	 */
	public static boolean hasSdcard() {
		// True only for read-write mounted storage; a read-only mount reports a different state
		// and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 活动是否已取消（canceledItems：逗号分隔的活动ID）
	 */
	public static boolean isCanceled(String canceledItems, String activityPKId) {
		if (canceledItems == null) {
			return false;
		}
		// Each entry is trimmed, so "a, b" matches "b". A null activityPKId never matches, because
		// equals(null) is false.
		for (String item : canceledItems.split(",")) {
			if (item.trim().equals(activityPKId)) {
				return true;
			}
		}
		return false;
	}
}
