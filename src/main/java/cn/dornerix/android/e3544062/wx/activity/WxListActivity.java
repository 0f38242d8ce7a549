/*
 * Shows a list of news items for the category passed in the launching intent's "flag" extra.
 * onCreate sets the title from that category and starts GetDataThread. That thread queries the
 * items in the background and posts start and success messages to MyHandler on the main thread. On
 * success, MyHandler installs a new MyAdapter over the shared mData list, hides the progress bar
 * and marks the category as read. Tapping a row opens RulesViewActivity with the item's URL, ids
 * and share text, and taps are ignored while the progress bar is visible.
 */
package cn.dornerix.android.e3544062.wx.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.api.WxInfoOperations;
import cn.dornerix.android.e3544062.api.impl.WxInfoTemplate;
import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.model.MemberNewsList;
import cn.dornerix.android.e3544062.uc.activity.RulesViewActivity;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.text.SimpleDateFormat;
import java.util.List;

public class WxListActivity extends ListActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

	private Context context;
	private Handler handler;

	/**
	 * Message codes for MyHandler: START shows the progress bar, SUCCESS builds the adapter and
	 * marks items read, FAIL does nothing.
	 */
	private static final int GET_DATA_START = 0;
	private static final int GET_DATA_SUCCESS = 1;
	private static final int GET_DATA_FAIL = 2;
	/**
	 * Written by GetDataThread and read by MyAdapter and showDetail; it stays null if the query
	 * returns null, and the adapter then reports zero rows.
	 */
	private List<MemberNews> mData;
	//信息类型，决定列表标题和查询内容
	private String infoType;

	private MyAdapter adapter;
	private int resultGetData;
	private User mLoginUser;
	private Application mApplication;
	private String threadKey;
	private int rmPositon;

	private Button return_wx_list;
	private TextView title_wx_list;
	private ProgressBar progressBar;

	@Override
	protected void onResume() {
		super.onResume();
		// Hidden on every resume, so row taps, which are blocked while the bar is visible, work
		// again after coming back from the detail screen.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_info_list);
		context = this;
		handler = new MyHandler();
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			// Without extras infoType stays null; no title branch matches, and String.valueOf
			// later passes the text "null" to the query and update calls.
			infoType = bun.getString("flag");
		}

		initView();
		// Loading runs off the main thread, and its results reach the views only through handler
		// messages.
		new GetDataThread().start();
	}

	private void initView() {
		return_wx_list = (Button) findViewById(R.id.return_wx_list);
		title_wx_list = (TextView) findViewById(R.id.title_wx_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_wx_list);

		// Maps the category constant to a title resource; an unmatched category keeps the layout's
		// default title.
		if (Constants.WX_INFO_TYPE_NEWS.equals(infoType)) {
			title_wx_list.setText(R.string.wx_info_news);
		} else if (Constants.WX_INFO_TYPE_TOP.equals(infoType)) {
			title_wx_list.setText(R.string.wx_info_top);
		} else if (Constants.WX_INFO_TYPE_MARKET.equals(infoType)) {
			title_wx_list.setText(R.string.wx_info_market);
		} else if (Constants.WX_INFO_TYPE_BEST.equals(infoType)) {
			title_wx_list.setText(R.string.wx_info_best);
		} else if (Constants.WX_INFO_TYPE_ANNOUNCE.equals(infoType)) {
			title_wx_list.setText(R.string.wx_info_announce);
		}

		return_wx_list.setOnClickListener(this);
	}

	private void showDetail(int pos) {
		String detailUrl = mData.get(pos).getInfoFileName();
		String objectId = mData.get(pos).getInfoPKId();
		String objectType = mData.get(pos).getInfoType();

		// Fills the NEWS_TITLE, NEWS_URL and APP_DOWNLOAD_URL markers in the share format string
		// with the item title, item URL and app download link.
		String shareContent = getString(R.string.wx_share_content_format).replace("NEWS_TITLE", mData.get(pos).getInfoTitle())//
				.replace("NEWS_URL", mData.get(pos).getInfoFileName())//
				.replaceAll("APP_DOWNLOAD_URL", Constants.APK_DOWNLOAD_URL);

		Intent intent = new Intent(this, RulesViewActivity.class);
		intent.putExtra("flag", 8);
		// The title passed on is this list's category title, not the item's own title.
		intent.putExtra("title", title_wx_list.getText());
		intent.putExtra("url", detailUrl);
		intent.putExtra("objectId", objectId);
		intent.putExtra("objectType", objectType);
		intent.putExtra("shareContent", shareContent);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeat taps and any tap made while loading; the return button is the only
		// view handled.
		if (!CommonUtil.isFastDoubleClick()) {
			if (progressBar.getVisibility() == View.VISIBLE) {
				return;
			}
			switch (v.getId()) {
				case R.id.return_wx_list://返回
					finish();
					break;
			}
		}
	}

	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(GET_DATA_START);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Success resets the result code to 0 and failure stores the returned code; both only post
		// a message, so all UI work happens on the main thread.
		resultGetData = 0;
		threadKey = tKey;
		if ("GET_INFO_FAVORITE_LIST_THREAD".equals(tKey)) {
		}
		handler.sendEmptyMessage(GET_DATA_SUCCESS);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		resultGetData = returnCode;
		handler.sendEmptyMessage(GET_DATA_FAIL);
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_DATA_START:
					if (progressBar.getVisibility() != View.VISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					break;
				case GET_DATA_SUCCESS:
					// A fresh adapter is built on each success message, so the list redraws from
					// whatever mData holds at that moment.
					adapter = new MyAdapter(context);
					setListAdapter(adapter);
					progressBar.setVisibility(View.GONE);

					WxInfoOperations wxInfoTp = new WxInfoTemplate(context);
					// Once the list is shown, the category is marked as no longer new for the
					// fixed member id.
					wxInfoTp.updateIsNew(Constants.MEMBER_PK_ID, String.valueOf(infoType));
					break;
				case GET_DATA_FAIL:
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 返回
				finish();
				break;
			default:
				break;
		}
		// Returning false after finish() lets the key event continue to default handling.
		return false;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows and clicks read mData by position directly, so getItem and getItemId are not
			// relied on.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			// Each call inflates a new row and does not reuse convertView, so the holder tag is
			// set here but not read back.
			convertView = mInflater.inflate(R.layout.wx_info_list_item, null);
			holder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_dt = (TextView) convertView.findViewById(R.id.txt_dt);
			holder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
			convertView.setTag(holder);

			// The image is fetched asynchronously into this row only when a link is present;
			// otherwise the image view is hidden so the text takes its space.
			if (mData.get(position).getImageLinkUrl() != null && !"".equals(mData.get(position).getImageLinkUrl())) {
					
				new DownLoadImageForImgView(holder.img_content).execute(mData.get(position).getImageLinkUrl());					
			} else {
				holder.img_content.setVisibility(View.GONE);
			}

			holder.txt_title.setText(mData.get(position).getInfoTitle());
			// Update time must parse as "yyyy-MM-dd HH:mm:ss" and is shown twice, as an AM/PM time
			// and as the date alone; a parse failure is logged and leaves both fields unset while
			// title and description still fill in.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				holder.create_time.setText(DateHelper.formatToAmPm(sdf.parse(mData.get(position).getUpdateDateTime())));
				holder.txt_dt.setText(DateHelper.formatDateToStr(sdf.parse(mData.get(position).getUpdateDateTime()),
						"yyyy-MM-dd"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The description is treated as HTML and rendered with basic markup.
			holder.txt_content.setText(Html.fromHtml(mData.get(position).getInfoDesc()));

			// The listener sits on the content layout rather than the whole row and uses the final
			// position captured for this row.
			holder.layout_content.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						if (progressBar.getVisibility() == View.VISIBLE) {
							return;
						}
						showDetail(position);
					}
				}
			});
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img_content;
		public TextView txt_title;
		public TextView create_time;
		public TextView txt_dt;
		public TextView txt_content;
		public LinearLayout layout_content;
	}

	public class GetDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(GET_DATA_START);
			WxInfoOperations wxInfoTp = new WxInfoTemplate(context);
			MemberNewsList newsList = wxInfoTp.queryByMemberPkId(Constants.MEMBER_PK_ID, String.valueOf(infoType));
			if (newsList != null) {
				mData = newsList.getDataList();
			}
			// Sent even when the query returns null, so the spinner is still hidden and the
			// earlier mData, or an empty list, is shown.
			handler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}
}
