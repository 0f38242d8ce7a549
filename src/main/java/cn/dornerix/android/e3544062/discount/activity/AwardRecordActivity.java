/*
 * Lists the logged-in user's lottery win records one page at a time in a PullDownView, and opens
 * AwardDetailActivity for a tapped record. loadData starts a GetLotteryAwardWinListThread for a
 * page number. Its callbacks store the result in mAwardRecordList or rsltNetApi and post a message
 * to mUIHandler. The handler appends each new page to mData and refreshes MyAdapter, which builds
 * the rows from mData. When PullDownView asks for more, onMore requests the page after the one the
 * last response reported.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.discount.AwardRecord;
import cn.dornerix.android.e3544062.discount.AwardRecordList;
import cn.dornerix.android.e3544062.discount.netapi.GetLotteryAwardWinListThread;
import cn.dornerix.android.e3544062.discount.view.PullDownView;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * 获奖记录
 */
public class  AwardRecordActivity extends Activity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener,NetApiThread.NetApiThreadListener,View.OnClickListener {

	private MyAdapter mAdapter;
	private Application mApplication;
	private ListView mListView;
	private PullDownView mPullDownView;
	private User mLoginUser;
	private Button return_record;
	private static final int LOAD_DATA_START = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;
	private TextView txt_no_data;
	private int rsltNetApi;
	private AwardRecordList mAwardRecordList;
	/**
	 * Holds every row loaded so far; pages are only ever appended to it, and the adapter reads it
	 * by position.
	 */
	private List<AwardRecord> mData = new ArrayList<AwardRecord>();
	/**
	 * Local page counter, used only to decide whether to show the no-data text for the first page;
	 * the request itself takes its page number from the last response.
	 */
	private int pageNo;
	private ProgressBar progressBar;
	
	/**
	 * Runs on the thread that built the activity, so all list and view changes here happen on that
	 * thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载完毕后，重置状态
			case LOAD_DATA_START:
				break;
			case LOAD_DATA_SUCCESS:
				txt_no_data.setVisibility(View.GONE);
				mPullDownView.notifyDidMore();
				// The new page is appended before the adapter is notified, so the rows the list
				// shows and getCount agree.
				mData.addAll(mAwardRecordList.getDataList());
				// An empty page hides the footer so no more loading is offered; if it is the first
				// page, the no-data text is shown instead of an empty list.
				if(mAwardRecordList.getDataList().size() == 0){
					mPullDownView.setHideFooter();
					if(pageNo == 1){
						txt_no_data.setVisibility(View.VISIBLE);
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			case LOAD_DATA_FAIL:
				// A failure also hides the footer, so further pages are not fetched after an
				// error; on the first page the no-data text is shown as well.
				mPullDownView.setHideFooter();
				dealResult(rsltNetApi);
				if(pageNo == 1){
					txt_no_data.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_record);
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();
		return_record = (Button) this.findViewById(R.id.return_record);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar_record);
		return_record.setOnClickListener(this);
		txt_no_data = (TextView) this.findViewById(R.id.txt_no_data);
		
		mPullDownView = (PullDownView) findViewById(R.id.record_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new MyAdapter(AwardRecordActivity.this);
		mListView.setAdapter(mAdapter);
		// Automatic fetching calls onMore for the next page, and the header is hidden because
		// onRefresh does nothing.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		// The first request is made before pageNo is set to 1, but pageNo is read only when the
		// result message is handled, after onCreate returns.
		loadData(1);
		pageNo = 1;
}
	
	/**
	 * Builds each row from mData by position; getItem and getItemId carry no data, so clicks go
	 * through each row's own listener rather than onItemClick.
	 */
	public  class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
		public long getItemId(final int position) {
			return 0;
		}
		
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
		   // A new row is inflated on every call and convertView is not reused; the holder is
		   // stored as the tag but is not read back.
		   ViewHolder holder=new ViewHolder();
		   View view = mInflater.inflate(R.layout.award_record_item, null);
		   holder.title_status = (TextView)view.findViewById(R.id.title_status);
		   holder.txt_code = (TextView)view.findViewById(R.id.txt_code);
		   holder.txt_time = (TextView)view.findViewById(R.id.txt_time);
		   holder.txt_gift = (TextView)view.findViewById(R.id.txt_gift);
		   holder.txt_get_time = (TextView)view.findViewById(R.id.txt_get_time);
		   holder.txt_get_address = (TextView)view.findViewById(R.id.txt_get_address);
		   holder.layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
		   view.setTag(holder);
		   holder.title_status.setText(mData.get(position).getExchangeStateStr());
		   holder.txt_code.setText(mData.get(position).getWinPKId());
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   // If the win time fails to parse, the exchange time is not set either, so both labels
		   // keep their layout text.
		   try {
				holder.txt_time.setText(DateHelper.formatDateToStr(sdf.parse(mData.get(position).getWinDateTime()), "yyyy年MM月dd日  HH点mm分"));
				holder.txt_get_time.setText(DateHelper.formatDateToStr(sdf.parse(mData.get(position).getExchangeDateTime()), "yyyy年MM月dd日  HH点mm分"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		   holder.txt_gift.setText(mData.get(position).getAwardName());
		   holder.txt_get_address.setText(mData.get(position).getExchangePlace());
		   // Opening the detail page is blocked while the progress bar is visible or when the tap
		   // counts as a fast double click.
		   holder.layout_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						if (progressBar.getVisibility() != View.VISIBLE){
							showDetail(position);
						}
					}
				}
			}); 
		   return view;
		} 		
	}
	
	public final class ViewHolder{
		public TextView title_status;
		public TextView txt_code;
	    public TextView txt_time;
	    public TextView txt_gift;
	    public TextView txt_get_time;
	    public TextView txt_get_address;
	    public RelativeLayout layout_content;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// If the last response said it was page 1, this requests page 2 and raises pageNo to 2; it
		// needs mAwardRecordList to be set by an earlier success.
		pageNo = pageNo + 1;
		loadData(mAwardRecordList.getCurrentPageNo() + 1);
	}

	/**
	 * 处理返回码，返回中文
	 * @param resultCode
	 */
	private void dealResult(int resultCode){
		switch(resultCode){
    		case -99:
    			CommonUtil.showInfoDialog(AwardRecordActivity.this, getString(R.string.system_error_msg));
    			break;
    		case -11:
    			CommonUtil.showInfoDialog(AwardRecordActivity.this, getString(R.string.memberpkid_error_msg));
    			break;
    		case -12:
    			CommonUtil.showInfoDialog(AwardRecordActivity.this, getString(R.string.shop_close_error_msg));
    			break;	
    		case -13:
    			CommonUtil.showInfoDialog(AwardRecordActivity.this, getString(R.string.user_notexist_msg));
    			break;
		}
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private void showDetail(int pos) {
		Intent intent = new Intent(AwardRecordActivity.this,
				AwardDetailActivity.class);
		// The detail page reads this same "ActivityPKId" key from its extras.
		intent.putExtra("ActivityPKId", mData.get(pos).getActivityPKId());
		startActivity(intent);
	}

	/**
	 * Each call starts a new thread for one page of the logged-in user's wins, with this activity
	 * receiving all three callbacks.
	 */
	private void loadData(int pageNo) {
		GetLotteryAwardWinListThread getWinList = new GetLotteryAwardWinListThread();
		getWinList.settListener(this);
		getWinList.setmLoginUser(mLoginUser);
		getWinList.setPageNo(pageNo);
		getWinList.start();
	}

	public void onNetApiStart() {
		mUIHandler.sendEmptyMessage(LOAD_DATA_START);
    }
	
	public void onNetApiSuccess(String tKey, Object obj) {
		rsltNetApi = 0;
		// mAwardRecordList keeps the previous page when the key differs or the object is null, and
		// the handler would then append that page again.
		if ("GetLotteryAwardWinList".equals(tKey) && obj != null) {
			mAwardRecordList = (AwardRecordList) obj;
		}
       mUIHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
    }
	
	public void onNetApiFail(String tKey,int returnCode) {
		rsltNetApi = returnCode;
	    mUIHandler.sendEmptyMessage(LOAD_DATA_FAIL);
	}


	@Override
	public void onClick(View v) {
		// The return button is ignored while the progress bar is visible or when the tap counts as
		// a fast double click.
		if (!CommonUtil.isFastDoubleClick()) {
			if (progressBar.getVisibility() != View.VISIBLE)
				switch (v.getId()) {
				case R.id.return_record:
					this.finish();
					break;
				default:
					break;
			}
		}
	}

}
