package cn.dornerix.android.e3544062.discount;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import android.provider.Settings;
import android.view.View;

import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.util.CommonUtil;

/**
 * The coupon and lottery screens on a phone with a device id (MachineInfo.getImei falls back to it), the app's
 * double-click guard starting afresh as in a new process (the fake clock restarts with every test).
 */
public abstract class DiscountTestCase extends ShopTestCase {

	@Before
	public void freshDevice() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"860000000000001");
		ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
	}

	/** A tap a second after the last one, so that CommonUtil.isFastDoubleClick lets it through. */
	protected void click(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}
}
