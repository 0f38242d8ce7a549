/*
 * Checks the user centre's product and information favourites lists. Favourites are added straight
 * on the test server for this device's IMEI, with no logged-in user. The list is then opened from
 * the user centre and its rows checked, and a row's click is checked to open the rules page with
 * the item's URL and title. A row is then removed by swiping it left and tapping its delete
 * button. The list is opened again afterwards to confirm the server dropped the favourite too.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.ListActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.util.NetworkTool;

public class MySaveActivityTest extends UcTestCase {

	/** Saves a favourite for this device, as a shop page's favourite button does. */
	private void addFavorite(String objectType, String objectId) throws Exception {
		// An empty UserPKId together with the device IMEI files the favourite under this device
		// rather than a member, which matches these tests, since they never log in.
		Map<String, String> p = new HashMap<String, String>();
		p.put("MemberPKId", "3544062");
		p.put("ObjectType", objectType);
		p.put("ObjectId", objectId);
		p.put("UserPKId", "");
		p.put("MpIMEI", MachineInfo.getImei(RuntimeEnvironment.getApplication()));
		NetworkTool.submitPostData("http://api.shop.example/Sns/Favorite/AddFavorite.ashx", p, "utf-8").getInputStream().close();
	}

	/** The user centre's favourites, then one of its two lists, loaded. */
	private <T extends ListActivity> T openList(int row) throws Exception {
		UCActivity uc = launch(new Intent(RuntimeEnvironment.getApplication(), UCActivity.class));
		click(uc, R.id.company_save);
		MySaveActivity save = next(uc);
		click(save, row);
		final T list = next(save);
		// Rows arrive only after the list has loaded from the server, so the helper waits until at
		// least one child is laid out.
		waitFor(() -> list.getListView().getChildCount() > 0);
		return list;
	}

	/** A finger swiping the row from right to left. */
	private void flingLeft(View row) {
		long t = SystemClock.uptimeMillis();
		// The x positions fall from 280 to 20 at y 30, 10 ms apart. The first event is DOWN, the
		// last UP and the three between are MOVE, a 260-pixel leftward drag.
		float[] xs = { 280, 220, 140, 60, 20 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 10, action, xs[i], 30, 0);
			row.dispatchTouchEvent(ev);
			// Each obtained event is returned to the pool once dispatched.
			ev.recycle();
		}
	}

	private void deleteByFling(final ListActivity list, int position) throws Exception {
		View row = list.getListView().getChildAt(position);
		flingLeft(row.findViewById(R.id.hscrollview));
		// The swipe must reveal the hidden button area before its delete button can be clicked.
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_btn).getVisibility());
		// The count is taken before the click so the wait can see one row disappear; with 2 rows
		// it waits for 1 child.
		final int count = list.getListAdapter().getCount();
		click(row.findViewById(R.id.btn_del));
		waitFor(() -> list.getListView().getChildCount() == count - 1);
	}

	private void assertOpens(ListActivity list, int position, String url, String title) {
		click(list.getListView().getChildAt(position).findViewById(R.id.layout_item));
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(RulesViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(6, page.getIntExtra("flag", 0));
		assertEquals(url, page.getStringExtra("url"));
		assertEquals(title, page.getStringExtra("title"));
	}

	@Test
	public void productFavouritesListedOpenedAndDeletedByAFling() throws Exception {
		addFavorite("1", "9001");
		addFavorite("1", "9003");
		MySaveProductListActivity list = openList(R.id.my_save_product);
		ListView rows = list.getListView();
		assertEquals(2, rows.getCount());
		// The favourite added later, 9003, is listed first; it has no price and shows the
		// negotiable-price text instead.
		assertEquals("面议商品", text(rows.getChildAt(0), R.id.title));
		assertEquals("价格面议", text(rows.getChildAt(0), R.id.info));
		assertEquals("示例商品一", text(rows.getChildAt(1), R.id.title));
		assertEquals("价格：600元/件", text(rows.getChildAt(1), R.id.info));
		// The date column is the day the favourite was saved, which is today because it was just
		// added.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(rows.getChildAt(1), R.id.dt));
		assertOpens(list, 1, "http://shop.example/shops/3544062/Product/9001.aspx", "示例商品一");

		deleteByFling(list, 0);
		assertEquals("示例商品一", text(rows.getChildAt(0), R.id.title));
		// Reopening reloads the list from the server, so a single row proves the delete reached
		// it.
		assertEquals(1, openList(R.id.my_save_product).getListView().getCount());
	}

	@Test
	public void infoFavouritesListedOpenedAndDeletedByAFling() throws Exception {
		addFavorite("2", "11");
		addFavorite("6", "15");
		MySaveInfoListActivity list = openList(R.id.my_save_info);
		ListView rows = list.getListView();
		assertEquals(2, rows.getCount());
		assertEquals("员工公告", text(rows.getChildAt(0), R.id.title));
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img).getVisibility());
		assertEquals("春季新品上市", text(rows.getChildAt(1), R.id.title));
		assertEquals("新品八折起", text(rows.getChildAt(1), R.id.info));
		assertOpens(list, 1, "http://shop.example/shops/3544062/News/11.aspx", "春季新品上市");

		deleteByFling(list, 0);
		assertEquals("春季新品上市", text(rows.getChildAt(0), R.id.title));
		assertEquals(1, openList(R.id.my_save_info).getListView().getCount());
	}
}
