/*
 * Keeps coupon use records in table_coupons_use_log and returns them for a member and user pair.
 * Both insert methods write the same seven columns, taking member_pkId from Constants.MEMBER_PK_ID
 * and the rest from each log entry, and queryByMemberPkId reads them back by column index with no
 * ordering clause. Each method opens its own database handle and closes it before returning.
 */
package cn.dornerix.android.e3544062.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.dao.CouponsUseLogDao;
import cn.dornerix.android.e3544062.db.DBHelper;
import cn.dornerix.android.e3544062.discount.CouponsUsedLog;
import cn.dornerix.android.e3544062.discount.CouponsUsedLogList;

public class CouponsUseLogDaoImpl implements CouponsUseLogDao {

	//首先创建DBHelper对象
	private DBHelper dbHelper;

	public CouponsUseLogDaoImpl(Context context){
		dbHelper = new DBHelper(context);
	}
	
	@Override
	public void addCouponsUsedLog(CouponsUsedLog couponsUsedLog){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The member id is the constant, so a log written here is found by queryByMemberPkId only
		// when that call passes the same value.
		values.put("member_pkId", Constants.MEMBER_PK_ID);
		values.put("user_pKId", couponsUsedLog.getUserPKId());
		values.put("coupon_no", couponsUsedLog.getCouponNo());
		values.put("person_mobile", couponsUsedLog.getPersonMobile());
		values.put("exchange_dateTime", couponsUsedLog.getExchangeDateTime());
		values.put("person_name", couponsUsedLog.getPersonName());	
		values.put("exchanger_place", couponsUsedLog.getExchangerPlace());	
		
		db.insert("table_coupons_use_log", null, values);
		db.close();
	}
	
	
	@Override
	public void addCouponsUsedLogList(CouponsUsedLogList couponsUsedLogs){
		// One handle serves the whole loop and each entry is a separate insert; an empty list
		// opens and closes the database without writing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for(CouponsUsedLog couponsUsedLog:couponsUsedLogs.getDataList()){
			ContentValues values = new ContentValues();
			values.put("member_pkId", Constants.MEMBER_PK_ID);
			values.put("user_pKId", couponsUsedLog.getUserPKId());
			values.put("coupon_no", couponsUsedLog.getCouponNo());
			values.put("person_mobile", couponsUsedLog.getPersonMobile());
			values.put("exchange_dateTime", couponsUsedLog.getExchangeDateTime());
			values.put("person_name", couponsUsedLog.getPersonName());	
			values.put("exchanger_place", couponsUsedLog.getExchangerPlace());	
			
			db.insert("table_coupons_use_log", null, values);
		}
		db.close();
	}
	

	@Override
	public CouponsUsedLogList queryByMemberPkId(String memberPkId, String userPkid) {

		CouponsUsedLogList couponsUsedLogInfos = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"member_pkId","user_pKId","coupon_no",
					"person_mobile","exchange_dateTime","person_name",
					"exchanger_place"};
	
			// No sort order is given, so the list comes back in whatever order SQLite returns the
			// rows.
			Cursor cursor = db.query("table_coupons_use_log", columns, "member_pkId=? and user_pKId=?", new String[]{memberPkId,userPkid}, null, null, null);
			
			// Created after the query succeeds: no matches give an empty list, while an exception
			// gives null.
			couponsUsedLogInfos = new CouponsUsedLogList();
			while(cursor.moveToNext()){
				CouponsUsedLog couponsUsedLog = new CouponsUsedLog();
				// Column 0, member_pkId, is selected but not stored in the log object; indices 1
				// to 6 follow the columns array.
				couponsUsedLog.setUserPKId(cursor.getString(1));
				couponsUsedLog.setCouponNo(cursor.getString(2));
				couponsUsedLog.setPersonMobile(cursor.getString(3));
				couponsUsedLog.setExchangeDateTime(cursor.getString(4));
				couponsUsedLog.setPersonName(cursor.getString(5));
				couponsUsedLog.setExchangerPlace(cursor.getString(6));
				couponsUsedLogInfos.getDataList().add(couponsUsedLog);
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			couponsUsedLogInfos = null;
		}
		return couponsUsedLogInfos;
	
	}
	
}
