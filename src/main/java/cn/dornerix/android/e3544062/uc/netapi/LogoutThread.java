/*
 * Posts a logout request for the logged-in user with its token and returns the server's parsed
 * return code. It needs a login user and a token set through setToken before getWebService runs.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 注销
 * 
 */
public class LogoutThread extends NetApiThread {

	/**
	 * Token sent with the logout request; it is not part of the signed data.
	 */
	private String token;

	/**
	 * 构造方法
	 */
	public LogoutThread() {
		super();
	}

	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("LOGOUT_THREAD");
			
			String strUrl = "http://api.shop.example/Crm/User/Logout.ashx";

			// If no user is logged in, getmLoginUser() is null, this call throws, and the method
			// returns RETURN_CODE_NET_ERROR without contacting the server.
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID, this.getmLoginUser().getUserPKId());
			
            //post数据
            Map<String, String>map = new HashMap<String, String>();
            map.put("MemberPKId", Constants.MEMBER_PK_ID);
            map.put("Sign", strSign);
            map.put("UserPKId", getmLoginUser().getUserPKId());
            map.put("Token", token);
			urlConn = NetworkTool.submitPostData(strUrl,map,"utf-8");
			InputStream xmlData = urlConn.getInputStream();
			// The parsed code is returned as-is; this method does not clear the login user held by
			// the thread.
			intReturnCode = XmlUtil.XmlParserReturnCode(xmlData);
			
		} catch (Exception e) {
			e.printStackTrace();
			intReturnCode=RETURN_CODE_NET_ERROR;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return intReturnCode;
	}

	/**
	 * 获取token
	 * @return token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置token
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
}
