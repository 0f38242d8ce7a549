/*
 * Checks the user centre's card for guests, members and employees, and the automatic login from
 * saved credentials when the screen opens. It also checks the member and employee profile screens
 * reached from the card, and logging out from each. zhangsan is member 100001 and staff01 an
 * employee on the test server. login() sets the app's user directly, while the saved-login test
 * stores credentials in SharePreferenceUtil and waits for the screen's own login.
 */
package cn.dornerix.android.e3544062.uc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;

import cn.dornerix.android.e3544062.R;

import com.selrelio.app.Application;

public class UCActivityTest extends UcTestCase {

	private UCActivity openUc() throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), UCActivity.class));
	}

	@Test
	public void cardShowsLoginButtonMemberOrEmployee() throws Exception {
		UCActivity uc = openUc();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.user_info).getVisibility());

		login("zhangsan", "123456");
		// The screen is reopened after each login so its card reflects the new user.
		uc = openUc();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.user_info).getVisibility());
		assertEquals("张三", text(uc, R.id.user_name));
		// Members show their mobile and employees their work number; only employees get the work
		// row company_hr.
		assertEquals("手机：13800138000", text(uc, R.id.user_id));
		assertEquals(View.GONE, uc.findViewById(R.id.company_hr).getVisibility());

		login("staff01", "staff123");
		uc = openUc();
		assertEquals("李四", text(uc, R.id.user_name));
		assertEquals("工号：E0001", text(uc, R.id.user_id));
		assertEquals("我的工作", text(uc, R.id.txt_hr));
		assertEquals(View.VISIBLE, uc.findViewById(R.id.company_hr).getVisibility());
	}

	@Test
	public void savedLoginLogsInWhenTheCentreOpensAndABadOneShowsTheLoginButton() throws Exception {
		sp().setLoginUser("13800138000");
		sp().setLoginPwd("123456");
		final UCActivity uc = openUc();
		// The saved login runs in the background, so the name appears only after the server
		// answers.
		waitFor(() -> text(uc, R.id.user_name).length() > 0);
		assertEquals("张三", text(uc, R.id.user_name));
		assertEquals("100001", Application.getInstance().getmLoginUser().getUserPKId());

		// Clearing the in-memory user makes the next open log in again from preferences, this time
		// with a wrong password.
		Application.getInstance().setmLoginUser(null);
		sp().setLoginPwd("wrong");
		final UCActivity again = openUc();
		waitFor(() -> again.findViewById(R.id.user_info).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
		// There is one login request per open: the first succeeds and the second fails.
		assertEquals(2, server.requests("/Crm/User/Login.ashx").size());
	}

	@Test
	public void profileOfMemberAndOfEmployee() throws Exception {
		login("zhangsan", "123456");
		UCActivity uc = openUc();
		click(uc, R.id.user_info);
		AccountMemberActivity member = next(uc);
		assertEquals("zhangsan", text(member, R.id.txt_my_name));
		assertEquals("张三", text(member, R.id.txt_name));
		assertEquals("男", text(member, R.id.txt_male));
		assertEquals("021-55550100", text(member, R.id.txt_tel));
		assertEquals("zhangsan@example.com", text(member, R.id.txt_mail_box));
		assertEquals("学生", text(member, R.id.txt_job));
		assertEquals("示例公司", text(member, R.id.txt_org));
		assertEquals("上海市示例路1号", text(member, R.id.txt_address));
		assertEquals("200000", text(member, R.id.txt_post_code));

		login("staff01", "staff123");
		uc = openUc();
		click(uc, R.id.user_info);
		AccountStaffActivity staff = next(uc);
		assertEquals("staff01", text(staff, R.id.txt_my_name));
		assertEquals("李四", text(staff, R.id.txt_name));
		assertEquals("男", text(staff, R.id.txt_male));
		assertEquals("E0001", text(staff, R.id.txt_work_no));
		assertEquals("021-55550101", text(staff, R.id.txt_work_tel));
		assertEquals("店长", text(staff, R.id.txt_position));
		assertEquals("前台", text(staff, R.id.txt_depart));
	}

	@Test
	public void logOutOfMemberAndEmployeeProfiles() throws Exception {
		// The token is kept so that, after logout, the test can check the server holds no user for
		// it.
		String token = Application.getInstance().getmToken();
		login("zhangsan", "123456");
		sp().setLoginUser("zhangsan");
		sp().setLoginPwd("123456");
		final AccountMemberActivity member = launch(new Intent(RuntimeEnvironment.getApplication(), AccountMemberActivity.class));
		click(member, R.id.btn_exit_login);
		waitFor(() -> Application.getInstance().getmLoginUser() == null);
		// Logout also erases the saved credentials, so the next user-centre open does not log back
		// in.
		assertNull(sp().getLoginUser());
		assertNull(sp().getLoginPwd());
		assertNull(server.sessionUser(token));
		assertEquals(UCActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
		assertTrue(member.isFinishing());

		login("staff01", "staff123");
		final AccountStaffActivity staff = launch(new Intent(RuntimeEnvironment.getApplication(), AccountStaffActivity.class));
		click(staff, R.id.btn_exit_login);
		waitFor(() -> Application.getInstance().getmLoginUser() == null);
		assertEquals(UCActivity.class.getName(), shadowOf(staff).getNextStartedActivity().getComponent().getClassName());
		assertTrue(staff.isFinishing());
	}
}
