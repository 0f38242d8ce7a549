/*
 * Stores and reads member news of several info types through a DAO and refreshes them from an HTTP
 * feed. getMemberNews first asks the DAO for the newest stored item of each of five types. It puts
 * their ids into one signed request, parses the XML reply and saves the list when its return code
 * is 0. The new-flag methods count or clear unread items, and queryAllIsNew chooses between two
 * DAO counts.
 */
package cn.dornerix.android.e3544062.api.impl;

import android.content.Context;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.api.WxInfoOperations;
import cn.dornerix.android.e3544062.dao.WxInfoDao;
import cn.dornerix.android.e3544062.dao.impl.WxInfoDaoImpl;
import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.model.MemberNewsList;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;

/**
 * Description:  	微信信息接口实现类  
 */

public class WxInfoTemplate implements WxInfoOperations {
	
	private WxInfoDao wxInfoDao;
	
	public WxInfoTemplate (Context context) {
		super();
		this.wxInfoDao = new WxInfoDaoImpl(context);
	}

	public void saveMemberNews(MemberNews info) {
		wxInfoDao.addWxInfo(info);
	}

	public MemberNewsList queryByMemberPkId(String memberPKId, String infoType) {
		return wxInfoDao.queryByMemberPkId(memberPKId, infoType);
	}
	
	public MemberNews queryMaxMemberNews(String memberPKId, String infoType){
		return wxInfoDao.queryMaxMemberNews(memberPKId, infoType);
	}

	public void getMemberNews(String memberPKId) {
		HttpURLConnection urlConn = null;
		try{
			//首先获取本地最大的pkid的数据
			String maxMemberNewsPkid = "0";
			String maxTopNewsPkid = "0";
			String maxMarketingNewsPkid = "0";
			String maxJPMessagePkid = "0";
			String maxPersonBulletinsPkid = "0";
			// One variable is reused for all five lookups; each result is read before the next
			// query replaces it.
			MemberNews memberNews = wxInfoDao.queryMaxMemberNews(memberPKId, Constants.WX_INFO_TYPE_NEWS);
			if(memberNews != null){
				maxMemberNewsPkid = memberNews.getInfoPKId();
			}
			memberNews = wxInfoDao.queryMaxMemberNews(memberPKId, Constants.WX_INFO_TYPE_TOP);
			if(memberNews != null){
				maxTopNewsPkid = memberNews.getInfoPKId();
			}
			memberNews = wxInfoDao.queryMaxMemberNews(memberPKId, Constants.WX_INFO_TYPE_MARKET);
			if(memberNews != null){
				maxMarketingNewsPkid = memberNews.getInfoPKId();
			}
			memberNews = wxInfoDao.queryMaxMemberNews(memberPKId, Constants.WX_INFO_TYPE_BEST);
			if(memberNews != null){
				maxJPMessagePkid = memberNews.getInfoPKId();
			}
			memberNews = wxInfoDao.queryMaxMemberNews(memberPKId, Constants.WX_INFO_TYPE_ANNOUNCE);
			if(memberNews != null){
				maxPersonBulletinsPkid = memberNews.getInfoPKId();
			}
			String strUrl = "http://api.example/WeiXin/News/GetWeiXinNews.ashx?MemberPKId=MEMBER_PK_ID&Sign=SIGN&MaxMemberNewsPKId=MAX_NEWS_PKID&MaxTopNewsPKId=MAX_TOP_PKID&MaxMarketingNewsPKId=MAX_MARKET_PKID&MaxJPMessagePKId=MAX_BEST_PKID&MaxPersonBulletinsPKId=MAX_ANNOUNCE_PKID";
			// The signature and the MemberPKId query value come from Constants.MEMBER_PK_ID with
			// an empty user id; the memberPKId argument only drives the local lookups.
			String sign = NetworkTool.getSign(Constants.MEMBER_PK_ID, "");
			// replaceAll treats each placeholder as a regular expression; the tokens contain only
			// letters and underscores, so they match literally.
			strUrl = strUrl.replaceAll("MEMBER_PK_ID", Constants.MEMBER_PK_ID)
							.replaceAll("SIGN", sign)
							.replaceAll("MAX_NEWS_PKID", maxMemberNewsPkid)
							.replaceAll("MAX_TOP_PKID", maxTopNewsPkid)
							.replaceAll("MAX_MARKET_PKID", maxMarketingNewsPkid)
							.replaceAll("MAX_BEST_PKID", maxJPMessagePkid)
							.replaceAll("MAX_ANNOUNCE_PKID", maxPersonBulletinsPkid);
			urlConn = NetworkTool.getContentStream(strUrl);
			if (urlConn != null) {
				MemberNewsList memberNewsList = XmlUtil.XmlParserWxInfo(urlConn.getInputStream(), "3");
				// Nothing is saved when parsing returns null or a nonzero return code.
				if(memberNewsList != null && memberNewsList.getReturnCode() == 0){
					wxInfoDao.addWxInfoList(memberNewsList);
				}
			}
		} catch (Exception e) {
			// Failures at any step are printed and swallowed, leaving stored news unchanged.
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	public int queryAllIsNew(String memberPKId, int hasAnnounce) {
		int result = 0;
		// Only 0 selects the DAO count over all types; any other value uses queryNoAncIsNew
		// instead.
		if(hasAnnounce == 0){
			result = wxInfoDao.queryAllIsNew(memberPKId);
		}else{
			result = wxInfoDao.queryNoAncIsNew(memberPKId);
		}
		return result;
	}

	public int queryIsNew(String memberPKId, String infoType) {
		return wxInfoDao.queryIsNew(memberPKId, infoType);
	}

	public void updateIsNew(String memberPKId, String infoType) {
		wxInfoDao.updateIsNew(memberPKId, infoType);
	}

}
