/*
 * About screen with seven clickable views. One closes the screen, one opens the system notice
 * list, and five open RulesViewActivity with an int flag picking the page. Every click first
 * passes through CommonUtil.isFastDoubleClick, so a tap within 800 ms of the last accepted one is
 * ignored.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.CommonUtil;

/**
 * 关于：欢迎页、功能介绍、常见问题、系统公告、检查更新
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.return_about).setOnClickListener(this);
		findViewById(R.id.layout_welcome).setOnClickListener(this);
		findViewById(R.id.layout_func_introduce).setOnClickListener(this);
		findViewById(R.id.layout_basic_question).setOnClickListener(this);
		findViewById(R.id.layout_sys_info).setOnClickListener(this);
		findViewById(R.id.layout_check_update).setOnClickListener(this);
		findViewById(R.id.link_rules).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The throttle uses one static timestamp shared by the whole app, so a recent accepted tap
		// on another screen can also swallow this one.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.return_about:
			finish();
			break;
		case R.id.layout_welcome:
			showRules(0);
			break;
		case R.id.layout_func_introduce:
			showRules(1);
			break;
		case R.id.layout_basic_question:
			showRules(2);
			break;
		case R.id.layout_sys_info:
			startActivity(new Intent(this, AboutSysInfoListActivity.class));
			break;
		// The check-update row opens the page with flag 4; it does not start a download here.
		case R.id.layout_check_update:
			showRules(4);
			break;
		case R.id.link_rules:
			showRules(5);
			break;
		default:
			break;
		}
	}

	private void showRules(int flag) {
		Intent intent = new Intent(this, RulesViewActivity.class);
		// The page number is passed as an int extra under the key "flag".
		intent.putExtra("flag", flag);
		startActivity(intent);
	}
}
