/*
 * Tests logging in from the user centre, the messages for failed logins, a login requested by a
 * web page, and the saved login used during the splash screen. Logins go through openLogin, which
 * taps the user centre's login button, and logIn, which types the name and password and taps
 * login. The splash tests advance the main looper in 100 ms steps until LoadingActivity starts its
 * next screen. They then check the logged-in user, the saved name and password, and the requests
 * the server recorded.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.activity.LoadingActivity;
import cn.dornerix.android.e3544062.activity.MainActivity;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;

import com.selrelio.app.Application;

public class LoginActivityTest extends UcTestCase {

	/**
	 * LoginActivity is reached the way a user reaches it, from the user centre's login button.
	 */
	private LoginActivity openLogin() throws Exception {
		UCActivity uc = launch(new Intent(RuntimeEnvironment.getApplication(), UCActivity.class));
		click(uc, R.id.btn_login);
		return next(uc);
	}

	private void logIn(LoginActivity login, String name, String pwd) throws Exception {
		type(login, R.id.user_id, name);
		type(login, R.id.user_pwd, pwd);
		tapAndWait(login, R.id.btn_login);
	}

	@Test
	public void logInByUserNameOrByMobileBackToTheUserCentre() throws Exception {
		LoginActivity login = openLogin();
		logIn(login, "zhangsan", "123456");
		// A good login goes back to the user centre, and the saved name and password equal what
		// was typed.
		assertEquals(UCActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("100001", Application.getInstance().getmLoginUser().getUserPKId());
		assertEquals("zhangsan", sp().getLoginUser());
		assertEquals("123456", sp().getLoginPwd());

		login = openLogin();
		// Logging in by mobile number saves the account's user name rather than the typed number,
		// and this account has user type 1.
		logIn(login, "13900139000", "staff123");
		assertEquals(UCActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Application.getInstance().getmLoginUser().getUserType());
		assertEquals("staff01", sp().getLoginUser());
	}

	@Test
	public void loginMistakesAreExplained() throws Exception {
		LoginActivity login = openLogin();
		// Each case is a name, a password and the expected message, and one LoginActivity serves
		// every case.
		String[][] cases = {
				{ "", "123456", "请输入用户名或手机号" },
				{ "138001", "123456", "手机号码格式不正确" },
				{ "nobody", "123456", "用户名不存在" },
				{ "13911112222", "123456", "该手机号尚未注册" },
				{ "zhangsan", "654321", "用户名或密码错误" },
				{ "13800138000", "654321", "手机号或密码错误" },
				{ "wangwu", "123456", "该帐号已被锁定，请联系客服" } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			// The typed name is the assertion message, so a failure shows which case broke.
			assertEquals(c[0], c[2], infoMessage());
		}
		// None of the failed attempts may leave a user logged in.
		assertNull(Application.getInstance().getmLoginUser());
	}

	@Test
	public void loginAskedByAPageBringsThatPageBackToOpenItsReturnUrl() throws Exception {
		String order = "http://shop.example/shops/3544062/Member/Order.aspx";
		// Flag 1 opens the page whose bridge is used here. ShowLogin is invoked by reflection, as
		// the page's script would call it.
		ActivityController<RulesViewActivity> page = Robolectric.buildActivity(RulesViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RulesViewActivity.class).putExtra("flag", 1)).setup();
		WebView webView = (WebView) page.get().findViewById(R.id.webview_rules);
		Object bridge = shadowOf(webView).getJavascriptInterface("ebdoorApp");
		Method showLogin = bridge.getClass().getMethod("ShowLogin", String.class);
		showLogin.setAccessible(true);
		showLogin.invoke(bridge, order);
		LoginActivity login = next(page.get());
		logIn(login, "zhangsan", "123456");
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(RulesViewActivity.class.getName(), back.getComponent().getClassName());
		// Only the clear-top and single-top bits are compared; together they bring the existing
		// page back instead of starting a new one.
		int bringBack = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(bringBack, back.getFlags() & bringBack);
		// Pausing and resuming the page is what makes it load the return address given to
		// ShowLogin.
		page.pause().resume();
		assertEquals(order, shadowOf(webView).getLastLoadedUrl());
	}

	/** Lets the splash screen's threads and timers run until it opens the next screen. */
	private Intent nextAfterSplash(final LoadingActivity loading) throws Exception {
		waitFor(() -> {
			// Each poll advances the main looper by 100 ms so splash delays and posted results
			// run. peek leaves the intent in place for the get that follows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(loading).peekNextStartedActivity() != null;
		});
		return shadowOf(loading).getNextStartedActivity();
	}

	@Test
	public void savedLoginLogsInAtStartAndFetchesTheCouponsThenTheMainScreenOpens() throws Exception {
		sp().setLoginUser("zhangsan");
		sp().setLoginPwd("123456");
		// With a saved name and password, the splash logs in by itself before opening the main
		// screen.
		Intent main = nextAfterSplash(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("100001", Application.getInstance().getmLoginUser().getUserPKId());
		CouponsInfoTemplate coupons = new CouponsInfoTemplate(RuntimeEnvironment.getApplication());
		// The splash also fetches the coupons: queryIsNew reaching 3 shows all three arrived, and
		// the first request asked from id 0.
		waitFor(() -> coupons.queryIsNew("3544062", "100001") == 3);
		assertEquals("0", server.requests("/Sns/Coupon/GetCouponActivity.ashx").get(0).get("MaxActivityPKId"));

		// The user is cleared and the saved password changed, so the second start's login fails.
		Application.getInstance().setmLoginUser(null);
		sp().setLoginPwd("changed");
		main = nextAfterSplash(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A failed saved login still opens the main screen. It counts as the second login request,
		// leaves no user logged in and keeps the saved name.
		assertEquals(2, server.requests("/Crm/User/Login.ashx").size());
		assertNull(Application.getInstance().getmLoginUser());
		assertEquals("zhangsan", sp().getLoginUser());
	}
}
