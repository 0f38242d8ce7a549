/*
 * Shows the details of one lottery activity, identified by the "ActivityPKId" intent extra.
 * onCreate binds the views and starts a GetLotteryActivityDetailThread with this activity as its
 * listener. The thread's start, success and fail callbacks only store their result in fields and
 * post a message to mUIHandler. The handler then runs on the thread that created it, where it
 * either fills the views through initData or shows an error dialog through dealResult, and then
 * hides the progress bar.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.discount.AwardDetail;
import cn.dornerix.android.e3544062.discount.netapi.GetLotteryActivityDetailThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 
 * 抽奖详情
 *
 */
public class AwardDetailActivity extends Activity implements View.OnClickListener,NetApiThread.NetApiThreadListener{

	private ProgressBar progressBar;
	private Button return_award_detail;
	private TextView txt_award_datail_title;
	private TextView start_date;
	private TextView end_date;
	private TextView gift;
	private TextView address;
	private TextView user_rules;
	private TextView sys_rules;
	/**
	 * Stays null when the intent has no extras; it is passed to the request thread as is.
	 */
	private String activityPkid;
	private static final int LOAD_DATA_START = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;
	/**
	 * Last result code from the request: reset to 0 on success, and read by the handler only in
	 * the fail case.
	 */
	private int rsltNetApi;
	/**
	 * Written only by onNetApiSuccess and read by initData once the success message is handled.
	 */
	private AwardDetail awardDetail;
	private ImageView img_award;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The default constructor binds this handler to the looper of the thread that builds the
	 * activity, so the network callbacks can reach the views only through these messages.
	 */
	private  Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            
        	switch (msg.what) {
        	case LOAD_DATA_START:
				// Start can be posted while the bar is already shown, so it is made visible only
				// if it is not.
				if (progressBar.getVisibility() != View.VISIBLE)
					progressBar.setVisibility(View.VISIBLE);
				break;
        	case LOAD_DATA_SUCCESS:
        		// The views are filled before the bar is hidden, so the user never sees an empty
        		// screen without the indicator.
        		initData();
        		progressBar.setVisibility(View.GONE);
        		break;
        		
        	case LOAD_DATA_FAIL:
        		dealResult(rsltNetApi);
        		progressBar.setVisibility(View.GONE);
        		break;
        	default:
				break;
        	}
        }
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.award_detail);
        Bundle bun = getIntent().getExtras();
		if (bun != null) {
			activityPkid = bun.getString("ActivityPKId");
		}
		
        initView();
        
        loadData();
    }
    
	private void initView(){
		return_award_detail = (Button) this.findViewById(R.id.return_award_detail);
		txt_award_datail_title = (TextView) this.findViewById(R.id.txt_award_datail_title);
		start_date = (TextView) this.findViewById(R.id.start_date);
		end_date = (TextView) this.findViewById(R.id.end_date);
		gift = (TextView) this.findViewById(R.id.gift);
		address = (TextView) this.findViewById(R.id.address);
		user_rules = (TextView) this.findViewById(R.id.user_rules);
		sys_rules = (TextView) this.findViewById(R.id.sys_rules);
		img_award = (ImageView) this.findViewById(R.id.img_award);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar_award_detail);
		return_award_detail.setOnClickListener(this);
	}
	
	private void loadData() {
		GetLotteryActivityDetailThread getAwardDetail = new GetLotteryActivityDetailThread();
		getAwardDetail.settListener(this);
		getAwardDetail.setActivityPkid(activityPkid);
		getAwardDetail.start();
	}
	
	/**
	 * Copies the fields of awardDetail into the views, reformatting both timestamps from the
	 * server's "yyyy-MM-dd HH:mm:ss" form into the Chinese date pattern.
	 */
	private void initData(){
	 	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		txt_award_datail_title.setText(awardDetail.getActivityName());
		
		// If either parse fails, both labels fall back to the raw server strings, even when the
		// start date was already formatted.
		try {
			start_date.setText(DateHelper.formatDateToStr(sdf.parse(awardDetail.getBeginDateTime()), "yyyy年MM月dd日 HH点mm分"));
			end_date.setText(DateHelper.formatDateToStr(sdf.parse(awardDetail.getEndDateTime()), "yyyy年MM月dd日 HH点mm分"));
		} catch (ParseException e) {
			start_date.setText(awardDetail.getBeginDateTime());
			end_date.setText(awardDetail.getEndDateTime());
			e.printStackTrace();
		}
		
		
		gift.setText(awardDetail.getAwardListStr());
		address.setText(awardDetail.getExchangePlace());
		sys_rules.setText(awardDetail.getSysActivityDesc());
		user_rules.setText(awardDetail.getActivityDesc());
		
		// A download is started only for a non-null, non-empty image address; otherwise the image
		// view keeps its layout default.
		if(awardDetail.getActivityImage()!=null && !"".equals(awardDetail.getActivityImage())){
			//加载图片
			new DownLoadImageForImgView(img_award).execute(new String[]{awardDetail.getActivityImage()});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that CommonUtil treats as a fast double click are ignored, so a quick double tap
		// cannot finish the page twice.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
		        case R.id.return_award_detail:
		        	this.finish();
		        	break;
		        default:
					break;
			}
		}
	}
	
	/**
	 * 处理返回码，返回中文
	 * @param resultCode
	 */
	private void dealResult(int resultCode){
		// Only codes -99, -11, -12 and -13 open a dialog; any other failure code just hides the
		// progress bar with no message.
		switch(resultCode){
    		case -99:
    			CommonUtil.showInfoDialog(AwardDetailActivity.this, getString(R.string.system_error_msg));
    			break;
    		case -11:
    			CommonUtil.showInfoDialog(AwardDetailActivity.this, getString(R.string.memberpkid_error_msg));
    			break;
    		case -12:
    			CommonUtil.showInfoDialog(AwardDetailActivity.this, getString(R.string.shop_close_error_msg));
    			break;	
    		case -13:
    			CommonUtil.showInfoDialog(AwardDetailActivity.this, getString(R.string.user_notexist_msg));
    			break;
		}
    }

	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the page directly, and returning false lets the system's own key
		// handling run as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return false;
	}
	
	public void onNetApiStart() {
        mUIHandler.sendEmptyMessage(LOAD_DATA_START);
    }

	public void onNetApiSuccess(String tKey, Object obj) {
		rsltNetApi = 0;
		// awardDetail is replaced only when the key matches and the object is non-null, but the
		// success message is posted in every case.
		if ("GetLotteryActivityDetail".equals(tKey) && obj != null) {
			awardDetail = (AwardDetail) obj;
		}
       mUIHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
    }
	
	/**
	 * The code is stored before the message is posted, so the handler reads the code for this
	 * failure.
	 */
	public void onNetApiFail(String tKey,int returnCode) {
		rsltNetApi = returnCode;
	    mUIHandler.sendEmptyMessage(LOAD_DATA_FAIL);
	}
	
	
}
