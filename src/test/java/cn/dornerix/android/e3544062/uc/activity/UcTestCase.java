package cn.dornerix.android.e3544062.uc.activity;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.dornerix.android.e3544062.ShopTestCase;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

/** Typing, tapping and the saved login, as the user centre's tests need them. */
public abstract class UcTestCase extends ShopTestCase {

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Taps, then lets the app's threads run until it shows a message or starts a screen (the only one started). */
	protected void tapAndWait(final Activity activity, int id) throws Exception {
		// The message on screen before the tap. A different latest dialog afterwards means the tap
		// produced a new message.
		final Dialog shown = ShadowAlertDialog.getLatestDialog();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// screens started before the tap are not its answer
		}
		click(activity, id);
		// Uses peek, not get, so the started intent stays queued for the caller to take.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != shown || shadowOf(activity).peekNextStartedActivity() != null);
	}

	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected SharePreferenceUtil sp() {
		return Application.getInstance().getSharePreferenceUtil();
	}
}
