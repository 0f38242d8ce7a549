/*
 * Starts the app through the launcher intent from the manifest and follows it from the splash
 * activity into MainActivity, against the local test server. The test waits for the splash to
 * queue its next activity and launches that activity. It then waits for MainActivity.isFirst to
 * become false before checking the home page, the enabled hotline button, the company's 400 number
 * and that company info was requested. show prints each screen's visible texts and loaded URL,
 * then draws the window into a PNG under target.
 */
package cn.dornerix.android.e3544062;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dornerix.android.e3544062.activity.LoadingActivity;
import cn.dornerix.android.e3544062.activity.MainActivity;

/**
 * The start, as the host starts the app: the launcher from the manifest, the splash, then the shop.
 * Prints what each screen shows and saves it as target/screen-*.png (the README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ShopTestCase {

	@Test
	public void launcherShowsTheSplashThenTheShopUnlockedByTheCompanyInfo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity loading = launch(launch);
		assertTrue(loading instanceof LoadingActivity);
		show(loading);

		// The splash moves on after a delay; each pass advances the main looper's clock by 100 ms.
		// peek leaves the intent in the queue so that next() can take it.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return shadowOf(loading).peekNextStartedActivity() != null;
		});
		// next() removes the intent peeked above and creates, starts and resumes the activity it
		// names.
		MainActivity main = next(loading);
		// Once isFirst is false the company info is in place for the checks below.
		waitFor(() -> !MainActivity.isFirst);
		show(main);

		WebView webView = (WebView) main.findViewById(R.id.web_view);
		assertEquals("http://shop.example/shops/3544062/", shadowOf(webView).getLastLoadedUrl());
		assertTrue(main.findViewById(R.id.btn_tel400).isEnabled());
		assertEquals("4008001234", main.getCompanyInfo().getTel400());
		assertFalse(server.requests("/Api/GetCompanyInfo.ashx").isEmpty());
	}

	private void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + texts);
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out; NATIVE graphics mode makes draw give real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs is a no-op if target already exists, so repeated runs overwrite the same PNG.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void collect(View view, StringBuilder texts) {
		// A hidden view is skipped with its whole subtree, so text in invisible parts is not
		// printed.
		if (!view.isShown()) {
			return;
		}
		// The WebView check comes first because a WebView is also a ViewGroup: it is reported by
		// URL instead of by its children.
		if (view instanceof WebView) {
			texts.append("\n  page: ").append(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
