/*
 * Keeps coupons for a member and user pair in table_coupons_info and reads them back a page at a
 * time. Both insert methods take member_pkId from Constants.MEMBER_PK_ID rather than from the
 * coupon and start every row with is_new 0; updateIsNew later writes "1" to all of a pair's rows,
 * and updateCanceled writes is_canceled "1" for the listed activities. queryMaxCoupons returns the
 * largest activity_pKId and queryIsNew counts rows with is_new '0'. Each call opens and closes its
 * own database handle.
 */
package cn.dornerix.android.e3544062.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.dao.CouponsInfoDao;
import cn.dornerix.android.e3544062.db.DBHelper;
import cn.dornerix.android.e3544062.discount.Coupons;
import cn.dornerix.android.e3544062.discount.CouponsList;
import cn.dornerix.android.e3544062.util.CommonUtil;

public class CouponsInfoDaoImpl implements CouponsInfoDao {

	//首先创建DBHelper对象
	private DBHelper dbHelper;

	public CouponsInfoDaoImpl(Context context){
		dbHelper = new DBHelper(context);
	}
	
	
	@Override
	public void addCouponsInfo(Coupons couponsInfo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The member id comes from the constant, so any member the coupon object carries is
		// ignored; the user id does come from the coupon.
		values.put("member_pkId", Constants.MEMBER_PK_ID);
		values.put("user_pKId", couponsInfo.getUserPKId());
		values.put("activity_pKId", couponsInfo.getActivityPKId());
		values.put("activity_title", couponsInfo.getActivityTitle());
		values.put("activity_content", couponsInfo.getActivityContent());
		values.put("start_dateTime", couponsInfo.getStartDateTime());
		values.put("end_dateTime", couponsInfo.getEndDateTime());
		values.put("new_coupon_useCount", couponsInfo.getNewCouponUseCount());
		values.put("color_type", couponsInfo.getColorType());
		values.put("share_content", couponsInfo.getShareContent());
		values.put("coupon_pKId", couponsInfo.getCouponPKId());
		values.put("coupon_no", couponsInfo.getCouponNo());
		values.put("item_content", couponsInfo.getItemContent());
		// is_canceled is copied as given, whereas addCouponsInfoList derives it from the list's
		// canceled items.
		values.put("is_canceled", couponsInfo.getIsCanceled());	
		values.put("is_new", 0);	
		
		db.insert("table_coupons_info", null, values);
		db.close();
	}
	
	
	@Override
	public void addCouponsInfoList(CouponsList couponsInfos,String userPkid){
		// One database handle serves the whole loop and is closed after the last insert; each
		// coupon is a separate insert with no transaction around them.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for(Coupons couponsInfo : couponsInfos.getDataList()){
			ContentValues values = new ContentValues();
			values.put("member_pkId", Constants.MEMBER_PK_ID);
			// Every row gets the userPkid argument instead of the coupon's own user id, so the
			// whole list is filed under one user.
			values.put("user_pKId", userPkid);
			values.put("activity_pKId", couponsInfo.getActivityPKId());
			values.put("activity_title", couponsInfo.getActivityTitle());
			values.put("activity_content", couponsInfo.getActivityContent());
			values.put("start_dateTime", couponsInfo.getStartDateTime());
			values.put("end_dateTime", couponsInfo.getEndDateTime());
			values.put("new_coupon_useCount", couponsInfo.getNewCouponUseCount());
			values.put("color_type", couponsInfo.getColorType());
			values.put("share_content", couponsInfo.getShareContent());
			values.put("coupon_pKId", couponsInfo.getCouponPKId());
			values.put("coupon_no", couponsInfo.getCouponNo());
			values.put("item_content", couponsInfo.getItemContent());
			// CommonUtil.isCanceled is given the list's canceled items and this coupon's activity
			// id; true stores "1" and false stores "0".
			if(CommonUtil.isCanceled(couponsInfos.getCanceledItems(),couponsInfo.getActivityPKId())){
				values.put("is_canceled", "1");	
			}else{
				values.put("is_canceled", "0");	
			}
			values.put("is_new", 0);	
			
			db.insert("table_coupons_info", null, values);
		}
		db.close();
	}
	

	@Override
	public CouponsList queryByMemberPkId(String memberPkId, String userPkid,int pageNo) {

		CouponsList couponsInfos = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			// Rows are sorted by activity_pKId descending before paging, so page 0 holds the
			// largest ids.
			String sql = "select "+
			" member_pkId, user_pKId, activity_pKId, activity_title, activity_content, start_dateTime,"+
			"end_dateTime, new_coupon_useCount,color_type, share_content,coupon_pKId, coupon_no,"+
			"\titem_content, is_canceled  "+
		" from table_coupons_info where member_pkId=? and user_pKId=?  order by activity_pKId desc";
			
			// 每页10条
			sql +=" Limit " + String.valueOf(Constants.COUPONS_DATA_PAGE_SIZE);
			// pageNo is zero-based: with ten rows per page, pageNo 0 gives Offset 0 and pageNo 2
			// gives Offset 20, returning rows 21 to 30.
			sql +=" Offset " + String.valueOf(pageNo*Constants.COUPONS_DATA_PAGE_SIZE);
			String[] params = new String[2];
			params[0] = memberPkId;
			params[1] = userPkid;
			Cursor cursor = db.rawQuery(sql,params);
			
			// The list is created only after the query succeeds, so an empty page yields an empty
			// list while an exception yields null.
			couponsInfos = new CouponsList();

			while(cursor.moveToNext()){
				Coupons couponsInfo = new Coupons();
				// Column 0 (member_pkId) is selected but not copied; indices 1 to 13 follow the
				// order of the select list.
				couponsInfo.setUserPKId(cursor.getString(1));
				couponsInfo.setActivityPKId(cursor.getString(2));
				couponsInfo.setActivityTitle(cursor.getString(3));
				couponsInfo.setActivityContent(cursor.getString(4));
				couponsInfo.setStartDateTime(cursor.getString(5));
				couponsInfo.setEndDateTime(cursor.getString(6));
				couponsInfo.setNewCouponUseCount(cursor.getString(7));
				couponsInfo.setColorType(cursor.getString(8));
				couponsInfo.setShareContent(cursor.getString(9));
				couponsInfo.setCouponPKId(cursor.getString(10));
				couponsInfo.setCouponNo(cursor.getString(11));
				couponsInfo.setItemContent(cursor.getString(12));
				couponsInfo.setIsCanceled(cursor.getString(13));			
				couponsInfos.getDataList().add(couponsInfo);
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			couponsInfos = null;
		}
		return couponsInfos;
	
	}


	@Override
	public Coupons queryMaxCoupons(String memberPkId, String userPkid) {
		Coupons couponsInfo = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"activity_pKId"};
			String sortOrder = "activity_pKId desc";
			// Sorting descending and breaking after the first row yields the largest
			// activity_pKId; only that field is filled in, and null is returned when the pair has
			// no rows or the query fails.
			Cursor cursor = db.query("table_coupons_info", columns, "member_pkId=? and user_pKId=?", new String[]{memberPkId,userPkid}, null, null, sortOrder);
			
			while(cursor.moveToNext()){
				couponsInfo = new Coupons();
				couponsInfo.setActivityPKId(cursor.getString(0));
				break;
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return couponsInfo;
	}


	@Override
	public int queryIsNew(String memberPkId, String userPkid) {
		
		int iCnt = 0;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"activity_pKId"};
			// getCount gives the number of matching rows without reading them; a failure leaves
			// the count at 0, which looks the same as no matching rows.
			Cursor cursor = db.query("table_coupons_info", columns, "member_pkId=? and user_pKId=? and is_new='0'", new String[]{memberPkId,userPkid}, null, null, null);
			
			iCnt = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return iCnt;
	}


	@Override
	public void updateIsNew(String memberPkId, String userPkid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Marks every row of the pair, not just one page or one activity.
		values.put("is_new", "1");
		db.update("table_coupons_info", values,"member_pkId=? and user_pKId=?",new String[]{memberPkId, userPkid});
		db.close();
	}


	@Override
	public void updateCanceled(String memberPkId, String userPkid,String activityPKIds) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_canceled", "1");
		// activityPKIds is a comma-separated list; each piece is trimmed and updated on its own,
		// so "12, 15" updates activity 12 and then activity 15. A null argument throws
		// NullPointerException at split.
		for(String activityPKId : activityPKIds.split(",")){
			db.update("table_coupons_info", values,"member_pkId=? and user_pKId=? and activity_pKId=?",new String[]{memberPkId, userPkid,activityPKId.trim()});
		}
		db.close();
	}
	
}
