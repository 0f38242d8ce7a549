package cn.dornerix.android.e3544062.api;

import android.content.Context;

import cn.dornerix.android.e3544062.model.CompanyInfo;

/**
 * Description:  	公司信息接口模板   
 */

public interface CompanyInfoOperations {

	/**
	 * 从服务器获取公司信息，并保存到数据库
	 * @param memberPkId 会员Id
	 * @param context
	 * @return
	 */
	CompanyInfo getCompanyInfo(String memberPkId, Context context);
	
	/**
	* 保存公司信息
	* @param company
	*/
	void saveCompanyInfo(CompanyInfo company);
	
	/**
	* 通过会员号 删除
	* @param memberPKId
	*/
	void deleteByMemberPkId(String memberPKId);
	
	/**
	 * @param memberPKId
	 */
	CompanyInfo queryByMemberPkId(String memberPKId);


	/**
	 * getCompanyInfo calls this instead of saveCompanyInfo when a record for the member is already
	 * stored.
	 */
	void update(CompanyInfo company);

}
