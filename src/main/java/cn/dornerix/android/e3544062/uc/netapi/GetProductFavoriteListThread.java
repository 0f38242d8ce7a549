/*
 * Loads the user's product-favorite list over GET, parses the XML into a ProductFavoriteList,
 * keeps it as the return object and returns the list's own return code. Placeholder words in the
 * URL template are replaced with the member id, signature, user id and IMEI. Without a logged-in
 * user, the user id is sent empty, and the signature then covers only the IMEI.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.uc.ProductFavoriteList;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 取得产品关注信息列表
 * 
 */
public class GetProductFavoriteListThread extends NetApiThread {

	/**
	 * IMEI sent as MpIMEI and signed together with the user id; set it before getWebService runs.
	 */
	private String mpIMEI;

	/**
	 * 构造方法
	 */
	public GetProductFavoriteListThread() {
		super();
	}

	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GET_PRODUCT_FAVORITE_LIST_THREAD");

			String strUrl = "http://api.shop.example/Sns/Favorite/GetProductFavoriteList.ashx?MemberPKId=MEMBER_PK_ID&Sign=SIGN&UserPKId=USER_PKID&MpIMEI=MP_IMEI";

			//获取用户pkid
			String strUserPkid = "";
			if (this.getmLoginUser() == null) {
				strUserPkid = "";
			} else {
				strUserPkid = this.getmLoginUser().getUserPKId();
			}
			
			//加密算法：采用MemberPKId+UserPKId+MpIMEI
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID, strUserPkid+mpIMEI);
			// Each replaceAll reads its pattern as a regex and its replacement with '$' and '\' as
			// special characters, so such characters in the values change what is substituted.
			urlConn = NetworkTool.getContentStream(strUrl.replaceAll("MEMBER_PK_ID", Constants.MEMBER_PK_ID)
					.replaceAll("SIGN", strSign).replaceAll("USER_PKID", strUserPkid).replaceAll("MP_IMEI", mpIMEI));
			

			//解析xml
			InputStream xmlData = urlConn.getInputStream();
			// If parsing fails by throwing, no return object is set and the catch returns
			// RETURN_CODE_NET_ERROR.
			ProductFavoriteList returnObj = XmlUtil.XmlParserProductFavoriteList(xmlData);
			this.setReturnObj(returnObj);
			
			// The result is the code carried inside the parsed list, not an HTTP status.
			intReturnCode=returnObj.getReturnCode();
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

	public String getMpIMEI() {
		return mpIMEI;
	}

	public void setMpIMEI(String mpIMEI) {
		this.mpIMEI = mpIMEI;
	}

}
