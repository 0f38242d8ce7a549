/*
 * Holds the compile-time settings for one member id: download and web addresses built from
 * MEMBER_PK_ID, the SQLite database name and version, and the create and drop SQL for the company,
 * news, coupon-log and coupon tables. A static block derives relativePath from the member id, and
 * the APK download and splash-image addresses append it, so those two fields depend on the order
 * of static initialization. Many URLs carry uppercase tokens such as KEY_WORDS or COMPANY_ADDRESS
 * that callers must replace before use. LoadingActivity reads MEMBER_PK_ID and START_PAGE_PIC_PATH
 * from here.
 */
package cn.dornerix.android.e3544062;

import android.annotation.SuppressLint;

public class Constants {
	
	/**
	 * The member id is written into this literal by hand rather than concatenated from
	 * MEMBER_PK_ID. Changing the member id therefore does not change this address, and the same
	 * holds for COUPONS_SHARE_URL.
	 */
	public static final String APK_DOWNLOAD_URL_WX = "http://amarket.m.appvendor.example/Apps/3544062.aspx";
	
	/**
	 * 会员ID
	 */
	public static final String MEMBER_PK_ID = "3544062";
	
	/**
	 * Not final, so it starts as "" and is filled in by the static block below. Fields declared
	 * after that block read the computed value. A field that uses it but is moved above the block
	 * would still see "".
	 */
	static String relativePath = "";

	static {
		
		// Splits the member id into two three-digit directory levels, millions and thousands,
		// zero-padded by "%03d".
		StringBuilder path = new StringBuilder();
		// Worked example for "3544062": 3544062 % 1000000000 = 3544062, and / 1000000 = 3, giving
		// "003". Then 3544062 % 1000000 = 544062, and / 1000 = 544, giving "544". The result is
		// "003/544". A non-numeric id would make Integer.valueOf throw during class
		// initialization.
		path.append(String.format("%03d", 
				Integer.valueOf(MEMBER_PK_ID) % 1000000000 / 1000000))
				.append("/")
				.append(String.format("%03d", 			
				Integer.valueOf(MEMBER_PK_ID) % 1000000 / 1000));
		
		// APK_DOWNLOAD_URL and PIC_START_PAGE concatenate this value once, when the class is
		// initialized. Reassigning relativePath later does not change them.
		relativePath = path.toString();
	}
	
	/**
	 * apk 下载地址
	 */
	public static final String APK_DOWNLOAD_URL = "http://download.appvendor.example/AndroidApp/" 
			+ relativePath + "/com.ebdoor.android." + MEMBER_PK_ID + ".apk";
	
	/**
	 * apk 文件大小
	 */
	public static final Integer APK_FILE_SIZE = 9000000;

	/*********************************************** 数据表相关 **********************************************/
	/************************************* 公司信息表 ******************************************************************/
	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "ebdoor.db";
	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 5;
	/**
	 * 公司信息表名称
	 */
	public static final String TABLE_COMPANY_INFO = "table_company_info";
	/**
	 * 创建公司信息表 SQL 
	 */
	public static final String CREATE_COMPANY_INFO_TABLE = "create table " + TABLE_COMPANY_INFO + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "member_pkId text not null," // 会员ID
			+ "tel400 text,"	// 400 客服电话
			+ "link_tel_phone text,"	// 咨询电话
			+ "link_mobile_phone text,"	// 移动电话
			+ "tencent_weibo text," // 腾讯微博
			+ "sina_weibo text," // 新浪微博
			+ "company_adv text," // 会员广告
			+ "company_add text,"	// 地址
			+ "Company_LocationLongitude text,"	// 所在位置经度
			+ "Company_LocationLatitude text" // 所在位置纬度
			+ ")";

	/**
	 * 删除 公司信息表 SQL 
	 */
	public static final String DROP_COMPANY_INFO_TABLE = " drop table " + TABLE_COMPANY_INFO;
	
	
	/*********************************************** Start 最新资讯相关 **********************************************/
	/**
	 * 最新资讯表名称
	 */
	public static final String TABLE_WX_INFO = "table_wx_info";
	/**
	 * 创建最新资讯表 SQL 
	 */
	public static final String CREATE_WX_INFO_TABLE = "create table " + TABLE_WX_INFO + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "member_pkId text not null," // 会员ID
			+ "info_type text,"	// 资讯类型
			+ "info_pkId integer,"	// 资讯流水号
			+ "info_title text,"	// 资讯标题
			+ "info_desc text," // 资讯描述
			+ "info_file_name text," // 图片文件名
			+ "image_link_url text," // 图片链接
			+ "update_date_time text," // 更新时间
			+ "is_new text" // 是否为新数据
			+ ")";

	/**
	 * 删除 最新资讯表 SQL 
	 */
	public static final String DROP_WX_INFO_TABLE = " drop table " + TABLE_WX_INFO;
	
	/**
	 * 最新资讯大分类
	 */
	public static final String WX_INFO_TYPE_NEWS = "2";
	/**
	 * Category codes are plain strings ("2" to "6" here), so they must be compared with equals
	 * rather than by reference.
	 */
	public static final String WX_INFO_TYPE_TOP = "3";
	public static final String WX_INFO_TYPE_MARKET = "4";
	public static final String WX_INFO_TYPE_BEST = "5";
	public static final String WX_INFO_TYPE_ANNOUNCE = "6";
	
	/**
	 * 微信资讯 数据 URL
	 */
	public static final String WX_INFO_DATA_URL = "http://api.android.appvendor.example/WeiXin/News/GetWeiXinNews.ashx";
	/**
	 * 资讯 数据URL
	 */
	public static final String WX_INFO_DATA_URL_NEWS = "http://api.android.appvendor.example/WeiXin/MemberNews/GetMemberNews.ashx";
	/**
	 * Unlike the shop URLs further down, none of these endpoints embeds the member id.
	 */
	public static final String WX_INFO_DATA_URL_TOP = "http://api.android.appvendor.example/WeiXin/TopNewes/GetTopNews.ashx";
	public static final String WX_INFO_DATA_URL_MARKET = "http://api.android.appvendor.example/WeiXin/MarketingNews/GetMarketingNews.ashx";
	public static final String WX_INFO_DATA_URL_BEST = "http://api.android.appvendor.example/WeiXin/JPMessage/GetJPMessage.ashx";
	public static final String WX_INFO_DATA_URL_ANNOUNCE = "http://api.android.appvendor.example/WeiXin/PersonBulletins/GetPersonBulletins.ashx";

	
	/*********************************************** End 最新资讯相关 **********************************************/
	
	/*********************************************** Start 优惠券相关 **********************************************/
	
	/**
	 * 优惠券使用日志表名称
	 */
	public static final String TABLE_COUPONS_USE_LOG = "table_coupons_use_log";
	/**
	 * 创建优惠券使用日志表 SQL 
	 */
	public static final String CREATE_COUPONS_USE_LOG_TABLE = "create table " + TABLE_COUPONS_USE_LOG + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "member_pkId text not null," // 会员ID
			+ "user_pKId text,"	// 用户ID
			+ "coupon_no text,"	// 优惠券编码
			+ "person_mobile text,"	// 手机号码
			+ "exchange_dateTime text,"	// 兑现时间
			+ "person_name text," // 持有人
			+ "exchanger_place text" // 兑现地点
			+ ")";

	/**
	 * 删除 优惠券使用日志表 SQL 
	 */
	public static final String DROP_COUPONS_USE_LOG_TABLE = " drop table " + TABLE_COUPONS_USE_LOG;

	/**
	 * 优惠券表名称
	 */
	public static final String TABLE_COUPONS_INFO = "table_coupons_info";
	/**
	 * 创建优惠券信息表 SQL 
	 */
	public static final String CREATE_COUPONS_INFO_TABLE = "create table " + TABLE_COUPONS_INFO + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "member_pkId text not null," // 会员ID
			+ "user_pKId text,"	// 用户ID
			+ "activity_pKId integer,"	// 优惠券活动流水号
			+ "activity_title text,"	// 优惠券活动标题
			+ "activity_content text," // 优惠券活动介绍
			+ "start_dateTime text," // 活动开始时间
			+ "end_dateTime text," // 活动结束时间
			+ "new_coupon_useCount text," // 新人礼券领取次数
			+ "color_type text," // 背景颜色类型
			+ "share_content text," // 分享内容
			+ "coupon_pKId text," // 优惠券流水号
			+ "coupon_no text," // 优惠券编码
			+ "item_content text," // 说明内容
			+ "is_canceled text," // 取消标识
			+ "is_new text" // 是否为新数据
			+ ")";
	/**
	 * 删除 优惠券信息表 SQL 
	 */
	public static final String DROP_COUPONS_INFO_TABLE = " drop table " + TABLE_COUPONS_INFO;
	
	/**
	 * 优惠券数据 URL
	 */
	public static final String COUPONS_DATA_URL = "http://api.android.appvendor.example/Sns/Coupon/GetCouponActivity.ashx";
	
	/**
	 * 优惠券分享 URL
	 * 格式： COUPONS_PKID 表示占位，需替换成优惠券活动流水号
	 */
	public static final String COUPONS_SHARE_URL = "http://shop.android.appvendor.example/Shops/3544062/Coupons/COUPONS_PKID.aspx";
	
	
	/**
	 * 优惠券每页显示数据条数
	 */
	public static final int COUPONS_DATA_PAGE_SIZE = 10;
	
	/*********************************************** End 优惠券相关 **********************************************/
	
	
	/**
	 * 加载的 URL
	 */
	public static final String BASIC_URL = "http://shop.android.appvendor.example/Api/GetCompanyInfo.ashx?MemberPKId=" + MEMBER_PK_ID;
	/**
	 * These are concatenations of constants, so each is a compile-time constant and is inlined
	 * into the classes that use it. Those classes must be recompiled if MEMBER_PK_ID changes.
	 */
	public static final String HOME_PAGE_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/";
	/**
	 * KEY_WORDS is a literal token in the path, to be replaced with the search term.
	 */
	public static final String SEARCH_SITE_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/Search/KEY_WORDS,1.aspx";
	public static final String SEND_MESSAGE_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/SendMessage.aspx";
	public static final String RECALL_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/Recall.aspx";
	public static final String COMPANY_INFO_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/CompanyInfo.aspx";
	public static final String CONTACT_US_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/ContactUs.aspx";
	public static final String WEI_XIN_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/WeiXin.aspx";
	public static final String CODE_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/CompanyQRcode.aspx";
	public static final String RECOMMENDED_PRODUCT_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/RecommendedProduct.aspx";
	public static final String SEARCH_SITE_INIT_URL = "http://shop.android.appvendor.example/shops/" + MEMBER_PK_ID +"/ProductList/-1,1.aspx";
	
	/**
	 * The search term goes directly after the trailing "word=". No encoding is applied here.
	 */
	public static final String PAGE_SEARCH_URL = "http://m.baidu.com/s?word=";	
	public static final String APP_SEARCH_URL = "http://m.baidu.com/app?action=search";
	/**
	 * Kept apart from APP_SEARCH_URL. Its leading "#" makes whatever follows part of the URL
	 * fragment, not the query string.
	 */
	public static final String APP_SEARCH_METHOD = "#word=";
	/**
	 * This address already ends in a fragment ("#search/"), so text added after it stays in the
	 * fragment.
	 */
	public static final String NEWS_SEARCH_URL = "http://m.baidu.com/news?#search/";
	/**
	 * KEY_WORDS is a placeholder token, as in SEARCH_SITE_URL.
	 */
	public static final String MAP_SEARCH_URL = "http://agent.mapagent.example/baiduMapSearch.do?searchKey=KEY_WORDS";
	/**
	 * Four tokens (COMPANY_ADDRESS, LOCATION_LONGITUDE, LOCATION_LATITUDE, COMPANY_NAME) must each
	 * be replaced. The coordinate tokens line up with the longitude and latitude columns of the
	 * company table.
	 */
	public static final String ARRIVAL_URL = "http://agent.mapagent.example/baiduMapArrival.do?address=COMPANY_ADDRESS&longitude=LOCATION_LONGITUDE&latitude=LOCATION_LATITUDE&companyNm=COMPANY_NAME";
	/**
	 * A market: scheme URI rather than http, with KEY_WORDS to be replaced.
	 */
	public static final String SEARCH_APP_URL = "market://search?q=KEY_WORDS";

	/**
	 * A bare file name with no directory, "3544062_start.jpg" for this id. LoadingActivity opens
	 * it with openFileInput, which reads from the app's private files directory.
	 */
	public static final String START_PAGE_PIC_PATH = MEMBER_PK_ID + "_start.jpg";
	/**
	 * Uses the same relativePath as the APK address, giving
	 * ".../AndroidShopApp/003/544/3544062_start.jpg".
	 */
	public static final String PIC_START_PAGE = "http://docs.appvendor.example/Image/AndroidShopApp/"  
			+ relativePath + "/" + MEMBER_PK_ID + "_start.jpg";

	/**
	 * The absolute path rebuilds the package directory as "cn.dornerix.android.e" plus the member
	 * id, matching this class's package. The annotation only silences lint's hard-coded-path
	 * warning.
	 */
	@SuppressLint("SdCardPath")
	public static final String WEBVIEW_CACHE_DB_PATH = "/data/data/cn.dornerix.android.e"
			+ MEMBER_PK_ID + "/databases/webviewCache.db";
	
	public static final String NO = "NO.";
	
}
