/*
 * Requests the details of one lottery activity by GET and parses the reply into an AwardDetail
 * that is passed on through setReturnObj. Set activityPkid before getWebService runs, because it
 * is both signed and put into the URL. The result is the parsed return code, or
 * RETURN_CODE_NET_ERROR on any exception.
 */
package cn.dornerix.android.e3544062.discount.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.discount.AwardDetail;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;

/**
 * 获取活动详情
 * 
 */
public class GetLotteryActivityDetailThread extends NetApiThread {
	/**
	 * Read through its getter both for the signature and for the URL, so both use the same value.
	 */
	private String activityPkid;

	@Override
	protected int getWebService() {
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GetLotteryActivityDetail");
			String strUrl = "http://api.android.coupon-service.example/Sns/Lottery/GetLotteryActivityDetail.ashx?MemberPKId=MEMBER_PK_ID&ActivityPKId=ACTIVITY_PK_ID&Sign=SIGN";
			// Unlike the other requests, here the activity id is the signed part. A null id throws
			// in replaceAll below and ends as RETURN_CODE_NET_ERROR.
			String sign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					this.getActivityPkid());
			strUrl = strUrl.replaceAll("MEMBER_PK_ID",
					Constants.MEMBER_PK_ID);
			strUrl = strUrl.replaceAll("ACTIVITY_PK_ID", this.getActivityPkid());
			strUrl = strUrl.replaceAll("SIGN", sign);
			urlConn = NetworkTool.getContentStream(strUrl);
			AwardDetail returnObj = XmlUtil.XmlParserAwardDetail(urlConn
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

	public String getActivityPkid() {
		return activityPkid;
	}

	public void setActivityPkid(String activityPkid) {
		this.activityPkid = activityPkid;
	}

}
