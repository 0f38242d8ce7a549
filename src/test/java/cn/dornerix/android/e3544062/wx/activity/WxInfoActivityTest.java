/*
 * Checks the news hub and its category lists. News fetched through WxInfoTemplate, or by the
 * loading screen at start-up, is stored as new. The hub counts unread items per category and shows
 * each category's latest title and time. Opening a category list shows its items and clears their
 * new flags. Announcements are for employees only, and a guest who taps them is sent to login.
 * Articles open in RulesViewActivity, whose menu shares and favourites them.
 */
package cn.dornerix.android.e3544062.wx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.activity.LoadingActivity;
import cn.dornerix.android.e3544062.api.impl.WxInfoTemplate;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;
import cn.dornerix.android.e3544062.uc.activity.RulesViewActivity;

public class WxInfoActivityTest extends ShopTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The hub as MainActivity's layout_msg opens it, its counts done. */
	private WxInfoActivity openHub() throws Exception {
		// The hub hides its progress bar once its counts are loaded, so waiting for GONE means the
		// numbers are in place.
		final WxInfoActivity hub = launch(new Intent(app, WxInfoActivity.class).putExtra("from", 1));
		waitFor(() -> hub.findViewById(R.id.progressBar_getWxInfo).getVisibility() == View.GONE);
		return hub;
	}

	private WxListActivity listed(final WxListActivity list, final int rows) throws Exception {
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == rows);
		return list;
	}

	private View row(WxListActivity list, int position, int id) {
		// getView builds a fresh row from the adapter, so rows can be checked even if the list has
		// not laid them out.
		return list.getListAdapter().getView(position, null, list.getListView()).findViewById(id);
	}

	@Test
	public void newsLoadedAtStartAreCountedByCategoryInTheHub() throws Exception {
		launch(new Intent(app, LoadingActivity.class));
		// The loading screen fetches news in the background. Waiting for 7 new items, the 2+1+2+1
		// shown below plus the one announcement, means every category is stored.
		waitFor(() -> new WxInfoTemplate(app).queryAllIsNew("3544062", 0) == 7);

		WxInfoActivity hub = openHub();
		assertEquals("2", text(hub, R.id.news_cnt));
		assertEquals("1", text(hub, R.id.top_cnt));
		assertEquals("2", text(hub, R.id.market_cnt));
		assertEquals("1", text(hub, R.id.best_cnt));
		assertEquals(View.GONE, hub.findViewById(R.id.announce_cnt).getVisibility());
		assertEquals("门店装修完成", text(hub, R.id.info_news));
		assertEquals("2014-01-07 10:00:00", text(hub, R.id.dt_news));
	}

	@Test
	public void announcementsAreCountedAndOpenedForStaffOnly() throws Exception {
		new WxInfoTemplate(app).getMemberNews("3544062");
		WxInfoActivity hub = openHub();
		// For a guest the announcement row has an empty title and time.
		assertEquals("", text(hub, R.id.info_announce));
		assertEquals("", text(hub, R.id.dt_announce));
		click(hub.findViewById(R.id.wx_info_announce));
		Intent login = shadowOf(hub).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));
		// A guest tapping announcements is sent to login with flag 1, and the hub finishes itself.
		assertTrue(hub.isFinishing());

		login("staff01", "staff123");
		hub = openHub();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.announce_cnt).getVisibility());
		assertEquals("1", text(hub, R.id.announce_cnt));
		assertEquals("员工公告", text(hub, R.id.info_announce));
		assertEquals("2014-01-06 08:30:00", text(hub, R.id.dt_announce));
		click(hub.findViewById(R.id.wx_info_announce));
		WxListActivity list = listed((WxListActivity) next(hub), 1);
		assertEquals("员工公告", text(list, R.id.title_wx_list));
	}

	@Test
	public void categoryListShowsItsNewsAndMarksThemRead() throws Exception {
		new WxInfoTemplate(app).getMemberNews("3544062");
		WxInfoActivity hub = openHub();
		click(hub.findViewById(R.id.wx_info_market));
		WxListActivity list = listed((WxListActivity) next(hub), 2);
		assertEquals("营销活动", text(list, R.id.title_wx_list));
		assertEquals("会员日双倍积分", ((android.widget.TextView) row(list, 0, R.id.txt_title)).getText().toString());
		assertEquals("满100减10", ((android.widget.TextView) row(list, 1, R.id.txt_title)).getText().toString());

		hub = openHub();
		// Only the opened market category loses its count; the unopened news category keeps its
		// count.
		assertEquals(View.GONE, hub.findViewById(R.id.market_cnt).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.news_cnt).getVisibility());
	}

	@Test
	public void articleIsSharedAndFavouritedFromItsMenu() throws Exception {
		addShareTargets();
		login("zhangsan", "123456");
		new WxInfoTemplate(app).getMemberNews("3544062");
		// The flag is passed as the string "2"; the first row of that list is article 16.
		WxListActivity list = listed((WxListActivity) launch(new Intent(app, WxListActivity.class).putExtra("flag", "2")), 2);
		click(row(list, 0, R.id.layout_content));
		RulesViewActivity page = next(list);
		assertEquals("http://shop.example/shops/3544062/News/16.aspx",
				shadowOf((WebView) page.findViewById(R.id.webview_rules)).getLastLoadedUrl());
		assertEquals("新闻资讯", text(page, R.id.title_veiw_rules));

		click(page.findViewById(R.id.btn_more));
		// The latest dialog is the menu that btn_more has just opened.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share));
		// Picks the text offered to the mail share target that addShareTargets registered.
		String shared = sharedTexts(shadowOf(page).getNextStartedActivity()).get("com.example.mail");
		assertTrue(shared.startsWith("门店装修完成 http://shop.example/shops/3544062/News/16.aspx"));

		click(page.findViewById(R.id.btn_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_favorite));
		waitFor(() -> "收藏成功".equals(infoMessage()));
		Map<String, String> favorite = server.requests("/Sns/Favorite/AddFavorite.ashx").get(0);
		assertEquals("16", favorite.get("ObjectId"));
		assertEquals("2", favorite.get("ObjectType"));
		// A favourite made from an article carries the logged-in member's id, unlike the
		// device-only favourites of the user centre.
		assertEquals("100001", favorite.get("UserPKId"));
	}

	@Test
	public void articleWhoseTitleHasADollarSignOpensWithItsShareText() throws Exception {
		// The server data is rewritten so the first article's title contains a dollar sign. The
		// test then checks that the title, sign included, reaches the share text unchanged.
		restartServer(data -> data.replace("MessageTitle=\"门店装修完成\"", "MessageTitle=\"开业礼券 $10\""));
		new WxInfoTemplate(app).getMemberNews("3544062");
		WxListActivity list = listed((WxListActivity) launch(new Intent(app, WxListActivity.class).putExtra("flag", "2")), 2);
		click(row(list, 0, R.id.layout_content));
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals("http://shop.example/shops/3544062/News/16.aspx", page.getStringExtra("url"));
		assertTrue(page.getStringExtra("shareContent").startsWith("开业礼券 $10 http://shop.example/shops/3544062/News/16.aspx"));
	}
}
