/*
 * Scans QR codes from the camera preview, then shows the decoded text with one action button. The
 * camera opens only once the activity has resumed and the preview surface exists, whichever
 * happens second. Pausing or losing the surface closes it. Frames arrive through a single reusable
 * buffer, and each one is decoded on its own thread. The buffer goes back to the camera only after
 * a failed decode, so one camera has at most one decode running. A successful decode closes the
 * camera and shows the result layout; the rescan button restores the scanning layout.
 */
package com.Zxing.Demo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描：相机预览帧交给zxing解码，解出后显示结果并可打开链接、拨号或复制
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	// 预览界面的surface，未创建或已销毁时为null
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCapture();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	/**
	 * 显示扫描界面，surface创建后打开相机
	 */
	private void showCapture() {
		setContentView(R.layout.main);
		SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		closeCamera();
	}

	private void openCamera() {
		// The guard makes repeated calls harmless: if the camera is already open, or there is no
		// surface yet, nothing happens.
		if (camera != null || surfaceHolder == null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview for portrait; the bytes handed to onPreviewFrame
			// stay in the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			// 只放一个帧缓冲：一帧解码完才取下一帧
			Camera.Size size = camera.getParameters().getPreviewSize();
			camera.setPreviewCallbackWithBuffer(this);
			// NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 = 460800 bytes.
			camera.addCallbackBuffer(new byte[size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
			camera.startPreview();
		} catch (Exception e) {
			// 相机无法打开
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears the callback before release so no further frames are delivered for this
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 在线程中解码预览帧；未解出时把缓冲还给相机，取下一帧
	 */
	public void onPreviewFrame(final byte[] data, final Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread() {
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					public void run() {
						// If the camera was closed or reopened meanwhile, the result is dropped
						// and the buffer is not returned to that camera.
						if (cam != camera) {
							return;
						}
						if (text != null) {
							showResult(text);
						} else {
							// Handing the same buffer back is what lets the camera deliver the
							// next frame.
							cam.addCallbackBuffer(data);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 解码NV21预览帧的亮度部分，没有二维码时返回null
	 */
	private static String decode(byte[] data, int width, int height) {
		// Uses the whole frame as the crop, with no flip; only the first width*height bytes, the
		// luminance plane, are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// ReaderException covers not-found, checksum and format failures alike, all mapped to
			// null.
			return null;
		}
	}

	/**
	 * 显示解码结果，按内容类型处理
	 */
	private void showResult(final String text) {
		closeCamera();
		// Clearing the holder keeps onResume from reopening the camera while the result is shown;
		// the new surface from showCapture sets it again.
		surfaceHolder = null;
		setContentView(R.layout.result);
		((TextView) findViewById(R.id.contents_text_view)).setText(text);

		final boolean isUrl = text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("https://");
		// For tel:123 the number is 123, text that matches Patterns.PHONE is used whole, and
		// otherwise null selects the copy action.
		final String tel = text.startsWith("tel:") ? text.substring(4)
				: Patterns.PHONE.matcher(text).matches() ? text : null;
		Button btnDeal = (Button) findViewById(R.id.btn_deal);
		btnDeal.setText(isUrl ? R.string.button_open_browser : tel != null ? R.string.button_dial : R.string.button_text_copy);
		btnDeal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isUrl) {
					// 打开链接
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
				} else if (tel != null) {
					// 拨号
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
				} else {
					// 复制文本
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(ClipData.newPlainText(null, text));
					Toast.makeText(CaptureActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Rescanning calls showCapture, whose new surface triggers surfaceCreated and so reopens
		// the camera.
		findViewById(R.id.return_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 重新扫描
				showCapture();
			}
		});
	}
}
