/*
 * Drives MainActivity under Robolectric against the local shop server, covering the home WebView,
 * toolbar, popups, the two JavaScript bridges, search modes, sharing, calls, comments, upgrade and
 * the back key. Most tests begin with startMain, which builds the activity and idles until
 * MainActivity.isFirst is false; the base class sets that static flag to true before each test.
 * Results are read from the WebView shadow's last loaded URL, the next started intent, the latest
 * dialog or toast, and the requests the server records by path. Statics that outlive an activity,
 * such as isFirst, isGoHome and isExit, are set by hand where a test depends on them.
 */
package cn.dornerix.android.e3544062.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.api.impl.WxInfoTemplate;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;
import cn.dornerix.android.e3544062.uc.activity.UCActivity;
import cn.dornerix.android.e3544062.wx.activity.WxInfoActivity;

import com.Zxing.Demo.CaptureActivity;
import com.selrelio.app.Application;
import com.selrelio.weather.ScrollTabMainActivity;

public class MainActivityTest extends ShopTestCase {

	/**
	 * Expected page URLs are built from this, for example HOME + "SendMessage.aspx".
	 */
	private static final String HOME = "http://shop.example/shops/3544062/";

	/**
	 * Kept so a test can drive later lifecycle steps, such as pause and resume, on the same
	 * activity; each startMain replaces it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * Waiting for isFirst to turn false lets the toolbar act. While it stays true, as the offline
	 * test shows, toolbar buttons start nothing.
	 */
	private MainActivity startMain() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		waitFor(() -> !MainActivity.isFirst);
		return main;
	}

	private String loaded() {
		return shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/**
	 * Unlike the base class's click(View), this does not advance the fake clock before the tap.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
	}

	/** Clicks a button of the popup the main screen shows last. */
	private void clickInPopup(int id) {
		// Reads the latest dialog shown, so it must follow the click that opened the popup.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/**
	 * Calling this object's methods directly acts like the page's script calling ebdoorSns.
	 */
	private MainActivity.MyWebViewComment snsBridge() {
		return (MainActivity.MyWebViewComment) shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("ebdoorSns");
	}

	/**
	 * The object the page reaches as ebdoorApp; tests call it as page script would.
	 */
	private MainActivity.MyWebViewToApp appBridge() {
		return (MainActivity.MyWebViewToApp) shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("ebdoorApp");
	}

	/**
	 * A null active network makes NetUtil.isNetworkConnected return false.
	 */
	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * The second run is offline yet still has the hotline number, and the server has seen only the
	 * first run's request, so the number comes from what the first run kept locally.
	 */
	@Test
	public void offlineTheCompanyInfoComesFromTheLocalTableUnderTheGreyBanner() throws Exception {
		startMain();
		main.finish();
		// isFirst is static and the first run left it false; setting it again makes the second
		// activity load company info once more.
		MainActivity.isFirst = true;
		goOffline();

		startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_disconnect).getVisibility());
		assertEquals("4008001234", main.getCompanyInfo().getTel400());
		assertEquals(1, server.requests("/Api/GetCompanyInfo.ashx").size());
	}

	@Test
	public void withoutCompanyInfoTheToolbarStaysLockedAndReloadIsOffered() throws Exception {
		goOffline();
		// Built directly instead of through startMain, whose wait would fail because isFirst never
		// turns false while offline.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(MainActivity.isFirst);
		click(R.id.btn_uc);
		// With company info missing, the user-centre button starts nothing and the reload prompt
		// is what is showing.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.dialog_reload_msg),
				shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The idle lets anything the bridge posted to the main thread run before the check; app
		// function 4 stays blocked as well.
		appBridge().ShowApplication(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		// a main screen made again (the phone turned) waits for its own company info too
		MainActivity.isFirst = false;
		// Even with isFirst forced false, a newly built activity must not unlock itself. The old
		// reload dialog is kept so that the wait can tell the new activity's dialog from it.
		Dialog reload = ShadowDialog.getLatestDialog();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != reload);
		click(R.id.btn_share);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void browseHomePromotionBackForwardAndPageLinks() throws Exception {
		startMain();
		click(R.id.btn_sendMsg);
		assertEquals(HOME + "SendMessage.aspx", loaded());
		click(R.id.btn_home);
		assertEquals(HOME, loaded());

		// Opening the options panel shows the app's own menu popup, whose buttons clickInPopup
		// reaches.
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		clickInPopup(R.id.btn_menu_promotion);
		assertEquals(HOME + "RecommendedProduct.aspx", loaded());
		ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.web_view));
		// Two history entries with the promotion page last leave nothing ahead, so forward is
		// disabled. Back, forward and refresh are then checked only by their invocation counts on
		// the shadow.
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory(HOME + "RecommendedProduct.aspx");
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu_forward).isEnabled());
		clickInPopup(R.id.btn_menu_back);
		assertEquals(1, web.getGoBackInvocations());
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		clickInPopup(R.id.btn_menu_forward);
		assertEquals(1, web.getGoForwardInvocations());
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		clickInPopup(R.id.btn_menu_refresh);
		assertEquals(1, web.getReloadInvocations());

		WebView webView = (WebView) main.findViewById(R.id.web_view);
		// Calling the WebViewClient directly acts as a link tap: a shop page loads in the view,
		// while a tel: link first asks for confirmation and then starts a call intent.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HOME + "Product/9001.aspx");
		assertEquals(HOME + "Product/9001.aspx", loaded());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:02155550100");
		clickButton(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		assertEquals("tel:02155550100", shadowOf(main).getNextStartedActivity().getDataString());

		// an app link opens its app, and nothing when no app takes it
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bdapp://map/marker?title=shop");
		assertEquals("bdapp://map/marker?title=shop", shadowOf(main).getNextStartedActivity().getDataString());
		// With checkActivities on, an intent that no activity resolves is not recorded as started,
		// so the second app link leaves nothing behind.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bdapp://map/marker?title=shop");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void searchInItsFiveModesRemembersEachKeyword() throws Exception {
		startMain();
		ViewSwitcher switcher = (ViewSwitcher) main.findViewById(R.id.switcher);
		EditText edt = (EditText) main.findViewById(R.id.edt_search);
		// The first switch into search shows the search view in web mode, querying the app's name.
		click(R.id.btn_menua);
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals("http://m.baidu.com/s?word=" + Uri.encode(main.getString(R.string.app_name)), loaded());

		click(R.id.btn_chanel);
		clickInPopup(R.id.btn_site);
		assertEquals(HOME + "ProductList/-1,1.aspx", loaded());
		// Site search form-encodes the keyword, so the space becomes '+' and each Chinese
		// character becomes its UTF-8 percent bytes.
		edt.setText("红 茶");
		click(R.id.btn_search);
		assertEquals(HOME + "Search/%E7%BA%A2+%E8%8C%B6,1.aspx", loaded());

		click(R.id.btn_chanel);
		clickInPopup(R.id.btn_map);
		assertEquals("http://agent.example/baiduMapSearch.do?searchKey=", loaded());
		click(R.id.btn_chanel);
		clickInPopup(R.id.btn_app);
		assertEquals("http://m.baidu.com/app?action=search#word=" + Uri.encode(main.getString(R.string.app_name)), loaded());
		click(R.id.btn_chanel);
		clickInPopup(R.id.btn_news);
		assertEquals("http://m.baidu.com/news?#search/", loaded());
		// Going back to site mode restores the keyword typed in that mode, and the range button
		// shows that mode's label.
		click(R.id.btn_chanel);
		clickInPopup(R.id.btn_site);
		assertEquals("红 茶", edt.getText().toString());
		assertEquals(main.getString(R.string.range_site), ((android.widget.Button) main.findViewById(R.id.btn_chanel)).getText());

		// Leaving search switches back to the first child and reloads the home page.
		click(R.id.btn_menub);
		assertEquals(0, switcher.getDisplayedChild());
		assertEquals(HOME, loaded());
	}

	@Test
	public void shareTheAppGivesWeChatItsOwnText() throws Exception {
		// Installed before the tap so the chooser can list both share targets.
		addShareTargets();
		startMain();
		click(R.id.btn_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Map<String, String> texts = sharedTexts(chooser);
		// WeChat gets a text ending in the market page link, while the other app gets one ending
		// in the apk name and carrying the shop's slogan.
		assertTrue(texts.get("com.tencent.mm").endsWith("http://market.example/Apps/3544062.aspx"));
		assertTrue(texts.get("com.example.mail").endsWith("com.ebdoor.android.3544062.apk"));
		assertTrue(texts.get("com.example.mail").contains("品质第一，服务至上"));
	}

	@Test
	public void weatherOpensWithItsShareTextsAndNeedsTheNetwork() throws Exception {
		startMain();
		click(R.id.btn_weather);
		Intent weather = shadowOf(main).getNextStartedActivity();
		assertEquals(ScrollTabMainActivity.class.getName(), weather.getComponent().getClassName());
		// The weather screen receives its share subject and WeChat body as extras.
		assertTrue(weather.getStringExtra("subject").contains(main.getString(R.string.app_name)));
		assertTrue(weather.getStringExtra("bodyWx").endsWith("http://market.example/Apps/3544062.aspx"));

		// Offline, the weather button starts nothing and shows the network error toast instead.
		goOffline();
		click(R.id.btn_weather);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.dialog_net_error_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callTheHotlineTheLandlineAndTheMobile() throws Exception {
		startMain();
		// The hotline button dials the company's 400 number. The contact popup offers the landline
		// and mobile numbers, and each call needs confirmation.
		click(R.id.btn_tel400);
		assertEquals("tel:4008001234", confirmCall());
		click(R.id.btn_contact_tel);
		clickInPopup(R.id.btn_tel);
		assertEquals("tel:02155550100", confirmCall());
		click(R.id.btn_contact_tel);
		clickInPopup(R.id.btn_mobile);
		assertEquals("tel:13800000000", confirmCall());
	}

	/**
	 * Confirms the latest dialog and returns the dialled URI, checking that it is a direct
	 * ACTION_CALL.
	 */
	private String confirmCall() {
		clickButton(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void contactPopupOpensCallBackMessageAndDirectionPages() throws Exception {
		startMain();
		click(R.id.btn_contact_tel);
		clickInPopup(R.id.btn_recall);
		assertEquals(HOME + "Recall.aspx", loaded());
		click(R.id.btn_contact_tel);
		clickInPopup(R.id.btn_sendMsg_pop);
		assertEquals(HOME + "SendMessage.aspx", loaded());
		click(R.id.btn_contact_tel);
		clickInPopup(R.id.btn_arrival_pop);
		// The arrival page carries the company address, encoded as UTF-8, with its longitude and
		// latitude and an empty companyNm.
		assertEquals("http://agent.example/baiduMapArrival.do?address="
				+ "%E4%B8%8A%E6%B5%B7%E5%B8%82%E6%B5%A6%E4%B8%9C%E6%96%B0%E5%8C%BA%E7%A4%BA%E4%BE%8B%E8%B7%AF1%E5%8F%B7"
				+ "&longitude=121.4737&latitude=31.2304&companyNm=", loaded());
	}

	@Test
	public void socialPopupOpensWeChatWeiboAndQrPagesAndTheScanner() throws Exception {
		startMain();
		click(R.id.btn_sns);
		clickInPopup(R.id.btn_weixin);
		assertEquals(HOME + "WeiXin.aspx", loaded());
		click(R.id.btn_sns);
		clickInPopup(R.id.btn_tencent);
		assertEquals(HOME + "Weibo/Tencent.aspx", loaded());
		click(R.id.btn_sns);
		clickInPopup(R.id.btn_sina);
		assertEquals(HOME + "Weibo/Sina.aspx", loaded());
		click(R.id.btn_sns);
		clickInPopup(R.id.btn_code);
		assertEquals(HOME + "CompanyQRcode.aspx", loaded());
		click(R.id.btn_sns);
		clickInPopup(R.id.btn_qrcode);
		// The scan entry starts the QR scanner activity instead of loading a page.
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badgeCountsUnreadNewsAnnouncementsOnlyForStaff() throws Exception {
		// News is fetched once before the screen starts. The badge then shows 6 for a guest and 7
		// after a staff login and a fresh screen.
		new WxInfoTemplate(RuntimeEnvironment.getApplication()).getMemberNews("3544062");
		startMain();
		// The badge stays hidden until the unread count has arrived.
		waitFor(() -> main.findViewById(R.id.txt_msg).getVisibility() == View.VISIBLE);
		assertEquals("6", text(main, R.id.txt_msg));

		login("staff01", "staff123");
		main.finish();
		startMain();
		waitFor(() -> "7".equals(text(main, R.id.txt_msg)));
		click(R.id.layout_msg);
		assertEquals(WxInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(R.id.btn_uc);
		assertEquals(UCActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void interactionBarShowsTheButtonsMenuRangeAsks() throws Exception {
		startMain();
		// In these calls the first argument picks buttons: 15 shows all four, 1 only share, and 0
		// hides the bar.
		snsBridge().ShowSnsMenu(15, "2", "11", "看看这条资讯");
		waitFor(() -> main.findViewById(R.id.interact).getVisibility() == View.VISIBLE);
		// The add button opens the panel that holds the four action buttons.
		click(R.id.btn_add);
		assertEquals(View.VISIBLE, main.findViewById(R.id.interact_func).getVisibility());
		for (int id : new int[] { R.id.btn_favority_page, R.id.btn_save_page, R.id.btn_comment_page, R.id.btn_share_page }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}

		snsBridge().ShowSnsMenu(1, "2", "11", "看看这条资讯");
		// With share as the only button, the panel is closed and share shows on its own.
		waitFor(() -> main.findViewById(R.id.interact_func).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_share_page).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_comment_page).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_save_page).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_favority_page).getVisibility());

		snsBridge().ShowSnsMenu(0, "2", "11", "");
		waitFor(() -> main.findViewById(R.id.interact).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void sharePageSendsTheContentThePageGave() throws Exception {
		addShareTargets();
		startMain();
		snsBridge().ShowSnsMenu(15, "2", "11", "看看这条资讯");
		waitFor(() -> main.findViewById(R.id.interact).getVisibility() == View.VISIBLE);
		click(R.id.btn_share_page);
		// The fourth argument given to ShowSnsMenu is what share sends.
		assertEquals("看看这条资讯", sharedTexts(shadowOf(main).getNextStartedActivity()).get("com.example.mail"));
	}

	@Test
	public void anonymousCommentCarriesTheLocatedCity() throws Exception {
		// The city is set before start so that an anonymous comment can name it.
		locateIn("上海");
		startMain();
		snsBridge().ShowSnsMenu(15, "2", "11", "");
		waitFor(() -> main.findViewById(R.id.interact).getVisibility() == View.VISIBLE);
		click(R.id.btn_comment_page);
		Dialog comment = ShadowDialog.getLatestDialog();
		// An empty comment is refused with an info dialog and nothing is sent.
		comment.findViewById(R.id.btn_comment_ok).performClick();
		assertEquals(main.getString(R.string.null_comment_msg), infoMessage());

		((EditText) comment.findViewById(R.id.edt_comment)).setText("很好");
		// The counter shows characters typed out of the 120 allowed.
		assertEquals("2/120", text(comment, R.id.txt_cnt));
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		comment.findViewById(R.id.btn_comment_ok).performClick();
		waitFor(() -> main.getString(R.string.comment_success).equals(infoMessage()));
		List<Map<String, String>> sent = server.requests("/Sns/Comment/PublishComment.ashx");
		// An anonymous comment is sent with a nickname built from the located city and an empty
		// user id.
		assertEquals("来自上海的网友", sent.get(0).get("PublisherNickName"));
		assertEquals("", sent.get(0).get("PublisherUserPKId"));
		assertFalse(comment.isShowing());
	}

	@Test
	public void loggedInCommentCarriesTheNickname() throws Exception {
		// Logged in before start, so the comment carries this user's nickname and id.
		login("zhangsan", "123456");
		startMain();
		// 4 shows the comment button, which is the one tapped below.
		snsBridge().ShowSnsMenu(4, "2", "11", "");
		waitFor(() -> main.findViewById(R.id.interact).getVisibility() == View.VISIBLE);
		click(R.id.btn_comment_page);
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.edt_comment)).setText("很好");
		comment.findViewById(R.id.btn_comment_ok).performClick();
		waitFor(() -> !server.requests("/Sns/Comment/PublishComment.ashx").isEmpty());
		Map<String, String> sent = server.requests("/Sns/Comment/PublishComment.ashx").get(0);
		assertEquals("张三", sent.get("PublisherNickName"));
		assertEquals("100001", sent.get("PublisherUserPKId"));
	}

	@Test
	public void favouriteAndPraiseThePage() throws Exception {
		startMain();
		snsBridge().ShowSnsMenu(15, "2", "11", "");
		waitFor(() -> main.findViewById(R.id.interact).getVisibility() == View.VISIBLE);
		click(R.id.btn_save_page);
		waitFor(() -> main.getString(R.string.favorite_success).equals(infoMessage()));
		// Favourite sends the page's object id from the third argument, with an empty user id
		// because no one is logged in.
		Map<String, String> fav = server.requests("/Sns/Favorite/AddFavorite.ashx").get(0);
		assertEquals("11", fav.get("ObjectId"));
		assertEquals("", fav.get("UserPKId"));

		click(R.id.btn_favority_page);
		// The praise button is disabled right after the tap, before the server replies.
		assertFalse(main.findViewById(R.id.btn_favority_page).isEnabled());
		waitFor(() -> main.getString(R.string.praise_success).equals(infoMessage()));
		// The object type comes from ShowSnsMenu's second argument.
		assertEquals("2", server.requests("/Sns/Praise/AddPraise.ashx").get(0).get("ObjectType"));
	}

	@Test
	public void pageAsksForLoginThenReturnsToItsPage() throws Exception {
		startMain();
		appBridge().ShowLogin(HOME + "Member/Order.aspx");
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Flag 2 marks a login asked for by a page, which must return to that page.
		assertEquals(2, login.getIntExtra("flag", 0));

		// LoginActivity, on success, sets isGoHome=2 and brings MainActivity back
		login("zhangsan", "123456");
		Application.getInstance().isGoHome = 2;
		// Pause and resume act as the return from LoginActivity; with isGoHome at 2, the resume
		// loads the page that asked for login.
		controller.pause().resume();
		assertEquals(HOME + "Member/Order.aspx", loaded());

		main.finish();
		startMain();
		// Already logged in, ShowLogin logs in again without a screen and loads the page itself;
		// the second recorded login carries the stored user name.
		appBridge().ShowLogin(HOME + "Member/Cart.aspx");
		waitFor(() -> (HOME + "Member/Cart.aspx").equals(loaded()));
		assertEquals("zhangsan", server.requests("/Crm/User/Login.ashx").get(1).get("UserName"));
		WebView webView = (WebView) main.findViewById(R.id.web_view);
		// Starting a shop page hands the app's token to the page through GetUserToken.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded(), null);
		assertEquals(Application.getInstance().getmToken(), appBridge().GetUserToken());
	}

	@Test
	public void searchResultsPagesGetNeitherTheTokenNorTheLocation() throws Exception {
		startMain();
		WebView webView = (WebView) main.findViewById(R.id.web_view);
		click(R.id.btn_menua);
		// A search results page gets no token.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded(), null);
		assertNull(appBridge().GetUserToken());

		boolean[] granted = new boolean[2];
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
			granted[0] = allow;
			granted[1] = retain;
		};
		// Location is refused for the search engine's origin and allowed for the map agent's
		// origin, but not remembered for it.
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://m.baidu.com/", callback);
		assertFalse(granted[0]);
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://agent.example/", callback);
		assertTrue(granted[0]);
		assertFalse(granted[1]);
	}

	@Test
	public void pageStartsTheAppsFunctions() throws Exception {
		startMain();
		// Each ShowApplication code starts one function: 1 weather, 2 the arrival map, 3 the
		// scanner, and 6 news search mode.
		appBridge().ShowApplication(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(ScrollTabMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		appBridge().ShowApplication(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(loaded().startsWith("http://agent.example/baiduMapArrival.do?"));
		appBridge().ShowApplication(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		appBridge().ShowApplication(6);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewSwitcher) main.findViewById(R.id.switcher)).getDisplayedChild());
		assertEquals(main.getString(R.string.range_news), ((android.widget.Button) main.findViewById(R.id.btn_chanel)).getText());
	}

	@Test
	public void upgradeBehindTheRefusedLicenceCheckDownloadsAndInstalls() throws Exception {
		startMain();
		// After the version check request no upgrade popup appears by itself, so the test builds
		// an UpdateManager the way MainActivity would.
		waitFor(() -> !server.requests("/CurrentVersionByAppCode.do").isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof PopupDialogUpgrade);

		// created as MainActivity does when the server reports a newer version
		UpdateManager manager = new UpdateManager(main);
		manager.setVersion("2.0");
		manager.setApkUrl("http://download.appvendor.example/AndroidApp/003/544/com.ebdoor.android.3544062.apk");
		manager.setUpgradeContents("新功能");
		File dir = new File(main.getCacheDir(), "dornerix");
		manager.setSavePath(dir.getAbsolutePath() + "/");
		manager.setSaveFileName("com.ebdoor.android.3544062.apk");
		// Set by reflection so that MainActivity holds this manager as its own.
		Field field = MainActivity.class.getDeclaredField("mUpdateManager");
		field.setAccessible(true);
		field.set(main, manager);
		manager.checkUpdateInfo();

		// The popup text is "V" plus the version, a newline, and the upgrade contents.
		assertEquals("V2.0\n新功能", text(manager.mPopupDialog, R.id.content_upgrade));
		// Confirming closes the popup, downloads the apk through the proxy into the cache
		// directory, and then starts the installer on the saved file.
		manager.mPopupDialog.findViewById(R.id.btn_upgrade_ok).performClick();
		assertFalse(manager.mPopupDialog.isShowing());
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(dir, "com.ebdoor.android.3544062.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void backAtTheRootOnlyWarnsFirst() throws Exception {
		startMain();
		// At the root, the first back press only shows the exit toast and does not finish the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_msg1) + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Field isExit = MainActivity.class.getDeclaredField("isExit");
		isExit.setAccessible(true);
		// isExit is static; clearing it keeps the warned state from carrying into later tests.
		isExit.set(null, false);
	}
}
