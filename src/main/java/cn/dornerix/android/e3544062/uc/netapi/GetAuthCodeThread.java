/*
 * Optionally checks a mobile number with the server and, if the check passes, creates a numeric
 * auth code locally and posts it to the send endpoint for that number. The flag chooses the check:
 * 0 or 2 calls the uniqueness endpoint, 1 calls the validity endpoint, and 9 skips the check. When
 * the send step runs, the generated code is stored as the return object, so the caller can compare
 * it with what the user types. The method's result is the return code of the last request made, or
 * RETURN_CODE_NET_ERROR on any exception.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器获取验证码（手机号唯一性验证，手机号有效性验证）
 * 
 * 备注： 1. 0-判断手机号唯一性 2.
 * 1－判断手机号的有效性
 * 
 */
public class GetAuthCodeThread extends NetApiThread {
	/**
	 * Defaults to 0, so a thread whose flag is never set performs the uniqueness check.
	 */
	private int flag;
	private String strMobile;

	/**
	 * 构造方法
	 */
	public GetAuthCodeThread() {
		super();
	}

	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GET_AUTH_CODE_THREAD");

			// 9-不做检查，直接发送验证码
			if (flag != 9) {
				// A flag other than 0, 1, 2 or 9 leaves this URL empty.
				String strUrl = "";

				// 0,2-判断手机号唯一性
				if (flag == 0 || flag == 2) {
					strUrl = "http://api.shop.example/Crm/User/CheckMobileUnique.ashx";
				}

				// 1-判断手机有效性
				if (flag == 1) {
					strUrl = "http://api.shop.example/Crm/User/CheckMobileValid.ashx";
				}

				// 加密算法：采用MemberPKId+Mobile
				String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
						strMobile);

				// post数据
				Map<String, String> map = new HashMap<String, String>();
				map.put("MemberPKId", Constants.MEMBER_PK_ID);
				map.put("Sign", strSign);
				map.put("Mobile", strMobile);

				urlConn = NetworkTool.submitPostData(strUrl,
						map, "utf-8");

				// 解析xml
				InputStream xmlData = urlConn.getInputStream();
				intReturnCode = XmlUtil.XmlParserReturnCode(xmlData);
				// Closed here because urlConn is reassigned for the send request below, and
				// finally can only disconnect the last connection.
				urlConn.disconnect();
			}else{
				// Treating the skipped check as code 0 lets the send step below run
				// unconditionally for flag 9.
				intReturnCode=0;
			}
			

			// 判断手机号唯一性或有效性，若有效，则发送手机验证码到服务器
			if (intReturnCode == 0) {
				//构造随机验证码
				int intAuthCode=CommonUtil.createAuthCode();
				
				String strUrl = "http://api.shop.example/Crm/User/SendAuthCode.ashx";
				// 加密算法：采用MemberPKId+Mobile
				String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
						strMobile);

				// post数据
				Map<String, String> map = new HashMap<String, String>();
				map.put("MemberPKId", Constants.MEMBER_PK_ID);
				map.put("Sign", strSign);
				map.put("Mobile", strMobile);
				map.put("AuthCode", String.valueOf(intAuthCode));

				urlConn = NetworkTool.submitPostData(strUrl,
						map, "utf-8");

				// 解析xml
				InputStream xmlData = urlConn.getInputStream();
				intReturnCode = XmlUtil.XmlParserReturnCode(xmlData);
				
				//设置验证码
				this.setReturnObj(intAuthCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			intReturnCode = RETURN_CODE_NET_ERROR;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return intReturnCode;
	}

	/**
	 * 取得手机号
	 * @return 手机号
	 */
	public String getStrMobile() {
		return strMobile;
	}

	/**
	 * 设置手机号
	 * @param strMobile 手机号
	 */
	public void setStrMobile(String strMobile) {
		this.strMobile = strMobile;
	}

	/**
	 * 获取标志
	 * @return 标志
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * 设置标志
	 * @param flag 标志
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

}
