/*
 * Shows the logged-in member's coupons in a pull-down list. Pages are fetched from the coupon API
 * on a background thread and appended to the list on the UI thread. When no user is logged in, a
 * prompt is shown; tapping it opens the login screen and sets flag to 4, so that onResume checks
 * the user again and starts loading. loadData stores pageNo and starts GetDataThread, which keeps
 * the result in mCouponsList and posts a message. mUIHandler then appends that page to mData,
 * which MyAdapter renders and the row buttons index by position.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.api.CouponsInfoOperations;
import cn.dornerix.android.e3544062.api.impl.CouponsInfoTemplate;
import cn.dornerix.android.e3544062.discount.Coupons;
import cn.dornerix.android.e3544062.discount.CouponsList;
import cn.dornerix.android.e3544062.discount.view.PullDownView;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponsActivity extends Activity implements PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Used by GetDataThread and mUIHandler to build CouponsInfoTemplate instances.
	 */
	private Context context;
	private Application mApplication;
	private User mLoginUser;

	private PullDownView mPullDownView;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Every successfully loaded page is appended here, and nothing is removed; a row position is
	 * the index into this list.
	 */
	private List<Coupons> mData = new ArrayList<Coupons>();

	private ProgressBar progressBar;
	
	private Button return_coupons;
	private TextView txt_no_data;
	private LinearLayout no_login_msg;
	private TextView no_login_msg_2;
	/**
	 * Zero-based page requested from the API. onMore raises it, and the fail branch checks it to
	 * tell an empty first page from the end of the list.
	 */
	private int pageNo=0;
	/**
	 * Written by GetDataThread and read by mUIHandler only after the SUCCESS message for that
	 * result arrives.
	 */
	private CouponsList mCouponsList;
	private int rsltNetApi;
	
	/**
	 * Message codes posted from GetDataThread to mUIHandler.
	 */
	private static final int LOAD_DATA_START = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;
	
	// 4:从登录页返回
	private int flag=0;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only true after the login prompt was tapped. flag is cleared first, so later resumes do
		// nothing until the prompt is tapped again.
		if (flag==4) {
			flag=0;
			mLoginUser = mApplication.getmLoginUser();
			if (mLoginUser != null) {
				// pageNo is still 0 here, because no page can be loaded without a user.
				initPullView();
				loadData(pageNo);
			}else {
				no_login_msg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons);
		context = this;
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();

		return_coupons = (Button) findViewById(R.id.return_coupons);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_coupons);
		txt_no_data = (TextView) findViewById(R.id.txt_no_data);
		no_login_msg= (LinearLayout) findViewById(R.id.no_login_msg);
		no_login_msg_2= (TextView) findViewById(R.id.no_login_msg_2);
		
		return_coupons.setOnClickListener(this);
		no_login_msg_2.setOnClickListener(this);
		
		// Without a user, the list and adapter are not created until onResume finds one.
		if (mLoginUser != null) {
			initPullView();
			loadData(pageNo);
		}else {
			no_login_msg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Must run before loadData, since mUIHandler uses mPullDownView and mAdapter created here.
	 */
	private void initPullView() {
		no_login_msg.setVisibility(View.GONE);
		// 设置pulldownview下拉刷新控件
		mPullDownView = (PullDownView) findViewById(R.id.coupons_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();

		mListView.setOnItemClickListener(this);
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		// 设置释放加载更多
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
	}

	@Override
	public void onClick(View v) {
		// 防止双击
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		// Taps are ignored while the progress bar is showing.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		switch (v.getId()) {
		case R.id.return_coupons:
			this.finish();
			break;
		case R.id.no_login_msg_2:
			Intent intent2 = new Intent(this,LoginActivity.class);
			intent2.putExtra("flag", 4);
			startActivity(intent2);
			// Set together with the extra passed to the login screen so that onResume reloads once
			// that screen closes.
			flag=4;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击listView事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * 自定义列表adapter
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and fills it from mData.get(position).
			final ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coupons_item,null);
			holder.coupons_name = (TextView) convertView.findViewById(R.id.coupons_name);
			holder.coupons_content = (TextView) convertView.findViewById(R.id.coupons_content);
			holder.coupons_no = (TextView) convertView.findViewById(R.id.coupons_no);
			holder.times = (TextView) convertView.findViewById(R.id.times);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.share = (Button) convertView.findViewById(R.id.share);
			holder.detail = (Button) convertView.findViewById(R.id.detail);
			holder.use = (Button) convertView.findViewById(R.id.use);
			holder.coupoons_img = (RelativeLayout) convertView.findViewById(R.id.coupoons_img);
			convertView.setTag(holder);
			// Server start and end times use this pattern; active rows show them as yyyy.MM.dd
			// joined by "-".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			holder.coupons_name.setText(mData.get(position).getActivityTitle());
			holder.coupons_content.setText(mData.get(position).getActivityContent());
			holder.coupons_no.setText(mData.get(position).getCouponNoStr());
			// A use count of "0" means unlimited and shows a string resource. Any other value,
			// e.g. "3", is shown as is.
			if ("0".equals(mData.get(position).getNewCouponUseCount())){
				holder.times.setText(R.string.coupons_use_no_limit);
			}else {
				holder.times.setText(mData.get(position).getNewCouponUseCount());
			}
			
			try {
				// 是否可用
				int intColor=R.drawable.coupons_img_bg_re_1;
				int intShareColor=R.drawable.btn_coupons_share_1;
				// 判断优惠券是否已作废或已过期
				if ("1".equals(mData.get(position).getIsCanceled())
						|| sdf.parse(mData.get(position).getEndDateTime()).before(new Date())) {
					// Canceled (IsCanceled "1") or already past its end time: grey styling and
					// sharing disabled. The status text prefers canceled over expired. When
					// canceled, the end time is not parsed at all.
					holder.coupoons_img.setBackgroundResource(R.drawable.coupons_img_bg_re_0);
					holder.share.setBackgroundResource(R.drawable.btn_coupons_share_0);
					holder.share.setEnabled(false);
					if ("1".equals(mData.get(position).getIsCanceled())) {
						holder.time.setText(R.string.coupons_status_2);
					}else {
						holder.time.setText(R.string.coupons_status_1);
					}
					
				} else {
					// Colors for an active coupon come from ColorType "1" to "5". Any other value
					// keeps the defaults above, which match type 1.
					if ("1".equals(mData.get(position).getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_1;
						intShareColor=R.drawable.btn_coupons_share_1;
					} else if ("2".equals(mData.get(position).getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_2;
						intShareColor=R.drawable.btn_coupons_share_2;
					} else if ("3".equals(mData.get(position).getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_3;
						intShareColor=R.drawable.btn_coupons_share_3;
					} else if ("4".equals(mData.get(position).getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_4;
						intShareColor=R.drawable.btn_coupons_share_4;
					} else if ("5".equals(mData.get(position).getColorType())) {
						intColor=R.drawable.coupons_img_bg_re_5;
						intShareColor=R.drawable.btn_coupons_share_5;
					}
					
					holder.coupoons_img.setBackgroundResource(intColor);
					holder.share.setBackgroundResource(intShareColor);
					
					// If a date fails to parse here, the colors already set stay, and the time
					// text keeps its layout value.
					try {
						holder.time.setText(DateHelper.formatDateToStr(sdf.parse(mData.get(position).getStartDateTime()),"yyyy.MM.dd")
								+"-"+DateHelper.formatDateToStr(sdf.parse(mData.get(position).getEndDateTime()), "yyyy.MM.dd"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// A missing or unparseable end time, or any other exception in the status check,
				// shows the row as expired with sharing disabled.
				holder.coupoons_img.setBackgroundResource(R.drawable.coupons_img_bg_re_0);
				holder.share.setBackgroundResource(R.drawable.btn_coupons_share_0);
				holder.share.setEnabled(false);
				holder.time.setText(R.string.coupons_status_1);
				e.printStackTrace();
			}

			// Each listener captures the row position, so the button acts on mData at that index.
			holder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防止双击
					if (CommonUtil.isFastDoubleClick()) {
						return;
					}
					share(position);
				}
			});

			holder.detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防止双击
					if (CommonUtil.isFastDoubleClick()) {
						return;
					}
					detail(position);
				}
			});

			holder.use.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防止双击
					if (CommonUtil.isFastDoubleClick()) {
						return;
					}
					use(position);
				}
			});

			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView coupons_name;
		public TextView coupons_content;
		public TextView coupons_no;
		public TextView times;
		public TextView time;
		public Button share;
		public Button detail;
		public Button use;
		public RelativeLayout coupoons_img;
	}

	private void share(int pos) {
		String shareContent = mData.get(pos).getShareContent();
		// The coupon PK id fills the placeholder in the share link, and the link is appended
		// straight after the share text, which also becomes the subject.
		String shareUrl = "http://shop.android.example/Shops/3544062/Coupons/COUPONS_PKID.aspx".replaceAll("COUPONS_PKID", mData.get(pos).getCouponPKId());
		String subject = shareContent;
		shareContent=shareContent +shareUrl;
		
		CommonUtil.shareUseFilter(this, subject, shareContent, shareContent);
	}

	private void detail(int pos) {
		Intent intent=new Intent(this,CouponsDetailActivity.class);
		Bundle mBundle = new Bundle();
		//Coupons,继承Serializable,  intent传递对象
		mBundle.putSerializable("coupons", mData.get(pos));
		intent.putExtras(mBundle); 
		startActivity(intent); 
	}

	private void use(int pos) {
		Intent intent=new Intent(this,CouponsUseLogActivity.class);
		// Only the id is passed, under the key couponPkid.
		intent.putExtra("couponPkid", mData.get(pos).getCouponPKId());
		startActivity(intent); 
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// For example, after pages 0 and 1, this requests page 2. pageNo stays raised even if that
		// page comes back empty.
		pageNo=pageNo+1;
		loadData(pageNo);
	}

	private void loadData(int pNo) {
		pageNo=pNo;
		new GetDataThread().start();
	}
	
	/**
	 * 获取信息
	 */
	public class GetDataThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The handler takes no action for START.
			mUIHandler.sendEmptyMessage(LOAD_DATA_START);
			
			CouponsInfoOperations couponsInfoImpl = new CouponsInfoTemplate(context);
			// Runs off the UI thread and reads pageNo at run time. The result goes into the shared
			// field for the handler.
			mCouponsList = couponsInfoImpl.queryByMemberPkId(Constants.MEMBER_PK_ID, mLoginUser.getUserPKId(),pageNo);
			// A null result and an empty page are both reported as FAIL.
			if (mCouponsList != null && mCouponsList.getDataList().size()>0) {
				mUIHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
			}else {
				mUIHandler.sendEmptyMessage(LOAD_DATA_FAIL);
			}
		}
	}
	
	/**
	 * 获取信息Handler
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_START:
				break;
			case LOAD_DATA_SUCCESS:
				mPullDownView.notifyDidMore();
				// Pages are appended in the order their messages arrive.
				mData.addAll(mCouponsList.getDataList());
				mAdapter.notifyDataSetChanged();
				
				//更新优惠券的IsNew状态
				CouponsInfoOperations couponsInfoImpl = new CouponsInfoTemplate(context);
				// Called after every successful page, not only the first.
				couponsInfoImpl.updateIsNew(Constants.MEMBER_PK_ID, mLoginUser.getUserPKId());
				
				txt_no_data.setVisibility(View.GONE);
				break;
			case LOAD_DATA_FAIL:
				// The footer is hidden on any failure. The no-data text appears only when page 0
				// comes back empty.
				mPullDownView.setHideFooter();
				if (pageNo==0) {
					txt_no_data.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
}
