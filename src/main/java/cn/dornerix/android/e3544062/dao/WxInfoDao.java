/*
 * Declares news storage for a member: single and list inserts, a lookup by info type, a
 * single-item lookup, three int counts and a per-type update.
 */
package cn.dornerix.android.e3544062.dao;

import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.model.MemberNewsList;

public interface WxInfoDao {

	/*增加*/
	void addWxInfo(MemberNews wxInfo);
	
	/*增加*/
	void addWxInfoList(MemberNewsList wxInfos);

	MemberNewsList queryByMemberPkId(String memberPkId, String infoType);
	
	MemberNews queryMaxMemberNews(String memberPkId, String infoType);

	int queryIsNew(String memberPkId, String infoType);
	
	int queryAllIsNew(String memberPkId);
	
	int queryNoAncIsNew(String memberPkId);
	
	void updateIsNew(String memberPkId, String infoType);
	
}
