/*
 * Declares coupon storage operations for a member and user pair: single and list inserts, a paged
 * lookup, a single-coupon lookup, an int count with its update, and a canceled update over a
 * string of activity ids.
 */
package cn.dornerix.android.e3544062.dao;

import cn.dornerix.android.e3544062.discount.Coupons;
import cn.dornerix.android.e3544062.discount.CouponsList;

public interface CouponsInfoDao {

	/*增加*/
	void addCouponsInfo(Coupons couponsInfo);
	
	/*增加*/
	void addCouponsInfoList(CouponsList couponsInfos,String userPkid );

	CouponsList queryByMemberPkId(String memberPkId, String userPkid,int pageNo);
	
	Coupons queryMaxCoupons(String memberPkId,String userPkid);

	int queryIsNew(String memberPkId, String userPkid);
	
	void updateIsNew(String memberPkId, String userPkid);

	void updateCanceled(String memberPkId, String userPkid,String activityPKIds);
}
