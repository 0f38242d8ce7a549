/*
 * Declares how coupon use logs are stored, one at a time or as a list, and read back for a member
 * and user pair.
 */
package cn.dornerix.android.e3544062.dao;

import cn.dornerix.android.e3544062.discount.CouponsUsedLog;
import cn.dornerix.android.e3544062.discount.CouponsUsedLogList;

public interface CouponsUseLogDao {

	/*增加*/
	void addCouponsUsedLog(CouponsUsedLog couponsUsedLog);
	
	/*增加*/
	void addCouponsUsedLogList(CouponsUsedLogList couponsUsedLogs);

	CouponsUsedLogList queryByMemberPkId(String memberPkId, String userPkid);
	
}
