/*
 * Shows the logged-in user's saved products as a swipeable list, and lets a row be opened or
 * deleted through background network threads. onCreate starts a fetch thread. The thread reports
 * back through the NetApiThreadListener callbacks, which store the outcome in fields and post a
 * message to the handler so the result is applied on the UI thread. dealResult then uses the
 * stored thread key either to install a new adapter over mData or to remove the deleted row. The
 * progress bar also serves as a busy flag: while it is visible, clicks on buttons and rows are
 * ignored.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.ProductFavorite;
import cn.dornerix.android.e3544062.uc.ProductFavoriteList;
import cn.dornerix.android.e3544062.uc.netapi.DeleteFavoriteThread;
import cn.dornerix.android.e3544062.uc.netapi.GetProductFavoriteListThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DateHelper;
import cn.dornerix.android.e3544062.util.DownLoadImageForImgView;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.widget.MyHorizontalScrollView;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏的商品列表页面
 */
public class MySaveProductListActivity extends ListActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

	/**
	 * Message codes for the handler: START shows the progress bar, while SUCCESS and FAIL both
	 * pass resultGetData to dealResult and then hide the bar.
	 */
	private static final int GET_DATA_START = 0;  				// 获取数据开始
	private static final int GET_DATA_SUCCESS = 1;  			// 获取数据处理成功
	private static final int GET_DATA_FAIL = 2; 	 			// 获取数据处理失败

	/**
	 * Row index recorded by delProductFavorite and read by dealResult when the delete thread
	 * succeeds, so the row removed from mData is the one whose delete button was pressed.
	 */
	private int rmPositon;
	
	/**
	 * Key of the last thread that succeeded, set in onNetApiSuccess; dealResult compares it with
	 * the fetch and delete keys to decide how to apply a success.
	 */
	private String threadKey;
	/**
	 * Written by the network callbacks and read by the handler: 0 on success, otherwise the code
	 * passed to onNetApiFail.
	 */
	private int resultGetData;
    private User mLoginUser;
	private Button btn_uc;
	private Button return_my_save;
	private TextView title_my_save;
	private ProgressBar progressBar;
	private MyAdapter adapter;
	/**
	 * Favorites from the last successful fetch; the adapter reads this list directly at draw time,
	 * and a successful delete removes one element from it.
	 */
	private List<ProductFavorite> mData;
	private Application mApplication;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the progress bar whenever the screen comes back, which also clears the busy state
		// that the click handlers check.
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_save_product);
		
		mApplication = Application.getInstance();
		// The user is taken from the application singleton before the fetch starts, because
		// startGetDataThread hands it to the thread.
		mLoginUser = mApplication.getmLoginUser();
		
		initView();
		// initView must run before this, because the thread's callbacks end up touching
		// progressBar.
		startGetDataThread();
	}
	
	/** 画面中View的初期化 */
	private void initView() {
		btn_uc = (Button) findViewById(R.id.btn_uc);
		return_my_save = (Button) findViewById(R.id.return_my_save);
		title_my_save = (TextView) findViewById(R.id.title_my_save);
		title_my_save.setText(R.string.title_my_save_product);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_getProduct);
		
		btn_uc.setOnClickListener(this);
		return_my_save.setOnClickListener(this);
	}

	/**
	 * 启动获取数据处理的线程
	 */
	private void startGetDataThread() {
		// 获取数据处理明细
		GetProductFavoriteListThread getDataT = new GetProductFavoriteListThread();
		getDataT.settListener(this);
		getDataT.setmLoginUser(mLoginUser);
		// The device IMEI is sent along with the user for the fetch request.
		getDataT.setMpIMEI(MachineInfo.getImei(this));
		getDataT.start();
	}
	
	/** 获取数据方法返回值处理的方法 */
	private void dealResult(int resultCode) {
		// Code 0 applies the success; -99, -12, -11 and -13 each show their own message dialog;
		// any other code does nothing here.
		switch(resultCode) {
		// 处理成功
		case 0:
			if ("GET_PRODUCT_FAVORITE_LIST_THREAD".equals(threadKey)) {
				// A fresh adapter is installed after each successful fetch; it reads mData when
				// drawing, so mData must already be assigned by onNetApiSuccess.
				adapter = new MyAdapter(this);
				setListAdapter(adapter);
			} else if ("DELETE_FAVORITE_THREAD".equals(threadKey)) {
				// Removing by index and then notifying redraws the list without refetching; for
				// example, deleting row 1 of three leaves the old rows 0 and 2 at positions 0 and
				// 1.
				mData.remove(rmPositon);
				adapter.notifyDataSetChanged();
			}
			break;
			
		// 系统错误
		case -99:   
			CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
			break;

		// 店铺已经关闭
		case -12:   
			CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
			break;
			
		// MEMBERPKID在系统中不存在
		case -11:   
			CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
			break;

		// 用户不存在
		case -13:   
			CommonUtil.showInfoDialog(this, getString(R.string.user_notexist_msg));
			break;
		
		}
	}
	
	/** 取得显示数据 */
	private List<Map<String, Object>> getData() {
		// Builds three fixed sample rows, each a map with title, info, dt, img and key entries;
		// the list itself is drawn from mData.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("title",  "产品1");
		map.put("info", "价格：600元/件 | 所在地：上海");
		map.put("dt", "2013-10-20");
		map.put("img", R.drawable.my_save_img_bg);
		map.put("key", "a");
		list.add(map);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "产品2");
		map1.put("info", "价格：700元/件 | 所在地：北京");
		map1.put("dt", "2013-10-21");
		map1.put("img", R.drawable.my_save_img_bg);
		map1.put("key", "b");
		list.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "产品3");
		map2.put("info", "价格：800元/件 | 所在地：广州");
		map2.put("dt", "2013-10-22");
		map2.put("img", R.drawable.my_save_img_bg);
		map2.put("key", "c");
		list.add(map2);
		
		return list;
	}
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Double taps and taps made while a request is running are both dropped.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		
		showInfo(position);
	}
	
    public void showInfo(int position){
    	
    	// Opens the favorite in RulesViewActivity with mode 6, passing the item's URL and using
    	// its product name as the page title.
    	Intent intent = new Intent(this, RulesViewActivity.class);

    	intent.putExtra("flag", 6);
    	intent.putExtra("url", (mData.get(position).getUrl()));
    	intent.putExtra("title", (mData.get(position).getProductName()));
		startActivity(intent);
    }
    
    /** 调用删除HTTPAPI */
    private void delProductFavorite (String favoritePKId, int position) {
    	
		// Stored before the thread starts, so that dealResult knows which row to remove when
		// success arrives.
		rmPositon = position;
    	
		DeleteFavoriteThread delFavoriteT = new DeleteFavoriteThread();
		delFavoriteT.settListener(this);
		delFavoriteT.setFavoritePKId(favoritePKId);
		delFavoriteT.start();
    }

	/** 页面内按钮控制 */
	public void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		
		switch(v.getId()) {
		case R.id.btn_uc:
			// Goes to the user center and then finishes, so this list is not left underneath it.
			CommonUtil.goUc(this);
			
			finish();
			break;
		case R.id.return_my_save:
			finish();
			break;
		}
	}
	
    /**
     * Created on the main thread, so messages posted from the network threads' callbacks are
     * handled where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_DATA_START:
            	if (progressBar.getVisibility() != View.VISIBLE) {
            		progressBar.setVisibility(View.VISIBLE);
            	}
                break;
            case GET_DATA_SUCCESS:
				// 取得返回数据处理该方法
				dealResult(resultGetData);
        		progressBar.setVisibility(View.GONE);
                break;
            case GET_DATA_FAIL:
				// 取得返回数据处理该方法
				dealResult(resultGetData);
        		progressBar.setVisibility(View.GONE);
                break;
            }
        }
    };
    
	/** HttpAPI调取线程开始时调用 */
	@Override
	public void onNetApiStart() {
		//取得数据开始
	    handler.sendEmptyMessage(GET_DATA_START);
	}

	/** HttpAPI调取线程成功时调用 */
	@SuppressWarnings("unchecked")
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Fields are set before the message is sent, because the handler reads them when it runs.
		resultGetData = 0;
		
		threadKey = tKey;
		
		if ("GET_PRODUCT_FAVORITE_LIST_THREAD".equals(tKey)) {
			// Only the fetch thread delivers a list; for the delete thread obj is ignored and
			// mData is kept as it is.
			mData = ((ProductFavoriteList)obj).getDataList();
		}

		// 取得数据处理结束
		handler.sendEmptyMessage(GET_DATA_SUCCESS);
	}

	/** HttpAPI调取线程失败时调用 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// The server return code is kept as it is; for example, -12 makes dealResult show the
		// shop-closed message.
		resultGetData = returnCode;

		// 取得数据处理结束
		handler.sendEmptyMessage(GET_DATA_FAIL);
	}

	/** 列表类，内部类 */
	public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }
 
        /**
         * The count follows mData, so it shrinks as soon as a delete removes an element.
         */
        public int getCount() {
 			return mData.size();
        }
 
        public Object getItem(int arg0) {
            return null;
        }
 
        public long getItemId(int arg0) {
            return 0;
        }
 
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and holder instead of reusing convertView, so the
            // listeners below always capture this row's position.
            final ViewHolder holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.my_save_product_list, null);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.info = (TextView)convertView.findViewById(R.id.info);
            holder.dt = (TextView)convertView.findViewById(R.id.dt);
            holder.btnCart = (LinearLayout)convertView.findViewById(R.id.btn_cart);
            holder.btnDel = (LinearLayout)convertView.findViewById(R.id.btn_del);
            holder.hscrollview = (MyHorizontalScrollView)convertView.findViewById(R.id.hscrollview);
            holder.layout_btn = (LinearLayout)convertView.findViewById(R.id.layout_btn);
            holder.layout_item = (LinearLayout)convertView.findViewById(R.id.layout_item);
            
            convertView.setTag(holder);
            
            // A null or empty image URL gets the placeholder background; any other value is
            // downloaded asynchronously into this row's ImageView.
            if (mData.get(position).getProductImage() == null
        			|| "".equals(mData.get(position).getProductImage())) {

                holder.img.setBackgroundResource(R.drawable.my_save_img_bg);
        	} else {
        		//调用异步加载图片函数
        		new DownLoadImageForImgView(holder.img).execute(new String[]{mData.get(position).getProductImage()});
        	}
            holder.title.setText(mData.get(position).getProductName());

            String strPrice;

    		// With no price the no-price text is shown; otherwise PRODUCT_PRICE in the template is
    		// replaced by the price and the metric unit is appended, so a price of 600 with unit 件
    		// reads as the template with 600 followed by 件.
    		if (mData.get(position).getProductPrice() == null
        			|| "".equals(mData.get(position).getProductPrice())) {
    			//没有价格
    			strPrice = getString(R.string.no_price);
    		} else {
    			//获得商品的价格
    			strPrice = getString(R.string.product_price).
    						replaceAll("PRODUCT_PRICE", mData.get(position).getProductPrice()) + 
    						mData.get(position).getMetricUnit();		
    		}
            holder.info.setText(strPrice);
            // The stored timestamp is parsed as yyyy-MM-dd HH:mm:ss and shown as a date only, so
            // 2013-10-20 14:30:00 displays as 2013-10-20.
            String dt = mData.get(position).getCreateDateTime();
            Date date = DateHelper.stringToDate(dt,"yyyy-MM-dd HH:mm:ss");
            holder.dt.setText(DateHelper.formatDateToStr(date, "yyyy-MM-dd"));
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        if (CommonUtil.isFastDoubleClick()) {
			    		return;
			    	}
					
			        if (progressBar.getVisibility() == View.VISIBLE) {
			    		return;
			    	}
			        
			        showInfo(position);
				}
			});
			
			holder.btnCart.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if (CommonUtil.isFastDoubleClick()) {
						return;
					}
					
					if (progressBar.getVisibility() == View.VISIBLE) {
						return;
					}

				}
			});
			
			holder.btnDel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if (CommonUtil.isFastDoubleClick()) {
						return;
					}
					
					if (progressBar.getVisibility() == View.VISIBLE) {
						return;
					}
					// Passes this row's favorite key together with its position, so dealResult can
					// remove the matching row once the server confirms.
					delProductFavorite (mData.get(position).getFavoritePKId(), position);
				}
			});
			
			holder.hscrollview.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			// A left fling reveals this row's button panel and a right fling hides it; the
			// listener holds this row's own holder, so other rows are unaffected.
			holder.hscrollview.setOnFlingListener(new MyHorizontalScrollView.MyFlingListener(){
				public void onFlingLeft() {
					holder.layout_btn.setVisibility(View.VISIBLE);
				}
	
				public void onFlingRight() {
					holder.layout_btn.setVisibility(View.GONE);
				}
			});

               
            return convertView;
        }
    }
	
	/**列表项      **/
    public final class ViewHolder{
        public ImageView img;
        public TextView title;
        public TextView info;
        public TextView dt;
        public LinearLayout btnCart;
        public LinearLayout btnDel;
        public MyHorizontalScrollView hscrollview;
        public LinearLayout layout_btn;
        public LinearLayout layout_item;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen directly.
			finish();
		}
		
		return false;
	}
}
