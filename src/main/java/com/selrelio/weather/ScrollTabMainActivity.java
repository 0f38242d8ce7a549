package com.selrelio.weather;

import android.app.Activity;
import android.os.Bundle;

/**
 * 天气预报
 */
public class ScrollTabMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll_tab_main);
	}
}
