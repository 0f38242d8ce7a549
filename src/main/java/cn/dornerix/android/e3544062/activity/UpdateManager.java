/*
 * Shows an upgrade prompt and, when asked, downloads an APK on a worker thread while a progress
 * dialog shows how far it has got, then opens the system installer. Call the setters for version,
 * URL, notes, save directory and file name before checkUpdateInfo or UpdateApk, because the prompt
 * text, the download and the install all read those fields. The worker thread stores the
 * percentage and posts message codes to mHandler, and mHandler does all dialog, toast and install
 * work on its own thread. The cancel button sets interceptFlag, and the copy loop checks it before
 * every read.
 */
package cn.dornerix.android.e3544062.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.NetworkTool;

/**
 * 版本更新：提示新版本，下载APK并安装
 */
public class UpdateManager {

	/**
	 * Message codes posted by the download thread; each one picks a single UI action in mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String version;
	private String apkUrl;
	private String upgradeContents;
	private String savePath;
	private String saveFileName;

	PopupDialogUpgrade mPopupDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percentage written by the worker thread and read by mHandler when a DOWN_UPDATE message
	 * arrives.
	 */
	private int progress;
	/**
	 * Declared volatile so the download loop on the worker thread sees the cancel set on the UI
	 * thread.
	 */
	private volatile boolean interceptFlag;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// The dialog is dismissed before the installer starts, so it does not stay open
				// behind the installer.
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, R.string.biz_update_download_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提示有新版本
	 */
	public void checkUpdateInfo() {
		mPopupDialog = new PopupDialogUpgrade(mContext, R.style.dialog);
		mPopupDialog.setContent("V" + version + "\n" + upgradeContents);
		mPopupDialog.show();
	}

	/**
	 * 下载并安装新版本
	 */
	public void UpdateApk() {
		// Inflated with no parent because the view is handed to the dialog builder, which attaches
		// it.
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.update_dialog_title).setView(v)
				.setNegativeButton(R.string.upgrade_dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		// The dialog is created before the thread starts, because both the finish message and the
		// error message dismiss it.
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = NetworkTool.getContentStream(apkUrl);
				InputStream is = conn.getInputStream();
				int length = conn.getContentLength();
				new File(savePath).mkdirs();
				try (FileOutputStream fos = new FileOutputStream(new File(savePath, saveFileName))) {
					int count = 0;
					byte[] buf = new byte[4096];
					int numread;
					// The cancel flag is tested before each read, so after a cancel no further
					// bytes are read and the bytes already written stay in the file.
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						count += numread;
						fos.write(buf, 0, numread);
						// The percentage is computed in float before it is truncated. Example:
						// 2048 of 8192 bytes gives 0.25 × 100 = 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				is.close();
				// A cancelled download posts no message, so nothing is installed. The cancel
				// button has already dismissed the dialog.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	private void installApk() {
		File apkfile = new File(savePath, saveFileName);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setUpgradeContents(String upgradeContents) {
		this.upgradeContents = upgradeContents;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}
}
