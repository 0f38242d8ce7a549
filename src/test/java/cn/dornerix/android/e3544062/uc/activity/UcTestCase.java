package cn.dornerix.android.e3544062.uc.activity;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.dornerix.android.e3544062.ShopTestCase;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

/** Typing, tapping and the saved login, as the user centre's tests need them. */
public abstract class UcTestCase extends ShopTestCase {

	/** The device's id, which the app sends as its IMEI. */
	protected static final String DEVICE_ID = "860000000000001";

	@Before
	public void giveTheDeviceAnId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** A tap a second after the last one, so that the app's double-tap guard lets it through. */
	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected void click(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	/** Taps, then lets the app's threads run until it shows a message or starts a screen (the only one started). */
	protected void tapAndWait(final Activity activity, int id) throws Exception {
		final Dialog shown = ShadowAlertDialog.getLatestDialog();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// screens started before the tap are not its answer
		}
		click(activity, id);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != shown || shadowOf(activity).peekNextStartedActivity() != null);
	}

	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected SharePreferenceUtil sp() {
		return Application.getInstance().getSharePreferenceUtil();
	}
}
