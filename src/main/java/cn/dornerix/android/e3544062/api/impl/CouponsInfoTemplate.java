/*
 * Bridges a coupon DAO and an HTTP coupon feed. getCoupons reads the newest stored coupon for the
 * member and user, sends its activity id with a signature, and parses the XML reply. On return
 * code 0 it stores the coupons and marks any listed cancellations. The query and new-flag methods
 * pass straight through to the DAO.
 */
package cn.dornerix.android.e3544062.api.impl;

import android.content.Context;

import cn.dornerix.android.e3544062.api.CouponsInfoOperations;
import cn.dornerix.android.e3544062.dao.CouponsInfoDao;
import cn.dornerix.android.e3544062.dao.impl.CouponsInfoDaoImpl;
import cn.dornerix.android.e3544062.discount.Coupons;
import cn.dornerix.android.e3544062.discount.CouponsList;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;

/**
 * Description: 优惠券接口实现类   
 */

public class CouponsInfoTemplate implements CouponsInfoOperations {
	
	private CouponsInfoDao couponsInfoDao;
	
	public CouponsInfoTemplate(Context context){
		couponsInfoDao = new CouponsInfoDaoImpl(context);
	}

	/**
	 * pageNo fills the interface's reqIndex parameter and is passed unchanged to the DAO.
	 */
	public CouponsList queryByMemberPkId(String memberPKId, String userPKId, int pageNo) {
		return couponsInfoDao.queryByMemberPkId(memberPKId, userPKId, pageNo);
	}

	public void getCoupons(String memberPkId, String userPkid) {
		HttpURLConnection urlConn = null;
		try{
			Coupons maxCoupons = couponsInfoDao.queryMaxCoupons(memberPkId, userPkid);
			// "0" is sent when nothing is stored yet for this member and user.
			String maxActivityPkid = "0";
			if(maxCoupons != null){
				maxActivityPkid = maxCoupons.getActivityPKId();
			}
			String strUrl = "http://api.example/Sns/Coupon/GetCouponActivity.ashx?MemberPKId=MEMBER_PK_ID&UserPKId=USER_PKID&Sign=SIGN&MaxActivityPKId=MAX_ACTIVITY_PKID";
			// The signature is built from the same member and user ids that go into the URL.
			String sign = NetworkTool.getSign(memberPkId, userPkid);
			strUrl = strUrl.replaceAll("MEMBER_PK_ID", memberPkId).
				replaceAll("USER_PKID", userPkid).
				replaceAll("SIGN", sign).
				replaceAll("MAX_ACTIVITY_PKID", maxActivityPkid);
			// A null connection means nothing is parsed or stored.
			urlConn = NetworkTool.getContentStream(strUrl);
			if (urlConn != null) {
				CouponsList couponsList = XmlUtil.XmlParserCoupons(urlConn.getInputStream());
				if(couponsList != null && couponsList.getReturnCode() == 0){
					couponsInfoDao.addCouponsInfoList(couponsList, userPkid);
					// Cancellations are applied only when the field is non-null and non-empty, and
					// only after the new coupons are added.
					if(couponsList.getCanceledItems() != null && !"".equals(couponsList.getCanceledItems())){
						couponsInfoDao.updateCanceled(memberPkId, userPkid, couponsList.getCanceledItems());
					}
				}
			}
		}catch(Exception e){
			// Failures are printed and swallowed, so callers get no signal that nothing was
			// stored.
			e.printStackTrace();
		}finally{
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		
	}

	public int queryIsNew(String memberPkId, String userPkid) {
		return couponsInfoDao.queryIsNew(memberPkId, userPkid);
	}

	public void updateIsNew(String memberPkId, String userPkid) {
		couponsInfoDao.updateIsNew(memberPkId, userPkid);
	}

}
