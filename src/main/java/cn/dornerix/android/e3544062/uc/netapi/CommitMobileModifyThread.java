/*
 * Posts a new mobile number for the logged-in user, together with that user's id and stored
 * password, and returns the server's parsed return code. The number must be set with setStrMobile
 * before getWebService runs.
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
 * 修改手机号码
 * 
 */
public class CommitMobileModifyThread extends NetApiThread {
	/**
	 * The new mobile number, sent as NewMobile; it is not part of the signed data.
	 */
	private String strMobile;

	/**
	 * 构造方法
	 */
	public CommitMobileModifyThread() {
		super();
	}

	/**
	 * Returns the XML return code, or RETURN_CODE_NET_ERROR on any exception.
	 */
	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("COMMIT_MOBILE_MODIFY_THREAD");

			String strUrl = "http://api.shop.example/Crm/Member/ModifyMemberMobile.ashx";

			// Needs a login user: if getmLoginUser() is null, the call throws, and the catch turns
			// that into RETURN_CODE_NET_ERROR before any request is sent.
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					getmLoginUser().getUserPKId());

			// post数据
			Map<String, String> map = new HashMap<String, String>();
			map.put("MemberPKId", Constants.MEMBER_PK_ID);
			map.put("Sign", strSign);
			map.put("UserPKId", getmLoginUser().getUserPKId());
			// The password comes from the login user object held by this thread, not from user
			// input here.
			map.put("UserPWD", getmLoginUser().getUserPwd());
			map.put("NewMobile",strMobile);

			urlConn = NetworkTool.submitPostData(strUrl, map, "utf-8");

			// 解析xml
			InputStream xmlData = urlConn.getInputStream();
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
	 * 获取手机号码
	 * @return 手机号码
	 */
	public String getStrMobile() {
		return strMobile;
	}

	/**
	 * 设置手机号码
	 * @param strMobile 手机号码
	 */
	public void setStrMobile(String strMobile) {
		this.strMobile = strMobile;
	}
	
}
