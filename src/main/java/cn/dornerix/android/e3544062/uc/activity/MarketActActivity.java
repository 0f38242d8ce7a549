/*
 * Menu screen linking to the coupon and shake screens, with a badge showing the number of new
 * coupons. On each resume with a logged-in user, startGetDataCntThread queries that count off the
 * main thread, stores it in couponsCnt and posts LOAD_DATA_SUCCESS. The handler then shows or
 * hides the badge. The user is read only in onCreate, so a login made after this activity was
 * created is not seen until it is created again.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.api.CouponsInfoOperations;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.discount.activity.CouponsActivity;
import cn.dornerix.android.e3544062.discount.activity.ShakeActivity;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

public class MarketActActivity extends Activity implements View.OnClickListener{
	private Button return_market;
	private RelativeLayout layout_ticket;
	private RelativeLayout layout_shake;
	private TextView txt_ticket_cnt;
	private Button btn_home;
	
	private Context context;
	private Application mApplication;
	private User mLoginUser;
	/**
	 * Written by the worker thread and read by the handler after the success message.
	 */
	private int couponsCnt = 0;
		
	private static final int LOAD_DATA_START = 0;
	private static final int LOAD_DATA_SUCCESS = LOAD_DATA_START + 1;
	private static final int LOAD_DATA_FAIL = LOAD_DATA_START + 2;
	
	@Override
	protected void onResume() {
		super.onResume();
		// With no user no query is made, and the badge stays hidden as set in initView.
		if(mLoginUser!=null)
			new startGetDataCntThread().start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_act);
		
		context=this;
		mApplication=Application.getInstance();
		mLoginUser=mApplication.getmLoginUser();
		
		initView();
	}
	
	private void initView() {
		btn_home=(Button) findViewById(R.id.btn_home);
		return_market=(Button) findViewById(R.id.return_market);
		layout_ticket=(RelativeLayout)findViewById(R.id.layout_ticket);
		layout_shake=(RelativeLayout)findViewById(R.id.layout_shake);
		txt_ticket_cnt=(TextView)findViewById(R.id.txt_ticket_cnt);
		// Hidden until a count greater than zero arrives.
		txt_ticket_cnt.setVisibility(View.GONE);
		
		btn_home.setOnClickListener(this);
		return_market.setOnClickListener(this);
		layout_ticket.setOnClickListener(this);
		layout_shake.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Drops rapid repeat taps before dispatching by view id.
		if(CommonUtil.isFastDoubleClick())
			return;
		switch(v.getId()){
		case R.id.btn_home:
			CommonUtil.goHome(this, mApplication);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.return_market:
			finish();
			break;	
		case R.id.layout_ticket:
			ticket();
			break;
		case R.id.layout_shake:
			shake();
			break;
		default:
			break;
		}	
	}
	
	private void ticket() {
		Intent intent=new Intent(this, CouponsActivity.class);
		startActivity(intent);
	}
	
	private void shake() {
		Intent intent=new Intent(this, ShakeActivity.class);
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	// 重新获取未读优惠卷数量并更新显示
	public class startGetDataCntThread extends Thread{
		@Override
		public void run() 
		{
			super.run();
			mUIHandler.sendEmptyMessage(LOAD_DATA_START);
			CouponsInfoOperations couponsInfoImpl=new CouponsInfoTemplate(context);
			// Runs on the worker thread; the count is stored before LOAD_DATA_SUCCESS is posted,
			// so the handler reads the new value.
			couponsCnt=couponsInfoImpl.queryIsNew(Constants.MEMBER_PK_ID, mLoginUser.getUserPKId());
			mUIHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
		}
	}
	
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA_SUCCESS:
					// For example, a count of 3 shows "3"; 0 or a negative count hides the badge.
					if(couponsCnt>0){
						txt_ticket_cnt.setVisibility(View.VISIBLE);
						txt_ticket_cnt.setText(String.valueOf(couponsCnt));
					}
					else{
						txt_ticket_cnt.setVisibility(View.GONE);					
					}
					break;
			}
		}
	};
}
