/*
 * Shows a paged list of usage records for the coupon whose id comes in the "couponPkid" intent
 * extra. onCreate sets up the pull-down list and requests page 1, and each onMore call raises
 * pageNo and requests the next page through a new GetCouponsUsedListThread. The thread's listener
 * callbacks store their outcome in shared fields (couponsUsedLogList, rsltNetApi) and post a
 * message to mUIHandler. The handler then appends rows to mData, hides the footer, shows the empty
 * text or shows an error dialog, and MyAdapter draws mData.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.discount.CouponsUsedLog;
import cn.dornerix.android.e3544062.discount.CouponsUsedLogList;
import cn.dornerix.android.e3544062.discount.netapi.GetCouponsUsedListThread;
import cn.dornerix.android.e3544062.discount.view.JZADScoreTextView;
import cn.dornerix.android.e3544062.discount.view.PullDownView;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponsUseLogActivity extends Activity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, NetApiThread.NetApiThreadListener ,View.OnClickListener{
	
	/**
	 * Holds the rows of every loaded page in request order; only the handler appends to it and the
	 * adapter reads it directly.
	 */
	private List<CouponsUsedLog> mData = new ArrayList<CouponsUsedLog>();
	private MyAdapter mAdapter;
	private PullDownView mPullDownView;
	private ListView mListView;
	private Application mApplication;
	private User mLoginUser;
	private Button return_coupons_use;
	private TextView txt_no_data;
	
	private static final int LOAD_DATA_START   = 0;
    private static final int LOAD_DATA_SUCCESS = 1;
    private static final int LOAD_DATA_FAIL    = 2;
    /**
     * One-based number of the page most recently requested; the handler compares it with 1 to
     * decide whether the no-data text should appear.
     */
    private int pageNo = 1;
    
    /**
     * Assigned in onNetApiSuccess only when the key is "GetCouponExchange" and the result is
     * non-null, then read by mUIHandler on a success message.
     */
    private CouponsUsedLogList couponsUsedLogList;
    
    private ProgressBar progressBar;
	/**
	 * Result code of the last failed request, reset to 0 on success and handed to dealResult.
	 */
	private int rsltNetApi;
	/**
	 * Stays empty when the starting intent carries no extras.
	 */
	private String couponsPkid = "";//优惠券pkid
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_use);
		
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();
		
		Bundle bun = getIntent().getExtras();
        if (bun != null) {
            couponsPkid = bun.getString("couponPkid");
        }
		
		return_coupons_use = (Button)findViewById(R.id.return_coupons_use);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar_coupons_use);
		txt_no_data = (TextView) findViewById(R.id.txt_no_data);
		mPullDownView = (PullDownView) findViewById(R.id.coupons_use_view);
		mPullDownView.setOnPullDownListener(this);
		
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		
		return_coupons_use.setOnClickListener(this);
		
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		
        // The first page is requested at once; its rows arrive later through the listener
        // callbacks and the handler.
        loadData(pageNo);
	}

	/**
	 * Pull-to-refresh does nothing, so the list only grows through onMore.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// Incremented before the request so pageNo names the page in flight, e.g. the second
		// onMore call loads page 3.
		pageNo ++;
		loadData(pageNo);
	}
	/**
	 * Maps the server codes -11, -12, -13 and -99 to message dialogs; any other code, such as -5,
	 * shows nothing.
	 */
	private void dealResult(int resultCode) {
        switch (resultCode) {
        case -11:
            CommonUtil.showInfoDialog(this, this.getString(R.string.memberpkid_error_msg));
           
            break;
        case -12:
            CommonUtil.showInfoDialog(this, this.getString(R.string.shop_close_error_msg));
            break;

        case -13:
            CommonUtil.showInfoDialog(this, this.getString(R.string.user_notexist_msg));
            break;
       
        case -99:
            CommonUtil.showInfoDialog(this, this.getString(R.string.system_error_msg));
            break;
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * getItem returns null and getItemId returns 0, so row data can only be reached through mData
	 * by position.
	 */
	public class MyAdapter extends BaseAdapter{

	    private LayoutInflater mInflater; 
	    
		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
		    return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and a new holder; convertView is not reused and the
			// tag set below is not read back here.
			ViewHolder holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.coupons_use_item, null); 
			holder.coupons_no = (TextView) convertView.findViewById(R.id.coupons_no);
			holder.user_mobile = (TextView) convertView.findViewById(R.id.user_mobile);
			holder.use_time = (TextView) convertView.findViewById(R.id.use_time);
			holder.urser_name = (TextView) convertView.findViewById(R.id.urser_name);
			holder.use_address = (TextView) convertView.findViewById(R.id.use_address);
			holder.time_title = (JZADScoreTextView) convertView.findViewById(R.id.time_title);
			
			convertView.setTag(holder);
			// Each field's view is hidden when its value is null or blank after trimming, and
			// shown otherwise.
			if (null == mData.get(position).getCouponNo() || "".equals(mData.get(position).getCouponNo().trim())) {
			    holder.coupons_no.setVisibility(View.GONE);
			} else {
				holder.coupons_no.setVisibility(View.VISIBLE);
			}
			if (null == mData.get(position).getPersonMobile() || "".equals(mData.get(position).getPersonMobile().trim())) {
			    holder.user_mobile.setVisibility(View.GONE);
            } else {
                holder.user_mobile.setVisibility(View.VISIBLE);
            }
			if (null == mData.get(position).getExchangeDateTime() || "".equals(mData.get(position).getExchangeDateTime().trim())) {
			    holder.use_time.setVisibility(View.GONE);
            } else {
                holder.use_time.setVisibility(View.VISIBLE);
            }
			
			if (null == mData.get(position).getPersonName() || "".equals(mData.get(position).getPersonName().trim())) {
			    holder.urser_name.setVisibility(View.GONE);
            } else {
                holder.urser_name.setVisibility(View.VISIBLE);
            }
			
			if (null == mData.get(position).getExchangerPlace() || "".equals(mData.get(position).getExchangerPlace().trim()) ) {
			    holder.use_address.setVisibility(View.GONE);
            } else {
                holder.use_address.setVisibility(View.VISIBLE);
            }

			// The text comes from getCouponNoStr, while the visibility above was decided by
			// getCouponNo.
			holder.coupons_no.setText(mData.get(position).getCouponNoStr());
			holder.user_mobile.setText(mData.get(position).getPersonMobile());
			
			// The stored exchange time must match "yyyy-MM-dd HH:mm:ss"; it is parsed and
			// re-rendered through DateHelper in the pattern below.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
			    Date date = sdf.parse(mData.get(position).getExchangeDateTime());
			    holder.use_time.setText(DateHelper.formatDateToStr(date, "yyyy\u5e74MM\u6708dd\u65e5  HH\u70b9mm\u5206"));
			} catch(Exception e){
			    holder.use_time.setVisibility(View.GONE);
			    e.printStackTrace();
			}	
			holder.urser_name.setText(mData.get(position).getPersonName());
			holder.use_address.setText(mData.get(position).getExchangerPlace());
			
			// Every "N" in the title string is replaced by the one-based position, e.g. the first
			// row shows 1.
			holder.time_title.setText(getString(R.string.coupons_use_times).replaceAll("N", String.valueOf(position+1)));
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the views of one inflated row.
	 */
	public final class ViewHolder{
		public TextView coupons_no;
		public TextView user_mobile;
		public TextView use_time;
		public TextView urser_name;
		public TextView use_address;
		public JZADScoreTextView time_title;
	}
	
	/**
	 * Each call starts a new thread; the callbacks only record results and post messages, leaving
	 * all view changes to mUIHandler.
	 */
	private void loadData(int pageNo) {
        GetCouponsUsedListThread getCouponsUsedList = new GetCouponsUsedListThread();
        getCouponsUsedList.settListener(this);
        getCouponsUsedList.setmLoginUser(mLoginUser);
        getCouponsUsedList.setCouponPkid(couponsPkid);
        getCouponsUsedList.setPageNo(pageNo);
        
        getCouponsUsedList.start();
    }
	
	/**
	 * LOAD_DATA_START falls into the default branch and changes nothing. An empty page hides the
	 * footer, and on page 1 it also shows the no-data text. For example, an empty page 3 hides the
	 * footer and keeps the rows already shown.
	 */
	private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_DATA_SUCCESS:
                txt_no_data.setVisibility(View.GONE);
                mPullDownView.notifyDidMore();
                mData.addAll(couponsUsedLogList.getDataList());
                if (couponsUsedLogList.getDataList().size() == 0) {
                    mPullDownView.setHideFooter();
                    if (pageNo == 1) {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case LOAD_DATA_FAIL:
                // After a failure the footer is hidden and the code is reported. The no-data text
                // appears only when the failed request was page 1.
                mPullDownView.setHideFooter();
                dealResult(rsltNetApi);
                if (pageNo == 1) {
                    txt_no_data.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }

        }
    };
	
	@Override
    public void onNetApiStart() {
        mUIHandler.sendEmptyMessage(LOAD_DATA_START);
    }
	
	@Override
    public void onNetApiSuccess(String tkey, Object result) {

        rsltNetApi = 0;
        if ("GetCouponExchange".equals(tkey) && result != null) {
        	couponsUsedLogList = (CouponsUsedLogList) result;
        	
        }
        mUIHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);

    }
	
	@Override
    public void onNetApiFail(String tkey, int resultCode) {
        rsltNetApi = resultCode;
        mUIHandler.sendEmptyMessage(LOAD_DATA_FAIL);
    }

	@Override
	public void onClick(View v) {
		// Clicks filtered by the double-click guard are dropped; only the return button acts, by
		// closing the activity.
		if(!CommonUtil.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.return_coupons_use:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
}
