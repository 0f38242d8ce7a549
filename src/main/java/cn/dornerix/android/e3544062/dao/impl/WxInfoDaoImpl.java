/*
 * Caches member news items in table_wx_info, grouped by info_type, and tracks them with an is_new
 * flag. Inserts stamp member_pkId from Constants.MEMBER_PK_ID and set is_new to "0"; updateIsNew
 * sets it to "1" for one type. The three count queries differ only in their filter: one type, all
 * types, or all types except info_type '6'. The list and latest-item queries sort on info_pkId
 * descending, and each method opens and closes its own database handle.
 */
package cn.dornerix.android.e3544062.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.dao.WxInfoDao;
import cn.dornerix.android.e3544062.db.DBHelper;
import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.model.MemberNewsList;

public class WxInfoDaoImpl implements WxInfoDao {

	//首先创建DBHelper对象
	private DBHelper dbHelper;

	public WxInfoDaoImpl(Context context){
		dbHelper = new DBHelper(context);
	}
	
	@Override
	public void addWxInfo(MemberNews wxInfo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The member id is the constant rather than one taken from wxInfo; the other columns come
		// from the item, and every new row starts with is_new "0".
		values.put("member_pkId", Constants.MEMBER_PK_ID);
		values.put("info_type", wxInfo.getInfoType());
		values.put("info_pkId", wxInfo.getInfoPKId());
		values.put("info_title", wxInfo.getInfoTitle());
		values.put("info_desc", wxInfo.getInfoDesc());
		values.put("info_file_name", wxInfo.getInfoFileName());
		values.put("image_link_url", wxInfo.getImageLinkUrl());
		values.put("update_date_time", wxInfo.getUpdateDateTime());
		values.put("is_new", "0");
		
		db.insert("table_wx_info", null, values);
		db.close();
	}
	
	
	@Override
	public void addWxInfoList(MemberNewsList wxInfos){
		// A single handle covers all inserts, which run one by one without a transaction; an empty
		// list writes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for(MemberNews wxInfo:wxInfos.getDataList()){
			ContentValues values = new ContentValues();
			values.put("member_pkId", Constants.MEMBER_PK_ID);
			values.put("info_type", wxInfo.getInfoType());
			values.put("info_pkId", wxInfo.getInfoPKId());
			values.put("info_title", wxInfo.getInfoTitle());
			values.put("info_desc", wxInfo.getInfoDesc());
			values.put("info_file_name", wxInfo.getInfoFileName());
			values.put("image_link_url", wxInfo.getImageLinkUrl());
			values.put("update_date_time", wxInfo.getUpdateDateTime());
			values.put("is_new", "0");
			
			db.insert("table_wx_info", null, values);
		}
		db.close();
	}
	

	@Override
	public MemberNewsList queryByMemberPkId(String memberPkId, String infoType) {

		MemberNewsList newsInfos = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"member_pkId","info_type","info_pkId",
					"info_title","info_desc","info_file_name",
					"image_link_url","update_date_time"};
			// Sorting on info_pkId descending puts the largest id first in the returned list.
			String sortOrder = "info_pkId desc";
			
			Cursor cursor = db.query("table_wx_info", columns, "member_pkId=? and info_type=?", new String[]{memberPkId,infoType}, null, null, sortOrder);
			
			// Created after the query succeeds: no matches give an empty list, while an exception
			// gives null.
			newsInfos = new MemberNewsList();
			while(cursor.moveToNext()){
				MemberNews wxInfo = new MemberNews();
				// Indices follow the columns array, from 0 for member_pkId to 7 for
				// update_date_time.
				wxInfo.setMemberPKId(cursor.getString(0));
				wxInfo.setInfoType(cursor.getString(1));
				wxInfo.setInfoPKId(cursor.getString(2));
				wxInfo.setInfoTitle(cursor.getString(3));
				wxInfo.setInfoDesc(cursor.getString(4));
				wxInfo.setInfoFileName(cursor.getString(5));
				wxInfo.setImageLinkUrl(cursor.getString(6));
				wxInfo.setUpdateDateTime(cursor.getString(7));
				newsInfos.getDataList().add(wxInfo);
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			newsInfos = null;
		}
		return newsInfos;
	
	}
	

	/* (non-Javadoc)
	 * @see cn.dornerix.android.e3544062.dao.WxInfoDao#queryMaxMemberNews(java.lang.String, java.lang.String)
	 */
	@Override
	public MemberNews queryMaxMemberNews(String memberPkId, String infoType) {
		// Reads only the first row of the descending sort and stops, so just the item with the
		// largest info_pkId is built, with only its id, type, title and update time filled; the
		// result is null when nothing matches or the query throws.
		MemberNews wxInfo = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"info_pkId","info_type",
					"info_title","update_date_time"};
			String sortOrder = "info_pkId desc";
			
			Cursor cursor = db.query("table_wx_info", columns, "member_pkId=? and info_type=?", new String[]{memberPkId,infoType}, null, null, sortOrder);
			
			while(cursor.moveToNext()){
				wxInfo = new MemberNews();
				wxInfo.setInfoPKId(cursor.getString(0));
				wxInfo.setInfoType(cursor.getString(1));
				wxInfo.setInfoTitle(cursor.getString(2));
				wxInfo.setUpdateDateTime(cursor.getString(3));
				break;
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return wxInfo;
	}
	

	@Override
	public int queryIsNew(String memberPkId, String infoType) {
		int iCnt = 0;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"info_pkId"};
			// Counts one type's rows whose is_new is '0' for the member; any exception leaves the
			// result at 0.
			Cursor cursor = db.query("table_wx_info", columns, "member_pkId=? and info_type=? and is_new='0'", new String[]{memberPkId,infoType}, null, null, null);
			
			iCnt = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return iCnt;
	}
	
	@Override
	public int queryAllIsNew(String memberPkId) {
		int iCnt = 0;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"info_pkId"};
			// Counts the same way as queryIsNew but across every info_type for the member.
			Cursor cursor = db.query("table_wx_info", columns, "member_pkId=?  and is_new='0'", new String[]{memberPkId}, null, null, null);
			
			iCnt = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return iCnt;
	}
	

	/* (non-Javadoc)
	 * @see cn.dornerix.android.e3544062.dao.WxInfoDao#queryNoAncIsNew(java.lang.String)
	 */
	@Override
	public int queryNoAncIsNew(String memberPkId) {
		int iCnt = 0;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"info_pkId"};
			// Counts like queryAllIsNew but leaves out rows whose info_type is '6'.
			Cursor cursor = db.query("table_wx_info", columns, "member_pkId=?  and is_new='0' and info_type<>'6'", new String[]{memberPkId}, null, null, null);
			
			iCnt = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return iCnt;
	}


	@Override
	public void updateIsNew(String memberPkId, String infoType){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_new", "1");
		// Sets is_new to "1" on every row of one type, which brings queryIsNew for that type to 0
		// and removes those rows from the other two counts.
		db.update("table_wx_info", values,"member_pkId=? and info_type=?",new String[]{memberPkId,infoType});
		db.close();
	}
	
}
