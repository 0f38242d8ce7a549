/*
 * Stores company records in the SQLite table table_company_info through a DBHelper built from the
 * given Context. Each method opens a writable database, runs one insert, delete, query or update
 * matched on member_pkId, and closes the handle before returning. addCompanyInfo and update write
 * the same ten columns, and queryByMemberPkId reads them back in that order by column index.
 */
package cn.dornerix.android.e3544062.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dornerix.android.e3544062.dao.CompanyInfoDao;
import cn.dornerix.android.e3544062.db.DBHelper;
import cn.dornerix.android.e3544062.model.CompanyInfo;

public class CompanyInfoDaoImpl implements CompanyInfoDao {

	//首先创建DBHelper对象
	private DBHelper dbHelper;

	/**
	 * The helper is created once per DAO instance and shared by every method; the context is
	 * passed straight to DBHelper.
	 */
	public CompanyInfoDaoImpl(Context context){
		dbHelper = new DBHelper(context);
	}
	
	
	@Override
	public void addCompanyInfo(CompanyInfo companyInfo){
		// A new row is inserted without checking for an existing one, so two calls for the same
		// member give two rows unless the table's schema prevents it, and queryByMemberPkId then
		// returns whichever the cursor yields last.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("member_pkId", companyInfo.getMemberPKId());
		values.put("tel400", companyInfo.getTel400());
		values.put("link_tel_phone", companyInfo.getLinkTelphone());
		values.put("link_mobile_phone", companyInfo.getLinkMobilePhone());
		values.put("tencent_weibo", companyInfo.getTencentWeibo());
		values.put("sina_weibo", companyInfo.getSinaWeibo());
		values.put("company_adv", companyInfo.getCompanyAdv());
		values.put("company_add", companyInfo.getCompanyAdd());
		values.put("Company_LocationLongitude", companyInfo.getCompanyLocationLongitude());
		values.put("Company_LocationLatitude", companyInfo.getCompanyLocationLatitude());
		db.insert("table_company_info", null, values);
		db.close();
	}

	@Override
	public void deleteByMemberPkId(String memberPkId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row whose member_pkId equals the argument; when none matches, nothing
		// changes and no error is raised.
		db.delete("table_company_info","member_pkId=?",new String[]{memberPkId});
		db.close();
	}

	@Override
	public CompanyInfo queryByMemberPkId(String memberPkId) {

		// Stays null when no row matches or the query throws, so callers must check for null.
		CompanyInfo companyInfo = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] columns = {"member_pkId","tel400","link_tel_phone","link_mobile_phone","tencent_weibo",
					"sina_weibo","company_adv","company_add",
					"Company_LocationLongitude","Company_LocationLatitude"};

			Cursor cursor = db.query("table_company_info", columns, "member_pkId=?", new String[]{memberPkId}, null, null, null);
			
			// If several rows match, each pass replaces the object, so the last row read is the
			// one returned.
			while(cursor.moveToNext()){
				companyInfo = new CompanyInfo();
				// Indices follow the columns array, from 0 for member_pkId to 9 for the latitude.
				companyInfo.setMemberPKId(cursor.getString(0));
				companyInfo.setTel400(cursor.getString(1));
				companyInfo.setLinkTelphone(cursor.getString(2));
				companyInfo.setLinkMobilePhone(cursor.getString(3));
				companyInfo.setTencentWeibo(cursor.getString(4));
				companyInfo.setSinaWeibo(cursor.getString(5));
				companyInfo.setCompanyAdv(cursor.getString(6));
				companyInfo.setCompanyAdd(cursor.getString(7));
				companyInfo.setCompanyLocationLongitude(cursor.getString(8));
				companyInfo.setCompanyLocationLatitude(cursor.getString(9));
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return companyInfo;
	
	}

	@Override
	public void update(CompanyInfo companyInfo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("member_pkId", companyInfo.getMemberPKId());
		values.put("tel400", companyInfo.getTel400());
		values.put("link_tel_phone", companyInfo.getLinkTelphone());
		values.put("link_mobile_phone", companyInfo.getLinkMobilePhone());
		values.put("tencent_weibo", companyInfo.getTencentWeibo());
		values.put("sina_weibo", companyInfo.getSinaWeibo());
		values.put("company_adv", companyInfo.getCompanyAdv());
		values.put("company_add", companyInfo.getCompanyAdd());
		values.put("Company_LocationLongitude", companyInfo.getCompanyLocationLongitude());
		values.put("Company_LocationLatitude", companyInfo.getCompanyLocationLatitude());
		// Rows are matched on the record's own member id, which is also rewritten with the same
		// value; when no row exists, nothing is inserted.
		db.update("table_company_info", values,"member_pkId=?",new String[]{companyInfo.getMemberPKId()});
		db.close();
	}
	
}
