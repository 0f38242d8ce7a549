package cn.dornerix.android.e3544062.api;

import cn.dornerix.android.e3544062.discount.CouponsList;

/**
 * Description: 优惠券接口模板   
 */

public interface CouponsInfoOperations {

	/**
	 * 从数据库查询优惠券信息
	 * @param memberPkId
	 * @param userPkid
	 * @param reqIndex
	 * @return
	 */
	CouponsList queryByMemberPkId(String memberPkId, String userPkid, int reqIndex);
	
	/**
	 * 从服务器获取优惠券信息
	 * @param memberPkId
	 * @param userPkid
	 */
	void getCoupons(String memberPkId, String userPkid);
	
	/**
	 * 查询是否有新的优惠券信息
	 * @param memberPkId
	 * @param userPkid
	 * @return
	 */
	int queryIsNew(String memberPkId, String userPkid);
	
	/**
	 * 取消新优惠券标识
	 * @param memberPkId
	 * @param userPkid
	 */
	void updateIsNew(String memberPkId, String userPkid);
	
}
