/*
 * Sends a forgotten-password reset for a mobile number to the member service and returns the
 * server's status code to NetApiThread.run. Unlike the signed-in modify threads, it needs no
 * logged-in user. Both setStrMobile and setUserPwd should be called before start(), since
 * getWebService reads the fields as they are.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ModifyMemberForgotPasswordThread extends NetApiThread {
	private String strMobile;// 手机号
	private String userPwd;// 新密码

	@Override
	protected int getWebService() {
		int returnCode = RETURN_CODE_NET_ERROR;
		HttpURLConnection urlcon = null;
		try {
			setThreadKey("FORGOT_PASSWORD_THREAD");
			String strUrl = "http://api.member-portal.example/Crm/User/ModifyMemberForgotPassword.ashx";
			String memberPKId = Constants.MEMBER_PK_ID;
			// The sign covers only the member id and the mobile number, so changing the new
			// password does not change the sign.
			String strSign = NetworkTool.getSign(memberPKId, strMobile);
			Map<String, String> params = new HashMap<String, String>();
			params.put("MemberPKId", memberPKId);
			params.put("Sign", strSign);
			params.put("Mobile", strMobile);
			params.put("NewUserPWD", userPwd);
			urlcon = NetworkTool.submitPostData(strUrl,
					params, "utf-8");
			// The reply goes through the registration parser. Only its return code is used, and
			// the parsed user is not stored as the result object.
			User regUser = XmlUtil.XmlParserRegisterMember(urlcon.getInputStream());
			returnCode = regUser.getReturnCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlcon != null) {
				urlcon.disconnect();
			}
		}
		return returnCode;
	}

	public String getStrMobile() {
		return strMobile;
	}

	public void setStrMobile(String strMobile) {
		this.strMobile = strMobile;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

}
