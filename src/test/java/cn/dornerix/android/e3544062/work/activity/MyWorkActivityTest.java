/*
 * Checks that an employee's work row in the user centre opens the work screen titled 我的工作, and
 * that the screen's back button finishes it; staff01 logs in first because only employees see that
 * row.
 */
package cn.dornerix.android.e3544062.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;
import cn.dornerix.android.e3544062.uc.activity.UCActivity;

public class MyWorkActivityTest extends ShopTestCase {

	@Test
	public void employeesAreaOpensFromTheUserCentreAndReturns() throws Exception {
		login("staff01", "staff123");
		UCActivity uc = launch(new Intent(RuntimeEnvironment.getApplication(), UCActivity.class));
		click(uc.findViewById(R.id.company_hr));
		MyWorkActivity work = next(uc);
		assertEquals("我的工作", text(work, R.id.title_my_work));

		click(work.findViewById(R.id.return_my_work));
		assertTrue(work.isFinishing());
	}
}
