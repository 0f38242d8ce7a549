/*
 * Checks that coupons already stored by an earlier fetch pick up a later cancellation. The test
 * fetches the account's coupons once, restarts the server with two activities marked Canceled, and
 * fetches again. The coupon screen must then show all three rows with a cancelled or expired label
 * and a disabled share button.
 */
package cn.dornerix.android.e3544062.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.discount.activity.CouponsActivity;
import cn.dornerix.android.e3544062.discount.view.PullDownView;

public class CouponsInfoTemplateTest extends ShopTestCase {

	@Test
	public void activitiesCancelledAfterTheirCouponsWereStoredShowAsCancelled() throws Exception {
		CouponsInfoTemplate coupons = new CouponsInfoTemplate(RuntimeEnvironment.getApplication());
		login("lisi", "abcdef");
		coupons.getCoupons("3544062", "100002"); // 41, 42 (expired) and 43, none cancelled

		// the shop cancels activities 41 and 43
		restartServer(data -> data.replace("ActivityPKId=\"41\"", "ActivityPKId=\"41\" Canceled=\"true\"")
				.replace("ActivityPKId=\"43\"", "ActivityPKId=\"43\" Canceled=\"true\""));
		// The second fetch against the restarted server is what lets the stored coupons meet the
		// new Canceled attribute before the screen opens.
		coupons.getCoupons("3544062", "100002");

		CouponsActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
		ListView list = ((PullDownView) screen.findViewById(R.id.coupons_view)).getListView();
		// The list count includes footer views, so they are subtracted; exactly three data rows
		// means every coupon has been loaded.
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 3);
		// Rows come in descending activity id. Expired 42 keeps its expired label because only 41
		// and 43 were cancelled.
		String[] times = { "已作废", "已过期", "已作废" }; // 43, 42, 41
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(times[i], ((TextView) row.findViewById(R.id.time)).getText().toString());
			assertFalse(row.findViewById(R.id.share).isEnabled());
		}
	}
}
