/*
 * Declares the operations for a member's company record: add, delete by member id, look up by
 * member id, and update.
 */
package cn.dornerix.android.e3544062.dao;

import cn.dornerix.android.e3544062.model.CompanyInfo;

public interface CompanyInfoDao {

	/*增加*/
	void addCompanyInfo(CompanyInfo companyInfo);

	/*删除*/
	void deleteByMemberPkId(String memberPkId);
	
	CompanyInfo queryByMemberPkId(String memberPkId);
	
	void update(CompanyInfo companyInfo);
	
}
