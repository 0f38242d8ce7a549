/*
 * Tests the About screen and the RulesViewActivity pages it opens. Rows that open a page are
 * clicked in turn and the flag extra of the started intent is checked. Other rows are followed
 * into the page to check the address its WebView loaded and its title. The link test reaches into
 * the WebView's shadow for its client, its chrome client and the bridge registered as ebdoorApp.
 * It calls the bridge's GetUserToken by reflection to see whether a page receives the login token.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;

import com.selrelio.app.Application;

public class AboutActivityTest extends ShopTestCase {

	/** About, as UCActivity's company_about row opens it. */
	private AboutActivity openAbout() throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
	}

	private String loadedUrl(RulesViewActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview_rules)).getLastLoadedUrl();
	}

	@Test
	public void helpPagesOpenFromAbout() throws Exception {
		AboutActivity about = openAbout();
		// Each pair is a row id and the flag its page must receive. The default of -1 makes a
		// missing extra fail.
		int[][] rowFlags = { { R.id.layout_welcome, 0 }, { R.id.layout_basic_question, 2 }, { R.id.layout_check_update, 4 },
				{ R.id.link_rules, 5 } };
		for (int[] rowFlag : rowFlags) {
			click(about.findViewById(rowFlag[0]));
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(RulesViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(rowFlag[1], page.getIntExtra("flag", -1));
		}

		// This row is followed into the page rather than read from the intent, so the loaded
		// address and the title can be checked.
		click(about.findViewById(R.id.layout_func_introduce));
		RulesViewActivity page = next(about);
		assertEquals("http://mall.example/htm/AppFunction.htm", loadedUrl(page));
		assertEquals("功能介绍", text(page, R.id.title_veiw_rules));
	}

	@Test
	public void helpPageLinksGiveTheTokenAndLocationToShopPagesOnlyAndAppLinksNeedTheirApp() throws Exception {
		AboutActivity about = openAbout();
		click(about.findViewById(R.id.layout_func_introduce));
		RulesViewActivity page = next(about);
		WebView webView = (WebView) page.findViewById(R.id.webview_rules);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		Object bridge = shadowOf(webView).getJavascriptInterface("ebdoorApp");
		Method getUserToken = bridge.getClass().getMethod("GetUserToken");
		// setAccessible lets reflection call the method even when the bridge class itself is not
		// public.
		getUserToken.setAccessible(true);
		// The token follows each page start: once the help page has started, the bridge returns
		// the app's current token.
		client.onPageStarted(webView, loadedUrl(page), null);
		assertEquals(Application.getInstance().getmToken(), getUserToken.invoke(bridge));

		client.shouldOverrideUrlLoading(webView, "http://weibo.example/shop3544062");
		assertEquals("http://weibo.example/shop3544062", loadedUrl(page));
		// After the page moves to an outside address and that page starts, the bridge returns
		// null. Geolocation for that origin is answered with allow false.
		client.onPageStarted(webView, loadedUrl(page), null);
		assertNull(getUserToken.invoke(bridge));
		boolean[] granted = new boolean[1];
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://weibo.example/",
				(origin, allow, retain) -> granted[0] = allow);
		assertFalse(granted[0]);

		// checkActivities makes Robolectric resolve started intents. A link whose scheme no app
		// handles therefore cannot be started, and the page must start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(webView, "bdapp://map/marker?title=shop");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void systemNoticeOpensItsPage() throws Exception {
		AboutActivity about = openAbout();
		click(about.findViewById(R.id.layout_sys_info));
		AboutSysInfoListActivity notices = next(about);
		ListAdapter rows = notices.getListAdapter();
		// The notice list served by the test server has eleven rows.
		assertEquals(11, rows.getCount());

		click(rows.getView(0, null, notices.getListView()).findViewById(R.id.title));
		RulesViewActivity page = next(notices);
		assertEquals("http://mall.example/sysInfo.aspx?key=si1", loadedUrl(page));
		assertEquals("系统公告", text(page, R.id.title_veiw_rules));
	}

	@Test
	public void versionCheckRefusedByTheLicenceServerShowsNothingNew() throws Exception {
		AboutActivity about = openAbout();
		click(about.findViewById(R.id.layout_check_update));
		RulesViewActivity page = next(about);
		assertEquals("检查更新", text(page, R.id.title_veiw_rules));
		// Opening the update page sends exactly one version request, carrying the member id.
		waitFor(() -> server.requests("/CurrentVersionByAppCode.do").size() == 1);
		assertEquals("3544062", server.requests("/CurrentVersionByAppCode.do").get(0).get("memberPKID"));

		// The licence server refuses the check, so the version panel shows while the upgrade part
		// stays hidden and both texts stay empty.
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_version).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.version_upgrade).getVisibility());
		assertEquals("", text(page, R.id.version_code));
		assertEquals("", text(page, R.id.msg_version));
	}
}
