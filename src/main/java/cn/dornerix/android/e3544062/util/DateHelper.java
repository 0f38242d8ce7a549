/*
 * Date helpers that build a new SimpleDateFormat in the default locale on every call, so no
 * formatter is shared between threads. stringToDate returns null when parsing fails, and
 * formatDateToStr returns "" for a null date.
 */
package cn.dornerix.android.e3544062.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class DateHelper {

	public static Date stringToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDateToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 上午/下午 时:分
	 */
	public static String formatToAmPm(Date date) {
		// "a" gives the locale's AM/PM marker and "hh" the hour from 01 to 12. A null date throws.
		return new SimpleDateFormat("a hh:mm").format(date);
	}

	public static long getMillis(Date date) {
		return date.getTime();
	}
}
