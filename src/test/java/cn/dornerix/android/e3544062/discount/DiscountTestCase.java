package cn.dornerix.android.e3544062.discount;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import android.provider.Settings;
import android.view.View;

import cn.dornerix.android.e3544062.ShopTestCase;

/** The coupon and lottery screens on a phone with a device id (MachineInfo.getImei falls back to it). */
public abstract class DiscountTestCase extends ShopTestCase {

	@Before
	public void deviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"860000000000001");
	}

	/** A tap a second after the last one, so that CommonUtil.isFastDoubleClick lets it through. */
	protected void click(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}
}
