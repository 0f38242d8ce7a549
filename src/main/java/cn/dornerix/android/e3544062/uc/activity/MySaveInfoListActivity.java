/*
 * Shows the logged-in user's saved info favorites as a list, where tapping a row opens it in
 * RulesViewActivity and a left fling on a row reveals a delete button. onCreate binds the views,
 * then starts a GetInfoFavoriteListThread; both it and any DeleteFavoriteThread report back
 * through the NetApiThreadListener callbacks. The callbacks run off the main thread, so they only
 * store the outcome in resultGetData, threadKey and mData and post a message to the handler, which
 * calls dealResult on the main thread. While the progress bar is visible a request is treated as
 * in flight, and every click handler ignores taps.
 */
package cn.dornerix.android.e3544062.uc.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.InfoFavorite;
import cn.dornerix.android.e3544062.uc.InfoFavoriteList;
import cn.dornerix.android.e3544062.uc.netapi.DeleteFavoriteThread;
import cn.dornerix.android.e3544062.uc.netapi.GetInfoFavoriteListThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread.NetApiThreadListener;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.widget.MyHorizontalScrollView;
import cn.dornerix.android.e3544062.widget.MyHorizontalScrollView.MyFlingListener;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏的信息列表
 * 
 */
public class MySaveInfoListActivity extends ListActivity implements OnClickListener, NetApiThreadListener {
    /**
     * Message codes posted by the listener callbacks and dispatched by the handler; START shows
     * the progress bar, and both SUCCESS and FAIL run dealResult and then hide it.
     */
    private static final int GET_DATA_START = 0;
    private static final int GET_DATA_SUCCESS = 1;
    private static final int GET_DATA_FAIL = 2;

    private Button btn_uc;
    private Button return_my_save;
    private TextView title_my_save;
    private ProgressBar progressBar;
    private MyAdapter adapter;

    private User mLoginUser;
    private Application mApplication;
    private List<InfoFavorite> mData;
    /**
     * Result code of the last network call: set to 0 by onNetApiSuccess, or to the server's return
     * code by onNetApiFail, and read later by the handler.
     */
    private int resultGetData;
    /**
     * Key of the last thread that succeeded; dealResult uses it to tell a list load from a delete.
     * It is not updated on failure, so it can still hold an older key then.
     */
    private String threadKey;

    /**
     * Row index of the favorite being deleted, saved before the delete thread starts so that
     * dealResult can remove the same row once the server confirms.
     */
    private int rmPositon;

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_save_product);
        this.mApplication = Application.getInstance();
        this.mLoginUser = mApplication.getmLoginUser();

        // initView must run first because the handler and click guards dereference progressBar,
        // which the fetch's start callback will touch.
        initView();
        startGetDataThread();

    }

    private void initView() {
        btn_uc = (Button)findViewById(R.id.btn_uc);
        return_my_save = (Button)findViewById(R.id.return_my_save);
        title_my_save = (TextView)findViewById(R.id.title_my_save);
        progressBar = (ProgressBar)findViewById(R.id.progressBar_getProduct);

        title_my_save.setText(R.string.title_my_save_info);

        btn_uc.setOnClickListener(this);
        return_my_save.setOnClickListener(this);
    }

    private void startGetDataThread() {
        // The thread needs the listener, the login user and the device IMEI before start();
        // results come back through onNetApiStart, onNetApiSuccess and onNetApiFail.
        GetInfoFavoriteListThread getDataT = new GetInfoFavoriteListThread();
        getDataT.settListener(this);
        getDataT.setmLoginUser(mLoginUser);
        getDataT.setMpIMEI(MachineInfo.getImei(this));
        getDataT.start();
    }

    /**
     * Runs on the main thread from the handler. Each known negative code shows a matching dialog,
     * and 0 is success; any other code does nothing, leaving the list as it was.
     */
    private void dealResult(int resultCode) {
        switch (resultCode) {
            case -99:
                CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
                break;
            case -11:
                CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
                break;
            case -12:
                CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
                break;
            case -13:
                CommonUtil.showInfoDialog(this, getString(R.string.user_notexist_msg));
                break;
            case 0:
                if ("GET_INFO_FAVORITE_LIST_THREAD".equals(threadKey)) {
                    // The adapter is only created after a successful list load, so mData is
                    // non-null whenever MyAdapter reads it.
                    adapter = new MyAdapter(this);
                    setListAdapter(adapter);
                } else if ("DELETE_FAVORITE_THREAD".equals(threadKey)) {
                    // Removes by the saved index, e.g. deleting row 2 of 5 drops mData.get(2), and
                    // notifyDataSetChanged re-renders the remaining four rows.
                    mData.remove(rmPositon);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1新闻1");
        map.put("info", "死了认了1死了认了1死了认了1死了认了1死了认了1死了认了1死了认了1死了认了1死了认了1死了认了1");
        map.put("dt", "2013-10-20");
        map.put("img", R.drawable.my_save_img_bg);
        map.put("key", "na");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("title", "新闻2");
        map.put("info", "死了认了2");
        map.put("dt", "2013-10-21");
        map.put("img", R.drawable.my_save_img_bg);
        map.put("key", "nb");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("title", "新闻3");
        map.put("info", "死了认了3");
        map.put("dt", "2013-10-22");
        map.put("img", R.drawable.my_save_img_bg);
        map.put("key", "nc");
        list.add(map);
        return list;
    }

    /**
     * Reads mData directly, so getCount and each row always reflect the activity's current list,
     * including rows removed after a delete.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and a new holder filled on each call, so the listeners set
            // below capture this row's own position and views.
            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_save_info_list, null);
            holder.img_icon = (ImageView)convertView.findViewById(R.id.img_icon);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.info = (TextView)convertView.findViewById(R.id.info);
            holder.dt = (TextView)convertView.findViewById(R.id.dt);
            holder.btnDel = (LinearLayout)convertView.findViewById(R.id.btn_del);
            holder.hscrollview = (MyHorizontalScrollView)convertView.findViewById(R.id.hscrollview);
            holder.layout_btn = (LinearLayout)convertView.findViewById(R.id.layout_btn);
            holder.layout_item = (LinearLayout)convertView.findViewById(R.id.layout_item);

            convertView.setTag(holder);

            // Starts from the news icon, so an object type that matches none of the constants also
            // shows the news icon.
            int resImg = R.drawable.my_save_i_n_icon;
            if (Constants.WX_INFO_TYPE_NEWS.equals(mData.get(position).getObjectType())) {
                resImg = R.drawable.my_save_i_n_icon;
            } else if (Constants.WX_INFO_TYPE_TOP.equals(mData.get(position).getObjectType())) {
                resImg = R.drawable.my_save_i_t_icon;
            } else if (Constants.WX_INFO_TYPE_MARKET.equals(mData.get(position).getObjectType())) {
                resImg = R.drawable.my_save_i_m_icon;
            } else if (Constants.WX_INFO_TYPE_BEST.equals(mData.get(position).getObjectType())) {
                resImg = R.drawable.my_save_i_g_icon;
            } else if (Constants.WX_INFO_TYPE_ANNOUNCE.equals(mData.get(position).getObjectType())) {
                resImg = R.drawable.my_save_i_i_icon;
            }
            holder.img_icon.setBackgroundResource(resImg);
            // Only a non-null, non-empty image URL is downloaded into the row; otherwise the image
            // view is hidden so it takes no space.
            if (mData.get(position).getObjectImage() != null && !"".equals(mData.get(position).getObjectImage())) {
                DownLoadImageForImgView downLoadImg = new DownLoadImageForImgView(holder.img);
                downLoadImg.execute(mData.get(position).getObjectImage());

            } else {
                holder.img.setVisibility(View.GONE);
            }

            holder.title.setText(mData.get(position).getObjectTitle());
            // The description is rendered as HTML, so markup from the server shows as formatted
            // text rather than raw tags.
            holder.info.setText(Html.fromHtml(mData.get(position).getObjectDesc()));
            // Parses the stored timestamp with the full date-time pattern and reformats it to keep
            // only the year, month and day.
            holder.dt.setText(DateHelper.formatDateToStr(DateHelper.stringToDate(mData.get(position).getCreateDateTime(), "yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd"));

            holder.layout_item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same guard as onListItemClick: ignores rapid repeat taps and taps made while
                    // a request is running.
                    if (!CommonUtil.isFastDoubleClick() && progressBar.getVisibility() != View.VISIBLE) {
                        showInfo(position);
                    }
                }
            });

            holder.btnDel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isFastDoubleClick() && progressBar.getVisibility() != View.VISIBLE) {
                        // Passes the row's favorite key to the server and its position for the
                        // local removal after success.
                        delInfoFavorite(mData.get(position).getFavoritePKId(), position);
                    }
                }
            });

            holder.hscrollview.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            // Swiping left reveals this row's delete button layout and swiping right hides it
            // again; each row keeps its own state through the captured holder.
            holder.hscrollview.setOnFlingListener(new MyFlingListener() {

                @Override
                public void onFlingLeft() {
                    holder.layout_btn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFlingRight() {
                    holder.layout_btn.setVisibility(View.GONE);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the views looked up from one inflated row so getView can fill and wire them.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView info;
        public ImageView img;
        public TextView dt;
        public LinearLayout btnDel;
        public ImageView img_icon;
        public MyHorizontalScrollView hscrollview;
        public LinearLayout layout_btn;
        public LinearLayout layout_item;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Guarded like the row click so one tap cannot open the same entry twice or open one
        // during a load.
        if (!CommonUtil.isFastDoubleClick() && progressBar.getVisibility() != View.VISIBLE) {
            showInfo(position);
        }
    }

    public void showInfo(int position) {
        // Opens the entry's URL in RulesViewActivity with its title and a flag value of 6.
        Intent intent = new Intent(this, RulesViewActivity.class);
        intent.putExtra("flag", 6);
        intent.putExtra("url", mData.get(position).getUrl());
        intent.putExtra("title", mData.get(position).getObjectTitle());
        startActivity(intent);
    }

    private void delInfoFavorite(String favoritePKId, int position) {
        // Only one position is kept, so the guard on the progress bar is what stops a second
        // delete from overwriting it before the first completes.
        this.rmPositon = position;
        DeleteFavoriteThread delFavoriteT = new DeleteFavoriteThread();
        delFavoriteT.settListener(MySaveInfoListActivity.this);
        delFavoriteT.setFavoritePKId(favoritePKId);
        delFavoriteT.start();

    }

    @Override
    public void onClick(View v) {
        // Header buttons share the busy guard; both close this screen, and btn_uc first calls
        // CommonUtil.goUc.
        if (!CommonUtil.isFastDoubleClick() && progressBar.getVisibility() != View.VISIBLE) {
            switch (v.getId()) {
                case R.id.btn_uc:
                    CommonUtil.goUc(this);
                    finish();
                    break;
                case R.id.return_my_save:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created on the main thread, so its messages let worker-thread callbacks update views safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_START:
                    // Shows the bar only if it is not already visible, so a second start message
                    // changes nothing.
                    if (progressBar.getVisibility() != View.VISIBLE)
                        progressBar.setVisibility(View.VISIBLE);
                    break;
                case GET_DATA_SUCCESS:
                    dealResult(resultGetData);
                    progressBar.setVisibility(View.GONE);
                    break;
                case GET_DATA_FAIL:
                    dealResult(resultGetData);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onNetApiStart() {
        // Runs on the worker thread; it posts a message instead of touching the progress bar
        // directly.
        handler.sendEmptyMessage(GET_DATA_START);
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // The fields are written before the message is sent, so the handler reads this call's
        // result.
        this.resultGetData = 0;
        threadKey = tKey;
        if ("GET_INFO_FAVORITE_LIST_THREAD".equals(tKey)) {
            // Only a list-load result replaces mData; a delete success keeps the current list for
            // dealResult to trim.
            mData = ((InfoFavoriteList)obj).getDataList();
        }
        handler.sendEmptyMessage(GET_DATA_SUCCESS);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // threadKey is left untouched here; dealResult only needs the code to pick the error
        // dialog.
        this.resultGetData = returnCode;
        handler.sendEmptyMessage(GET_DATA_FAIL);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity; returning false leaves the key event marked as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
