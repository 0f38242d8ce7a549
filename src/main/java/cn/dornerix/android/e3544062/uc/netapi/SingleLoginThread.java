/*
 * Logs in with a username and password, plus a token and a machine id, and reports only the
 * server's return code. It runs without a logged-in user. The parsed User is discarded, so
 * onNetApiSuccess receives the result object unchanged, which is null unless the caller set one.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SingleLoginThread extends NetApiThread {
	private String userName;// 用户名
	private String userPWD;/* 登陆密码 */
	private String token;
	private String machineId;

	@Override
	protected int getWebService() {
		int returnCode = RETURN_CODE_NET_ERROR;
		HttpURLConnection urlcon = null;
		try {
			setThreadKey("SINGLE_LOGIN_THREAD");
			String strUrl = "http://api.member-portal.example/Crm/User/Login.ashx";
			String memberPKId = Constants.MEMBER_PK_ID;
			// The second argument is a constant empty string, so none of userName, userPWD, token
			// or machineId goes into the sign.
			String strSign = NetworkTool.getSign(memberPKId, "");
			Map<String, String> params = new HashMap<String, String>();
			params.put("MemberPKId", memberPKId);
			params.put("Sign", strSign);
			params.put("UserName", userName);
			params.put("UserPWD", userPWD);
			params.put("Token", token);
			params.put("MachineId", machineId);
			urlcon = NetworkTool.submitPostData(strUrl,
					params, "utf-8");
			// The login parser's User is read only for its return code, and nothing else from it
			// is kept.
			User user = XmlUtil.XmlParserLoginUser(urlcon.getInputStream());
			returnCode = user.getReturnCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlcon != null) {
				urlcon.disconnect();
			}
		}
		return returnCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPWD() {
		return userPWD;
	}

	public void setUserPWD(String userPWD) {
		this.userPWD = userPWD;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

}
