/*
 * Walks the registration and forgotten-password flows that start from the login screen: mobile
 * entry (RegistAActivity), code entry (RegistCActivity) and password entry (RegistEActivity), with
 * codes read from the test server. The city from the app's Baidu location client becomes the new
 * member's nickname. Tests therefore register a listener and wait for a location before setting
 * the password. Failures are checked by their info messages and by the server receiving no
 * registration request.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;

import cn.dornerix.android.e3544062.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selrelio.app.Application;

public class RegistActivityTest extends UcTestCase {

	/** RegistAActivity as the login screen's link opens it (flag 0 register, 1 forgotten password). */
	private RegistAActivity openRegistA(int link) throws Exception {
		LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		click(login, link);
		return next(login);
	}

	/** Mobile typed, Next (contract already ticked): the code screen. */
	private RegistCActivity sendCode(RegistAActivity a, String mobile) throws Exception {
		type(a, R.id.mobile, mobile);
		tapAndWait(a, R.id.regist_next);
		return next(a);
	}

	private RegistEActivity enterCode(RegistCActivity c, String mobile) throws Exception {
		type(c, R.id.auth_code, server.authCode(mobile));
		click(c, R.id.regist_next);
		return next(c);
	}

	private void setPassword(RegistEActivity e, String pwd, String again) throws Exception {
		type(e, R.id.user_pwd, pwd);
		type(e, R.id.user_pwd_again, again);
		tapAndWait(e, R.id.regist_finish);
	}

	/** Puts the device in a city; the array gets the location once the app's location client reports it. */
	private BDLocation[] locatedIn(String city) throws Exception {
		locateIn(city);
		final BDLocation[] located = new BDLocation[1];
		// The final one-element array lets the anonymous listener store the location where the
		// test thread can poll it.
		Application.getInstance().getLocationClient().registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				located[0] = location;
			}

			public void onReceivePoi(BDLocation location) {
			}
		});
		return located;
	}

	@Test
	public void registerByMobileCodeAndPasswordWithTheLocatedCityAsNickName() throws Exception {
		final BDLocation[] located = locatedIn("杭州市");

		RegistAActivity a = openRegistA(R.id.link_regist);
		type(a, R.id.mobile, "13612345678");
		// Next stays disabled until the contract box is ticked, even with a mobile typed.
		assertFalse(a.findViewById(R.id.regist_next).isEnabled());
		click(a, R.id.chk_read_contract);
		RegistCActivity c = sendCode(a, "13612345678");
		assertEquals("13612345678", text(c, R.id.mp_mms_get));
		final RegistEActivity e = enterCode(c, "13612345678");
		// Waiting for the location before the last step makes the registration request carry the
		// city as NickName.
		waitFor(() -> located[0] != null);
		setPassword(e, "abc123", "abc123");

		Map<String, String> sent = server.requests("/Crm/User/RegisterMember.ashx").get(0);
		assertEquals("杭州市", sent.get("NickName"));
		assertEquals("abc123", sent.get("UserPWD"));
		assertEquals("注册成功，您的用户名是：u13612345678", infoMessage());
		waitFor(() -> shadowOf(e).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13612345678", login("13612345678", "abc123").getMobile());
	}

	@Test
	public void registrationMistakesAreExplained() throws Exception {
		final BDLocation[] located = locatedIn(null);
		RegistAActivity a = openRegistA(R.id.link_regist);
		click(a, R.id.chk_read_contract);
		type(a, R.id.mobile, "13800138000");
		tapAndWait(a, R.id.regist_next);
		assertEquals("该手机号已被注册", infoMessage());

		RegistCActivity c = sendCode(a, "13612345678");
		String code = server.authCode("13612345678");
		// Any code other than the issued one will do: if the issued code is 111111 the test types
		// 222222, otherwise 111111.
		type(c, R.id.auth_code, code.equals("111111") ? "222222" : "111111");
		click(c, R.id.regist_next);
		assertEquals("验证码错误，请重新输入", infoMessage());
		// authCodeDt is the screen's private send time for the code. Moving it 11 minutes back
		// makes the correct code count as expired, so the test relies on the expiry window being
		// shorter than that.
		Field sentAt = RegistCActivity.class.getDeclaredField("authCodeDt");
		sentAt.setAccessible(true);
		sentAt.set(c, new Date(System.currentTimeMillis() - 11 * 60 * 1000));
		type(c, R.id.auth_code, code);
		click(c, R.id.regist_next);
		assertEquals("验证码已过期，请重新获取", infoMessage());

		sentAt.set(c, new Date());
		// The correct code is still in the field, so with the send time reset to now a single tap
		// is enough.
		click(c, R.id.regist_next);
		RegistEActivity e = next(c);
		setPassword(e, "abc12", "abc12");
		assertEquals("密码长度不能少于6位", infoMessage());
		setPassword(e, "abc123", "abc124");
		assertEquals("两次输入的密码不一致", infoMessage());
		// Neither the too-short nor the mismatched password reached the server.
		assertTrue(server.requests("/Crm/User/RegisterMember.ashx").isEmpty());

		// located, but with no city: the nickname is left empty
		waitFor(() -> located[0] != null);
		setPassword(e, "abc123", "abc123");
		assertEquals("", server.requests("/Crm/User/RegisterMember.ashx").get(0).get("NickName"));
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		RegistAActivity a = openRegistA(R.id.link_getpwd);
		// In forgotten-password mode the contract box is hidden, and Next works without ticking
		// it.
		assertEquals(View.GONE, a.findViewById(R.id.chk_read_contract).getVisibility());
		type(a, R.id.mobile, "13911112222");
		tapAndWait(a, R.id.regist_next);
		assertEquals("该手机号尚未注册", infoMessage());

		final RegistEActivity e = enterCode(sendCode(a, "13700137000"), "13700137000");
		setPassword(e, "newpwd1", "newpwd1");
		assertEquals("密码设置成功，请重新登录", infoMessage());
		waitFor(() -> shadowOf(e).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		// The mobile 13700137000 belongs to member lisi, 100002. Logging in by user name with the
		// new password proves the reset applied.
		assertEquals("100002", login("lisi", "newpwd1").getUserPKId());
	}

	@Test
	public void membershipRulesOpenInTheRulesPage() throws Exception {
		RegistAActivity a = openRegistA(R.id.link_regist);
		click(a, R.id.link_rules);
		Intent rules = shadowOf(a).getNextStartedActivity();
		assertEquals(RulesViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(7, rules.getIntExtra("flag", 0));
	}
}
