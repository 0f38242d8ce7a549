/*
 * Checks the start picture flow. On the first LoadingActivity launch the splash shows the built-in
 * image, 32 pixels wide, while the server's picture, 16 pixels wide, is downloaded and saved to an
 * app file. A later launch and the welcome page must then show the saved 16-pixel picture. Widths
 * are how the test tells the two images apart.
 */
package cn.dornerix.android.e3544062.netapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.activity.LoadingActivity;
import cn.dornerix.android.e3544062.uc.activity.RulesViewActivity;

public class GetStartPageThreadTest extends ShopTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns 0 while the file is missing, unreadable or not yet a whole image, so waitFor keeps
	 * polling instead of failing.
	 */
	private int savedPictureWidth() {
		try {
			Bitmap picture = BitmapFactory.decodeStream(app.openFileInput(Constants.START_PAGE_PIC_PATH));
			return picture == null ? 0 : picture.getWidth();
		} catch (Exception e) {
			return 0;
		}
	}

	private int shownWidth(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void startPictureIsDownloadedThenShownAtTheNextStartAndOnTheWelcomePage() throws Exception {
		LoadingActivity first = launch(new Intent(app, LoadingActivity.class));
		waitFor(() -> savedPictureWidth() == 16);
		// The first launch still shows the 32-pixel image, because the download completes after
		// the splash is drawn.
		assertEquals(32, shownWidth((ImageView) first.findViewById(R.id.spalsh)));

		LoadingActivity next = launch(new Intent(app, LoadingActivity.class));
		assertEquals(16, shownWidth((ImageView) next.findViewById(R.id.spalsh)));
		// the welcome page, as AboutActivity opens it
		RulesViewActivity welcome = launch(new Intent(app, RulesViewActivity.class).putExtra("flag", 0));
		assertEquals(16, shownWidth((ImageView) welcome.findViewById(R.id.welcome_image)));
	}
}
