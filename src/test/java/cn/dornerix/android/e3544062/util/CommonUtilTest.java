package cn.dornerix.android.e3544062.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.db.DBHelper;

public class CommonUtilTest extends ShopTestCase {

	@Test
	public void couponsOfCancelledActivitiesAreStoredAsCancelled() {
		new CouponsInfoTemplate(RuntimeEnvironment.getApplication()).getCoupons("3544062", "100001");

		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select activity_pKId, is_canceled from table_coupons_info", null);
		Map<String, String> canceled = new HashMap<String, String>();
		while (c.moveToNext()) {
			canceled.put(c.getString(0), c.getString(1));
		}
		c.close();
		db.close();
		assertEquals("1", canceled.get("40"));
		assertEquals("0", canceled.get("41"));
		assertEquals("0", canceled.get("42"));
	}
}
