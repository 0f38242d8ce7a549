package com.Zxing.Demo;

import android.app.Activity;
import android.os.Bundle;

/**
 * 二维码扫描
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
