package cn.dornerix.android.e3544062.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.ShopTestCase;

public class MyWorkActivityTest extends ShopTestCase {

	@Test
	public void employeesAreaOpensAndReturns() throws Exception {
		// as UCActivity.showMyWork opens it for an employee (company_hr)
		MyWorkActivity work = launch(new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class));
		assertEquals("我的工作", text(work, R.id.title_my_work));

		click(work.findViewById(R.id.return_my_work));
		assertTrue(work.isFinishing());
	}
}
