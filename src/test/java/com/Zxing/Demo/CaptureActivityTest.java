/*
 * Drives the barcode screen under Robolectric. It opens the activity and calls the preview
 * surface's callbacks so that the activity holds a camera. It then feeds preview frames by hand
 * through the shadow camera. A blank frame has to come back to the camera as a callback buffer. A
 * white frame with a QR code of a URL drawn into its luminance bytes has to put that URL in
 * contents_text_view, and btn_deal then has to start a VIEW intent for it.
 */
package com.Zxing.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.dornerix.android.e3544062.ShopTestCase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CaptureActivityTest extends ShopTestCase {

	/** A blank preview frame decodes nothing; a frame showing a QR code with a URL shows it, and btn_deal opens it. */
	@Test
	public void scanUrlAndOpenIt() throws Exception {
		String url = "http://www.dornerix.cn/shop?id=8";
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Each registered callback is called by hand so the activity acts as if the preview
		// surface were ready. The private camera field read next is expected to be set by then.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		final ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(activity, "camera"));

		// Sized for one 640×480 YUV 4:2:0 frame: 307200 luminance bytes plus 153600 colour bytes,
		// all zero.
		final byte[] blank = new byte[640 * 480 * 3 / 2];
		camera.invokePreviewCallback(blank);
		// When the blank buffer shows up among the camera's added callback buffers, the activity
		// has handed that frame back for reuse.
		waitFor(() -> camera.getAddedCallbackBuffers().contains(blank));
		assertNotNull(activity.findViewById(R.id.preview_view));

		BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// Copies the 400×400 code into luminance rows 40 to 439 and columns 120 to 519,
				// which centres it with 120 white columns on each side. Module (0,0) lands at
				// 40*640+120 = 25720.
				frame[(y + 40) * 640 + x + 120] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		camera.invokePreviewCallback(frame);
		waitFor(() -> activity.findViewById(R.id.contents_text_view) != null);
		assertEquals(url, ((TextView) activity.findViewById(R.id.contents_text_view)).getText().toString());

		activity.findViewById(R.id.btn_deal).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(url), intent.getData());
	}
}
