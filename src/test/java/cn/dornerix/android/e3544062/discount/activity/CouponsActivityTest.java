/*
 * Drives the coupon list, its detail screen, sharing and the exchange log against the test server.
 * Most tests first log in and fetch the coupons, as openList does, then open CouponsActivity and
 * wait until the data rows, counted without footers, reach the expected number. Rows are built
 * straight from the adapter, so their texts and buttons can be checked without scrolling. Paging
 * of the exchange log is driven by scrolling the list and checked through the requests the server
 * recorded.
 */
package cn.dornerix.android.e3544062.discount.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.discount.view.PullDownView;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;

public class CouponsActivityTest extends ShopTestCase {

	/** The coupon list of zhangsan, fetched after the login as the app does: 42 expired, 41 valid, 40 cancelled. */
	private CouponsActivity openList() throws Exception {
		login("zhangsan", "123456");
		new CouponsInfoTemplate(RuntimeEnvironment.getApplication()).getCoupons("3544062", "100001");
		CouponsActivity coupons = launch(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
		ListView list = ((PullDownView) coupons.findViewById(R.id.coupons_view)).getListView();
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 3);
		return coupons;
	}

	/**
	 * Builds a fresh view for the position from the adapter instead of reading a child of the
	 * ListView, so the row need not be on screen.
	 */
	private View row(CouponsActivity coupons, int position) {
		ListView list = ((PullDownView) coupons.findViewById(R.id.coupons_view)).getListView();
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void couponListAndDetailShowExpiredAndCancelledCouponsWithoutShare() throws Exception {
		CouponsActivity coupons = openList();

		View expired = row(coupons, 0), valid = row(coupons, 1), cancelled = row(coupons, 2);
		// An expired coupon gets the expired label added to its name and replacing its validity,
		// and loses sharing. The valid one keeps its date range, an unlimited use count and an
		// enabled share button.
		assertEquals("冬季九折(已过期)", text(expired, R.id.coupons_name));
		assertEquals("已过期", text(expired, R.id.time));
		assertFalse(expired.findViewById(R.id.share).isEnabled());
		assertEquals("满100减10", text(valid, R.id.coupons_name));
		assertEquals("2014.01.01-2030.12.31", text(valid, R.id.time));
		assertEquals("不限", text(valid, R.id.times));
		assertTrue(valid.findViewById(R.id.share).isEnabled());
		assertEquals("已作废", text(cancelled, R.id.time));
		assertFalse(cancelled.findViewById(R.id.share).isEnabled());

		// The detail screen opened from the cancelled row must repeat the list's state, including
		// the disabled share button, and adds the usage rules.
		click(cancelled.findViewById(R.id.detail));
		CouponsDetailActivity detail = next(coupons);
		assertEquals("开业酬宾(已取消)", text(detail, R.id.coupons_name));
		assertEquals("已作废", text(detail, R.id.time));
		assertEquals("5    每单限用一张", text(detail, R.id.user_rules));
		assertFalse(detail.findViewById(R.id.share).isEnabled());
	}

	@Test
	public void couponsWithoutLoginPromptToLogIn() throws Exception {
		// No login happens in this test, so the screen shows its not-logged-in message instead of
		// the list.
		CouponsActivity coupons = launch(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.no_login_msg).getVisibility());

		click(coupons.findViewById(R.id.no_login_msg_2));
		Intent login = shadowOf(coupons).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// This screen passes flag 4 to LoginActivity, while ShakeActivityTest expects 3 from the
		// shake screen.
		assertEquals(4, login.getIntExtra("flag", 0));
	}

	@Test
	public void shareACoupon() throws Exception {
		// Share targets are registered before the list opens, since the share click starts a
		// chooser whose per-target texts sharedTexts reads back.
		addShareTargets();
		CouponsActivity coupons = openList();

		// Row 1 is the valid coupon, the only row whose share button is enabled.
		click(row(coupons, 1).findViewById(R.id.share));

		Intent chooser = shadowOf(coupons).getNextStartedActivity();
		// The subject sits on the intent wrapped inside the chooser. The mail target's text is
		// that same sentence followed by the coupon's page address.
		assertEquals("来示例小店满100减10！",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("来示例小店满100减10！http://shop.android.example/Shops/3544062/Coupons/8001.aspx",
				sharedTexts(chooser).get("com.example.mail"));
	}

	@Test
	public void aCouponsExchangeLogIsShownOnce() throws Exception {
		CouponsActivity coupons = openList();

		// The use button on the valid coupon, 8001, opens that coupon's exchange log.
		click(row(coupons, 1).findViewById(R.id.use));
		CouponsUseLogActivity log = next(coupons);
		ListView list = ((PullDownView) log.findViewById(R.id.coupons_use_view)).getListView();
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2);
		// Scrolling past the two rows asks for page 2; since page 2 comes back empty, no row is
		// added.
		list.scrollListBy(2000); // the end of the log: its page 2 is empty
		waitFor(() -> server.requests("/Sns/Coupon/GetCouponExchange.ashx").size() == 2);
		// The sleep and the idle give any further page request or row update time to appear, so
		// the counts below prove nothing more was loaded.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		assertEquals(2, server.requests("/Sns/Coupon/GetCouponExchange.ashx").size());
		// Request 1 asks for page 2, and request 0 carried the coupon id.
		assertEquals("2", server.requests("/Sns/Coupon/GetCouponExchange.ashx").get(1).get("PageNo"));
		assertEquals("8001", server.requests("/Sns/Coupon/GetCouponExchange.ashx").get(0).get("CouponPKIds"));
		View second = list.getAdapter().getView(1, null, list);
		// Use titles count from 1, so position 1 reads as the second use.
		assertEquals("第2次使用", text(second, R.id.time_title));
		assertEquals("2014年03月04日  16点05分", text(second, R.id.use_time));
		assertEquals("二号店", text(second, R.id.use_address));
	}

	@Test
	public void aLongExchangeLogLoadsItsSecondPage() throws Exception {
		// Coupon 8003 has eleven log entries: the first page fills ten rows and the eleventh
		// arrives only with page 2.
		login("lisi", "abcdef");
		CouponsUseLogActivity log = launch(new Intent(RuntimeEnvironment.getApplication(), CouponsUseLogActivity.class)
				.putExtra("couponPkid", "8003"));
		ListView list = ((PullDownView) log.findViewById(R.id.coupons_use_view)).getListView();
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 10);
		for (int i = 0; i < 10; i++) {
			// Repeated scrolls move through all ten rows until the end is reached and the next
			// page is requested.
			list.scrollListBy(2000); // a screen at a time
		}
		waitFor(() -> list.getCount() - list.getFooterViewsCount() > 10);

		assertEquals(11, list.getCount() - list.getFooterViewsCount());
		View last = list.getAdapter().getView(10, null, list);
		assertEquals("第11次使用", text(last, R.id.time_title));
		assertEquals("2014年05月16日  11点12分", text(last, R.id.use_time));
	}
}
