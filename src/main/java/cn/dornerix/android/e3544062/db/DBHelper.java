/*
 * Creates and migrates the local SQLite store "localstore.db". The store has four tables: company
 * contact and location data, info entries, active coupons and coupon exchange logs. Android calls
 * onCreate when the file does not exist yet, and onUpgrade when the version stored in the file is
 * lower than the one passed to the constructor. Both methods issue the same CREATE statements, so
 * a column change must be made in both places or fresh installs and upgraded installs will
 * disagree. Every table has an autoincrement id and a member_pkId column that cannot be null.
 */
package cn.dornerix.android.e3544062.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

    //版本号，每次数据库改版，要升级，否则会出现no such table异常
    private static final int DATABASE_VERSION = 5;

    /**
     * Lets the caller choose the file name and version; passing a version other than
     * DATABASE_VERSION changes when onUpgrade fires for that file.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * Usual entry point: fixes the file name and uses DATABASE_VERSION (5), so any stored version
     * below 5 triggers onUpgrade.
     */
    public DBHelper(Context context){
        super(context, "localstore.db", null, DATABASE_VERSION);
    }
    /**
     * Runs once, on first open of a missing file; it builds all four tables empty and inserts no
     * rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //企业信息表
        db.execSQL("create table table_company_info (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "tel400 text," +
                "link_tel_phone text," +
                "link_mobile_phone text," +
                "tencent_weibo text," +
                "sina_weibo text," +
                "company_adv text," +
                "company_add text," +
                "Company_LocationLongitude text," +
                "Company_LocationLatitude text)");
        
      //[wx]微信信息表
        db.execSQL("create table table_wx_info (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "info_type text," +
                "info_pkId integer," +
                "info_title text," +
                "info_desc text," +
                "info_file_name text," +
                "image_link_url text," +
                "update_date_time text," +
                "is_new text)");
        
      //有效红包表.
        db.execSQL("create table table_coupons_info (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "user_pKId text," +
                "activity_pKId integer," +
                "activity_title text," +
                "activity_content text," +
                "start_dateTime text," +
                "end_dateTime text," +
                "new_coupon_useCount text," +
                "color_type text," +
                "share_content text," +
                "coupon_pKId text," +
                "coupon_no text," +
                "item_content text," +
                "is_canceled text," +
                "is_new text)");
        
      //红包兑换信息表.
        db.execSQL("create table table_coupons_use_log (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "user_pKId text," +
                "coupon_no text," +
                "person_mobile text," +
                "exchange_dateTime text," +
                "person_name text," +
                "exchanger_place text)");
    }

    /**
     * Rebuilds tables rather than altering them, so every row in the dropped tables is lost on
     * each version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A plain DROP TABLE fails when the table is absent, so this assumes table_company_info
        // exists in every older file.
        db.execSQL(" drop table table_company_info");
        // Same column list as in onCreate.
        db.execSQL("create table table_company_info (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "tel400 text," +
                "link_tel_phone text," +
                "link_mobile_phone text," +
                "tencent_weibo text," +
                "sina_weibo text," +
                "company_adv text," +
                "company_add text," +
                "Company_LocationLongitude text," +
                "Company_LocationLatitude text)");

        // The other three tables are dropped only for files at version 4 or above; for example, 4
        // to 5 drops and recreates them, while 2 to 5 only creates them, which requires that they
        // did not exist before version 4.
        if(oldVersion > 3){
            db.execSQL(" drop table table_wx_info");
            db.execSQL(" drop table table_coupons_info");
            db.execSQL(" drop table table_coupons_use_log");
        }
        
      //[wx]微信信息表
        db.execSQL("create table table_wx_info (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "info_type text," +
                "info_pkId integer," +
                "info_title text," +
                "info_desc text," +
                "info_file_name text," +
                "image_link_url text," +
                "update_date_time text," +
                "is_new text)");
        
      //有效红包表.
        db.execSQL("create table table_coupons_info (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "user_pKId text," +
                "activity_pKId integer," +
                "activity_title text," +
                "activity_content text," +
                "start_dateTime text," +
                "end_dateTime text," +
                "new_coupon_useCount text," +
                "color_type text," +
                "share_content text," +
                "coupon_pKId text," +
                "coupon_no text," +
                "item_content text," +
                "is_canceled text," +
                "is_new text)");
        
      //红包兑换信息表.
        db.execSQL("create table table_coupons_use_log (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_pkId text not null," +
                "user_pKId text," +
                "coupon_no text," +
                "person_mobile text," +
                "exchange_dateTime text," +
                "person_name text," +
                "exchanger_place text)");
    }
}
