/*
 * Loads one page of the logged-in user's lottery prize records by GET and parses them into an
 * AwardRecordList that is passed on through setReturnObj. pageNo defaults to 0 until setPageNo is
 * called. Any failure returns RETURN_CODE_NET_ERROR.
 */
package cn.dornerix.android.e3544062.discount.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.discount.AwardRecordList;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;

/**
 * 获取奖品记录
 * 
 */
public class GetLotteryAwardWinListThread extends NetApiThread {

	/**
	 * Goes into the URL and also into the signed text, so a change here changes both.
	 */
	private int pageNo;

	@Override
	protected int getWebService() {
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GetLotteryAwardWinList");
			String strUrl = "http://api.android.coupon-service.example/Sns/Lottery/GetLotteryAwardWinList.ashx?MemberPKId=MEMBER_PK_ID&UserPKId=USER_PK_ID&PageNo=PAGE_NO&Sign=SIGN";
			String strUserPkid = this.getmLoginUser() == null ? "" : this
					.getmLoginUser().getUserPKId();
			// The signed part is the user id with the page number appended as text. User "u1" on
			// page 2 signs "u12", and an anonymous caller on page 3 signs "3".
			String sign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					strUserPkid + pageNo);
			strUrl = strUrl.replaceAll("MEMBER_PK_ID",
					Constants.MEMBER_PK_ID);
			strUrl = strUrl.replaceAll("USER_PK_ID", strUserPkid);
			strUrl = strUrl.replaceAll("PAGE_NO", String.valueOf(pageNo));
			strUrl = strUrl.replaceAll("SIGN", sign);
			urlConn = NetworkTool.getContentStream(strUrl);
			AwardRecordList returnObj = XmlUtil.XmlParserAwardRecord(urlConn
					.getInputStream());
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

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
