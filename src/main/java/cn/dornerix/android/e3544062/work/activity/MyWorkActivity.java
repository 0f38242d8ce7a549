/*
 * Shows the my_work layout; its only behavior is a return button that finishes the activity and
 * goes back.
 */
package cn.dornerix.android.e3544062.work.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.dornerix.android.e3544062.R;

/**
 * 我的工作（雇员）
 */
public class MyWorkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_work);
		findViewById(R.id.return_my_work).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
