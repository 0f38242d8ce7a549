/*
 * Fetches one page of coupon-use records by filling the placeholders in a GET URL, opening it
 * through NetworkTool and parsing the reply with XmlUtil into a CouponsUsedLogList. Set couponPkid
 * and pageNo before getWebService runs. The parsed object goes out through setReturnObj, and its
 * return code is the method's result.
 */
package cn.dornerix.android.e3544062.discount.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.discount.CouponsUsedLogList;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;

public class GetCouponsUsedListThread extends NetApiThread {

	private String couponPkid;
	private int pageNo;

	@Override
	protected int getWebService() {
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GetCouponExchange");
			String strUrl = "http://api.android.coupon-service.example/Sns/Coupon/GetCouponExchange.ashx?MemberPKId=MEMBER_PK_ID&UserPKId=USER_PK_ID&CouponPKIds=COUPON_PKIDS&PageNo=PAGE_NO&Sign=SIGN";
			String strUserPkid = this.getmLoginUser() == null ? "" : this
					.getmLoginUser().getUserPKId();
			// The signature covers only the member id and the user id, not the coupon ids or page
			// number. With no logged-in user the user part is the empty string.
			String sign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					strUserPkid);
			strUrl = strUrl.replaceAll("MEMBER_PK_ID",
					Constants.MEMBER_PK_ID);
			strUrl = strUrl.replaceAll("USER_PK_ID", strUserPkid);
			// replaceAll treats the replacement as a regex replacement, so a $ or backslash in
			// couponPkid changes the output. A null couponPkid throws, and the catch turns that
			// into RETURN_CODE_NET_ERROR.
			strUrl = strUrl.replaceAll("COUPON_PKIDS", couponPkid);
			strUrl = strUrl.replaceAll("PAGE_NO", String.valueOf(pageNo));
			strUrl = strUrl.replaceAll("SIGN", sign);

			urlConn = NetworkTool.getContentStream(strUrl);
			CouponsUsedLogList returnObj = XmlUtil
					.XmlParserCouponsUsedLog(urlConn.getInputStream());
			this.setReturnObj(returnObj);
			return returnObj.getReturnCode();
		} catch (Exception e) {
			e.printStackTrace();
			return RETURN_CODE_NET_ERROR;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	public String getCouponPkid() {
		return couponPkid;
	}

	public void setCouponPkid(String couponPkid) {
		this.couponPkid = couponPkid;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
