package cn.dornerix.android.e3544062.api;

import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.model.MemberNewsList;

/**
 * Description:  	微信信息接口模板   
 */

public interface WxInfoOperations {

	/**
	* 保存微信信息
	* @param info
	*/
	void saveMemberNews(MemberNews info);
	

	/**
	 * @param memberPKId
	 * @param infoType
	 * @return MemberNewsList
	 */
	MemberNewsList queryByMemberPkId(String memberPKId, String infoType);
	
	/**
	 * 查询最新一条数据
	 * @param memberPKId
	 * @param infoType
	 * @return
	 */
	MemberNews queryMaxMemberNews(String memberPKId, String infoType);
	
	/**
	 * 从服务器获取数据
	 * @param memberPKId
	 */
	void getMemberNews(String memberPKId);
	
	/**
	 * @param memberPKId
	 * @param hasAnnounce
	 */
	int queryAllIsNew(String memberPKId, int hasAnnounce);
	
	/**
	 * @param memberPKId
	 * @param infoType
	 */
	int queryIsNew(String memberPKId, String infoType);
	
	/**
	 * @param memberPKId
	 * @param infoType
	 */
	void updateIsNew(String memberPKId, String infoType);
	
}
