package cn.dornerix.android.e3544062.uc.api;

import android.content.Context;

import cn.dornerix.android.e3544062.model.CompanyInfo;

/**
 * 是否收藏产品的本地化操作
 */

public interface ProductFavorityInfoOperations { 
	/**
	 * 保存租机经销商信息
	 * @param companyInfo
	 */
	public void saveCompanyInfo(CompanyInfo companyInfo);
	
	/**
	 * 清除租机经销商信息
	 * @param memberPkId
	 */
	public void deleteByMemberPkId(String memberPkId);
	
	/**
	 * 根据MemberPKId，获取租机经销商信息
	 * @param memberPkId
	 * @return
	 */
	public CompanyInfo queryByMemberPkId(String memberPkId);
	
	/**
	 * 更新租机经销商信息
	 * @param companyInfo
	 */
	public void update(CompanyInfo companyInfo);
	
	/**
	 * 获取租机经销商信息
	 * @param memberPKId
	 * @param context
	 * @return
	 */
	public CompanyInfo getCompanyInfo(String memberPKId,android.content.Context context);
}
