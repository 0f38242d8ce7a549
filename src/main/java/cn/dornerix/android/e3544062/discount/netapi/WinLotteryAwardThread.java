/*
 * Submits a lottery draw as a POST form instead of a URL query, then parses the reply into an
 * AwardAct that is passed on through setReturnObj. Set activityPKId and mpIMEI before
 * getWebService runs. Both are signed and sent, and the user id is added when someone is logged
 * in.
 */
package cn.dornerix.android.e3544062.discount.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.discount.AwardAct;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽奖活动
 * 
 */
public class WinLotteryAwardThread extends NetApiThread {
	private String mpIMEI;
	private String activityPKId;

	@Override
	protected int getWebService() {
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("WinLotteryAward");
			String strUrl = "http://api.android.coupon-service.example/Sns/Lottery/WinLotteryAward.ashx";
			String userPKId = "";
			if (this.getmLoginUser() != null) {
				userPKId = this.getmLoginUser().getUserPKId();
			}
			// The signed text is activity id, then user id, then IMEI, joined in that order.
			// Activity "A1" with no user and IMEI "86" signs "A186". A null field is joined as the
			// text "null".
			String sign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					this.getActivityPKId() + userPKId + this.getMpIMEI());
			// HashMap gives no fixed order, so the form fields may be sent in any order. The Sign
			// value is what ties them to the signed text.
			Map<String, String> params = new HashMap<String, String>();
			params.put("MemberPKId", Constants.MEMBER_PK_ID);
			params.put("ActivityPKId", this.getActivityPKId());
			params.put("UserPKId", userPKId);
			params.put("MpIMEI", this.getMpIMEI());
			params.put("Sign", sign);
			// The form is encoded as utf-8. The parsed result is read from the same connection
			// that the finally block disconnects.
			urlConn = NetworkTool.submitPostData(strUrl, params,
					"utf-8");
			AwardAct returnObj = XmlUtil.XmlParserAwardAct(urlConn.getInputStream());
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

	public String getMpIMEI() {
		return mpIMEI;
	}

	public void setMpIMEI(String mpIMEI) {
		this.mpIMEI = mpIMEI;
	}

	public String getActivityPKId() {
		return activityPKId;
	}

	public void setActivityPKId(String activityPKId) {
		this.activityPKId = activityPKId;
	}

}
