/*
 * Checks that the marketing screen's coupon badge shows how many coupons are unread for a
 * logged-in member and hides once the coupon list has been opened. The test fetches coupons
 * through CouponsInfoTemplate, opens the screen and reads the badge, then taps the ticket row and
 * waits until the template reports no new coupons.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;

public class MarketActActivityTest extends ShopTestCase {

	private final CouponsInfoTemplate coupons = new CouponsInfoTemplate(RuntimeEnvironment.getApplication());

	@Test
	public void unreadCouponCountShownUntilTheListIsViewed() throws Exception {
		login("zhangsan", "123456");
		coupons.getCoupons("3544062", "100001");
		ActivityController<MarketActActivity> screen = Robolectric
				.buildActivity(MarketActActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketActActivity.class))
				.setup();
		MarketActActivity market = screen.get();
		View badge = market.findViewById(R.id.txt_ticket_cnt);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", text(market, R.id.txt_ticket_cnt));

		click(market.findViewById(R.id.layout_ticket));
		next(market);
		waitFor(() -> coupons.queryIsNew("3544062", "100001") == 0);
		// Pausing and resuming imitates coming back from the list, so the screen can re-read the
		// count, which is now zero.
		screen.pause().resume(); // back from the list
		waitFor(() -> badge.getVisibility() == View.GONE);
	}
}
