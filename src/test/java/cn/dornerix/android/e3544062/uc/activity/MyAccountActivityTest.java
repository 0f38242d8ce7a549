/*
 * Drives the account screen reached from the member profile through changing the user name, mobile
 * and password against the test server. It also checks the messages the server's rules produce.
 * Every test starts from openMyAccount, which logs in as member 100001 and taps the profile's
 * account row. The helpers openSaveUserName and openNewPassword walk to the next screens. A change
 * counts as done only when logging in with the new value returns the same member id.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.NetworkTool;

import com.selrelio.app.Application;

public class MyAccountActivityTest extends UcTestCase {

	private MyAccountActivity account;

	@Before
	public void openMyAccount() throws Exception {
		login("zhangsan", "123456");
		AccountMemberActivity member = launch(new Intent(RuntimeEnvironment.getApplication(), AccountMemberActivity.class));
		click(member, R.id.layout_my_account);
		account = next(member);
	}

	/**
	 * The name screen is started for a result, so its intent comes from the for-result queue and
	 * is kept in request[0]. changeTheUserName later hands the save screen's result back to the
	 * account screen under that same request.
	 */
	private SaveUserNameActivity openSaveUserName(ShadowActivity.IntentForResult[] request) throws Exception {
		click(account, R.id.layout_user_name);
		request[0] = shadowOf(account).getNextStartedActivityForResult();
		return launch(request[0].intent);
	}

	@Test
	public void changeTheUserName() throws Exception {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		final SaveUserNameActivity save = openSaveUserName(request);
		type(save, R.id.save_user_name, "zhangsan2014");
		tapAndWait(save, R.id.btn_save_name);
		assertEquals("用户名修改成功", infoMessage());
		waitFor(save::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
		// Robolectric does not pass a finished screen's result back by itself, so the test
		// delivers it. Only after that is the new name shown on the account screen.
		shadowOf(account).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(save).getResultIntent());
		assertEquals("zhangsan2014", text(account, R.id.txt_user_name));
		assertEquals("zhangsan2014", sp().getLoginUser());
		assertEquals("100001", login("zhangsan2014", "123456").getUserPKId());
	}

	@Test
	public void userNameRules() throws Exception {
		SaveUserNameActivity save = openSaveUserName(new ShadowActivity.IntentForResult[1]);
		// Each case pairs a rejected name with its message: one starting with a digit, one under
		// three characters, and one another member already holds.
		String[][] cases = {
				{ "2zhang", "用户名不能以数字开头" },
				{ "zs", "用户名不能少于3个字符" },
				{ "lisi", "该用户名已被使用" } };
		for (String[] c : cases) {
			type(save, R.id.save_user_name, c[0]);
			tapAndWait(save, R.id.btn_save_name);
			// The typed name labels the assertion, so a failure names the case that broke.
			assertEquals(c[0], c[1], infoMessage());
		}
	}

	@Test
	public void changeTheMobile() throws Exception {
		click(account, R.id.layout_mobile);
		// The same password-check screen guards both the mobile and the password change. A wrong
		// password stays there with a message; the right one moves on to the mobile screen.
		ModifyMobileAActivity check = next(account);
		type(check, R.id.edt_pwd, "000000");
		tapAndWait(check, R.id.m_pwd_next);
		assertEquals("密码错误", infoMessage());
		type(check, R.id.edt_pwd, "123456");
		click(check, R.id.m_pwd_next);
		RegistAActivity a = next(check);
		type(a, R.id.mobile, "13612345678");
		tapAndWait(a, R.id.regist_next);
		RegistCActivity c = next(a);
		assertEquals("验证码短信已发送到新手机号", text(c, R.id.msg_mms_get));
		// The code is read from the test server for that mobile, so no SMS is needed.
		type(c, R.id.auth_code, server.authCode("13612345678"));
		tapAndWait(c, R.id.regist_next);
		assertEquals("手机号修改成功", infoMessage());
		assertEquals("13612345678", Application.getInstance().getmLoginUser().getMobile());
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		assertEquals(MyAccountActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals("100001", login("13612345678", "123456").getUserPKId());
	}

	private RegistEActivity openNewPassword() throws Exception {
		click(account, R.id.layout_modify_pwd);
		ModifyMobileAActivity check = next(account);
		assertEquals("修改密码", text(check, R.id.title_m_pwd));
		type(check, R.id.edt_pwd, "123456");
		click(check, R.id.m_pwd_next);
		return next(check);
	}

	@Test
	public void changeThePassword() throws Exception {
		final RegistEActivity e = openNewPassword();
		type(e, R.id.user_pwd, "654321");
		type(e, R.id.user_pwd_again, "654321");
		tapAndWait(e, R.id.regist_finish);
		assertEquals("密码设置成功，请重新登录", infoMessage());
		waitFor(() -> shadowOf(e).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		assertEquals("100001", login("zhangsan", "654321").getUserPKId());
	}

	@Test
	public void aPasswordChangedElsewhereIsAWrongOldPassword() throws Exception {
		// The forgotten-password endpoint changes the password directly on the server. The app's
		// change flow then sends the old password 123456, which no longer matches and is rejected.
		Map<String, String> reset = new HashMap<String, String>();
		reset.put("MemberPKId", "3544062");
		reset.put("Mobile", "13800138000");
		reset.put("NewUserPWD", "elsewhere1");
		NetworkTool.submitPostData("http://api.member-portal.example/Crm/User/ModifyMemberForgotPassword.ashx", reset, "utf-8")
				.getInputStream().close();

		RegistEActivity e = openNewPassword();
		type(e, R.id.user_pwd, "654321");
		type(e, R.id.user_pwd_again, "654321");
		tapAndWait(e, R.id.regist_finish);
		assertEquals("原密码错误", infoMessage());
	}
}
