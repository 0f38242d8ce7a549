/*
 * Shows, for five news categories, the unread count and the latest item's title and time, and
 * opens a category list when a row is tapped. Each onResume reads the logged-in user and starts a
 * thread that fills counts and latest from WxInfoTemplate. The thread then messages the handler,
 * which updates the views on the UI thread. The parallel arrays share index order, so index i ties
 * a category to its row, count, title and date views. For non-staff, announcements hide their
 * count and text, and tapping that row leads to login.
 */
package cn.dornerix.android.e3544062.wx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.api.WxInfoOperations;
import cn.dornerix.android.e3544062.api.impl.WxInfoTemplate;
import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

/**
 * 最新资讯：各分类的未读条数和最新一条，点击进入分类列表
 */
public class WxInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * All five arrays must keep the same order; the handler treats the last index as the
	 * staff-only category.
	 */
	private static final String[] TYPES = { Constants.WX_INFO_TYPE_NEWS, Constants.WX_INFO_TYPE_TOP,
			Constants.WX_INFO_TYPE_MARKET, Constants.WX_INFO_TYPE_BEST, Constants.WX_INFO_TYPE_ANNOUNCE };
	private static final int[] ROWS = { R.id.wx_info_news, R.id.wx_info_top, R.id.wx_info_market, R.id.wx_info_best,
			R.id.wx_info_announce };
	private static final int[] CNTS = { R.id.news_cnt, R.id.top_cnt, R.id.market_cnt, R.id.best_cnt, R.id.announce_cnt };
	private static final int[] INFOS = { R.id.info_news, R.id.info_top, R.id.info_market, R.id.info_best,
			R.id.info_announce };
	private static final int[] DTS = { R.id.dt_news, R.id.dt_top, R.id.dt_market, R.id.dt_best, R.id.dt_announce };

	private Context context;
	private User mLoginUser;
	/**
	 * Written by the loader thread and read by the handler once the thread's message arrives.
	 */
	private final int[] counts = new int[TYPES.length];
	private final MemberNews[] latest = new MemberNews[TYPES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wx_info);
		context = this;
		findViewById(R.id.return_wx).setOnClickListener(this);
		for (int row : ROWS) {
			findViewById(row).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so a login made on another screen changes the announcement row
		// on return.
		mLoginUser = Application.getInstance().getmLoginUser();
		findViewById(R.id.progressBar_getWxInfo).setVisibility(View.VISIBLE);
		// A new thread starts on every resume, and each one sends its own message when done.
		new LoadWxInfoThread().start();
	}

	/**
	 * 公告只对雇员显示条数
	 */
	private boolean isStaff() {
		// A null user, or any type other than 1, counts as not staff.
		return mLoginUser != null && mLoginUser.getUserType() == 1;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.progressBar_getWxInfo).setVisibility(View.GONE);
			for (int i = 0; i < TYPES.length; i++) {
				TextView cnt = (TextView) findViewById(CNTS[i]);
				// Only the last category is ever restricted; for it, non-staff see no count and
				// empty title and date.
				boolean staffOnly = i == TYPES.length - 1 && !isStaff();
				// A zero count hides the badge; counts[2] = 3 shows "3" on the market row.
				cnt.setVisibility(counts[i] > 0 && !staffOnly ? View.VISIBLE : View.GONE);
				cnt.setText(String.valueOf(counts[i]));
				// A category with no latest item keeps whatever title and date text its views
				// already had.
				if (latest[i] != null) {
					((TextView) findViewById(INFOS[i])).setText(staffOnly ? "" : latest[i].getInfoTitle());
					((TextView) findViewById(DTS[i])).setText(staffOnly ? "" : latest[i].getUpdateDateTime());
				}
			}
		}
	};

	/**
	 * 统计各分类（资讯在启动时已从服务器加载）
	 */
	public class LoadWxInfoThread extends Thread {
		@Override
		public void run() {
			// Two queries per category; their results go into the shared arrays at the same index.
			WxInfoOperations wxInfoTp = new WxInfoTemplate(context);
			for (int i = 0; i < TYPES.length; i++) {
				counts[i] = wxInfoTp.queryIsNew(Constants.MEMBER_PK_ID, TYPES[i]);
				latest[i] = wxInfoTp.queryMaxMemberNews(Constants.MEMBER_PK_ID, TYPES[i]);
			}
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.return_wx) {
			finish();
			return;
		}
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				// A non-staff tap on announcements opens login with flag 1 and closes this screen;
				// any other row opens WxListActivity with the category type as flag.
				if (Constants.WX_INFO_TYPE_ANNOUNCE.equals(TYPES[i]) && !isStaff()) {
					Intent login = new Intent(this, LoginActivity.class);
					login.putExtra("flag", 1);
					startActivity(login);
					finish();
				} else {
					Intent intent = new Intent(this, WxListActivity.class);
					intent.putExtra("flag", TYPES[i]);
					startActivity(intent);
				}
			}
		}
	}
}
