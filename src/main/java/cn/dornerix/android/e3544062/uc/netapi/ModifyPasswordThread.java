/*
 * Changes the logged-in user's password by sending the stored old password and the new one to the
 * member service, and returns its status code.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordThread extends NetApiThread {
	private String userPwd;// 新密码

	@Override
	protected int getWebService() {
		int returnCode = RETURN_CODE_NET_ERROR;
		HttpURLConnection urlcon = null;
		try {
			setThreadKey("MODIFY_PASSWORD_THREAD");
			String strUrl = "http://api.member-portal.example/Crm/User/ModifyUserPWD.ashx";
			String memberPKId = Constants.MEMBER_PK_ID;
			String strSign = NetworkTool.getSign(memberPKId, getmLoginUser().getUserPKId());
			Map<String,String> params = new HashMap<String, String>();
			params.put("MemberPKId", memberPKId);
			params.put("Sign", strSign);
			params.put("UserPKId", getmLoginUser().getUserPKId());
			// The old password is taken from the User set with setmLoginUser, not from a field of
			// this thread, so that object must hold the current password.
			params.put("OldUserPWD", getmLoginUser().getUserPwd());
			params.put("NewUserPWD", userPwd);
			urlcon = NetworkTool.submitPostData(strUrl,params,"utf-8");
			// Only the code is returned. The password held in mLoginUser is not updated here, so a
			// caller reusing that User after success still carries the old value.
			returnCode = XmlUtil.XmlParserReturnCode(urlcon.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlcon != null) {
				urlcon.disconnect();
			}
		}
		return returnCode; 
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

}
