/*
 * Shows a single coupon that arrives as a serialized Coupons extra under "coupons", plus its usage
 * rules. Status and color follow the same rules as the coupon list rows. onCreate runs initView to
 * bind views and listeners, then initData to fill them. The share button sends the same
 * text-plus-link message as the list, and the back button or back key closes the screen.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.discount.Coupons;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponsDetailActivity extends Activity implements View.OnClickListener {

	private Button share;
	private Button return_coupons_detail;
	private Coupons coupons;

	private TextView coupons_name;
	private TextView coupons_content;
	private TextView coupons_no;
	private TextView times;
	private TextView time;
	private TextView user_rules;
	private RelativeLayout coupoons_img;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_detail);

		initView();
		initData();
	}

	private void initView() {
		share = (Button) findViewById(R.id.share);
		return_coupons_detail = (Button) findViewById(R.id.return_coupons_detail);

		coupons_name = (TextView) findViewById(R.id.coupons_name);
		coupons_content = (TextView) findViewById(R.id.coupons_content);
		coupons_no = (TextView) findViewById(R.id.coupons_no);
		times = (TextView) findViewById(R.id.times);
		time = (TextView) findViewById(R.id.time);
		user_rules = (TextView) findViewById(R.id.user_rules);
		coupoons_img = (RelativeLayout) findViewById(R.id.coupoons_img);

		share.setOnClickListener(this);
		return_coupons_detail.setOnClickListener(this);
	}

	private void initData() {
		// With no extra, initData fills nothing and the layout defaults stay.
		coupons = (Coupons) getIntent().getSerializableExtra("coupons");

		if (coupons != null) {
			coupons_name.setText(coupons.getActivityTitle());
			coupons_content.setText(coupons.getActivityContent());
			coupons_no.setText(coupons.getCouponNoStr());
			// "0" means unlimited and shows a string resource; other counts are shown as given.
			if ("0".equals(coupons.getNewCouponUseCount())){
				times.setText(R.string.coupons_use_no_limit);
			}else {
				times.setText(coupons.getNewCouponUseCount());
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// 是否可用
				int intColor=R.drawable.coupons_img_bg_re_1;
				int intShareColor=R.drawable.btn_coupons_share_1;
				// 判断优惠券是否已作废或已过期
				if ("1".equals(coupons.getIsCanceled())
						|| sdf.parse(coupons.getEndDateTime()).before(new Date())) {
					// Canceled or past its end time: grey styling and sharing disabled, with
					// canceled preferred in the status text. The end time is not parsed when
					// IsCanceled is "1".
					coupoons_img.setBackgroundResource(R.drawable.coupons_img_bg_re_0);
					share.setBackgroundResource(R.drawable.btn_coupons_share_0);
					share.setEnabled(false);
					if ("1".equals(coupons.getIsCanceled())) {
						time.setText(R.string.coupons_status_2);
					}else {
						time.setText(R.string.coupons_status_1);
					}
					
				} else {
					// ColorType "1" to "5" selects the background and share drawables. Anything
					// else keeps the type 1 defaults.
					if ("1".equals(coupons.getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_1;
						intShareColor=R.drawable.btn_coupons_share_1;
					} else if ("2".equals(coupons.getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_2;
						intShareColor=R.drawable.btn_coupons_share_2;
					} else if ("3".equals(coupons.getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_3;
						intShareColor=R.drawable.btn_coupons_share_3;
					} else if ("4".equals(coupons.getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_4;
						intShareColor=R.drawable.btn_coupons_share_4;
					} else if ("5".equals(coupons.getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_5;
						intShareColor=R.drawable.btn_coupons_share_5;
					}
					
					coupoons_img.setBackgroundResource(intColor);
					share.setBackgroundResource(intShareColor);
					
					try {
						// Shown as start-end in yyyy.MM.dd. If parsing fails, the colors above
						// remain set.
						time.setText(DateHelper.formatDateToStr(sdf.parse(coupons.getStartDateTime()),"yyyy.MM.dd")
								+"-"+DateHelper.formatDateToStr(sdf.parse(coupons.getEndDateTime()), "yyyy.MM.dd"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (ParseException e) {
				// Only a ParseException of the end time reaches here, and the coupon is then shown
				// as expired with sharing disabled.
				coupoons_img.setBackgroundResource(R.drawable.coupons_img_bg_re_0);
				share.setBackgroundResource(R.drawable.btn_coupons_share_0);
				share.setEnabled(false);
				time.setText(R.string.coupons_status_1);
				e.printStackTrace();
			}
			
			// Usage rules are set whatever the status block did.
			user_rules.setText(coupons.getItemContent());
		}
	}

	@Override
	public void onClick(View v) {
		// 防止双击
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.return_coupons_detail:
			this.finish();
			break;
		case R.id.share:
			// Builds the message from the coupon loaded in initData.
			share();
			break;
		default:
			break;
		}
	}

	private void share() {
		String shareContent = coupons.getShareContent();
		// The coupon PK id fills the placeholder, and the link is appended directly to the share
		// text, which also serves as the subject.
		String shareUrl = "http://shop.android.example/Shops/3544062/Coupons/COUPONS_PKID.aspx".replaceAll("COUPONS_PKID", coupons.getCouponPKId());
		String subject = shareContent;
		shareContent=shareContent +shareUrl;
		
		CommonUtil.shareUseFilter(this, subject, shareContent, shareContent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen. Returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}
