/*
 * Asks for the current lottery activity with a GET that carries only the member id and a
 * signature, and parses the reply into an AwardAct. That object is stored through setReturnObj.
 * Any exception, from the network or from parsing, yields RETURN_CODE_NET_ERROR, and the
 * connection is always disconnected.
 */
package cn.dornerix.android.e3544062.discount.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.discount.AwardAct;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;

/**
 * 获取当前抽奖活动
 * 
 */
public class GetCurrentLotteryActivityThread extends NetApiThread {

	@Override
	protected int getWebService() {
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GetCurrentLotteryActivity");
			String strUrl="http://api.android.coupon-service.example/Sns/Lottery/GetCurrentLotteryActivity.ashx?MemberPKId=MEMBER_PK_ID&Sign=SIGN";
			// This request has no user- or activity-specific parameter, so the signed part is the
			// empty string.
			String sign=NetworkTool.getSign(Constants.MEMBER_PK_ID,"");
			strUrl=strUrl.replaceAll("MEMBER_PK_ID", Constants.MEMBER_PK_ID);
			// SIGN is replaced last so that no earlier placeholder pass alters the computed
			// signature. The lowercase "Sign=" key stays as it is because matching is
			// case-sensitive.
			strUrl=strUrl.replaceAll("SIGN", sign);
			urlConn= NetworkTool.getContentStream(strUrl);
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

}
