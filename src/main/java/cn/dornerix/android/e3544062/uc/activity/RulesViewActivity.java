/*
 * Shows one of several screens chosen by the integer "flag" extra: a welcome image, a
 * version-check panel, or a WebView that loads a fixed or passed-in URL. Pages in the WebView can
 * call two script bridges, one to turn on a social action bar (share, comment, favorite, praise)
 * and one to ask for a login or a token. Network actions run on worker threads that report through
 * the NetApiThreadListener callbacks, which post messages to the handler so dealSnsResult runs on
 * the main thread. objectType, objectId, shareContent, returnUrl and menuRange are written by the
 * intent or the bridges and read later when a button is pressed.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.activity.PopupDialogComment;
import cn.dornerix.android.e3544062.activity.UpdateManager;
import cn.dornerix.android.e3544062.uc.netapi.AddFavoriteThread;
import cn.dornerix.android.e3544062.uc.netapi.AddPraiseThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.uc.netapi.PublishCommentThread;
import cn.dornerix.android.e3544062.uc.netapi.SingleLoginThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.Config;
import cn.dornerix.android.e3544062.util.DialogUtil;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.util.NetUtil;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.wx.activity.PopupDialogWxinfo;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selrelio.app.Application;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RulesViewActivity extends Activity implements View.OnClickListener,NetApiThread.NetApiThreadListener{
	private Context context;
	/**
	 * Message codes for the handler: UPDATE_* come from UpdateThread, NET_API_* from the listener
	 * callbacks, and BTN_SNS_STATUS_GET from the ShowSnsMenu bridge; the values only need to be
	 * distinct.
	 */
	private static final int UPDATE_CHECK_START= 2;
	private static final int UPDATE_CHECK_SUCCESS= 3;
	private static final int UPDATE_CHECK_FAIL= 4;	
	private static final int NET_API_START= 5;
	private static final int NET_API_SUCCESS= 6;
	private static final int NET_API_FAIL= 7;
	private static final int BTN_SNS_STATUS_GET= 8;
	
	private LinearLayout view_version;
	private RelativeLayout view_web;
	private WebView webView;
	private Button btn_uc;
	private Button return_view_rules;
	private TextView title_veiw_rules;
	
	private Button version_upgrade;
	private TextView version_code;	
	private TextView msg_version;
	private ImageView welcome_image;
	
	private Button btn_refresh;
	private Button btn_menu_back;
	private Button btn_menu_forward;
	private RelativeLayout tool_bar_bottom;
	private ProgressBar progressBar;
	
	private UpdateManager mUpdateManager;
	private Application mApplication;
	
	private LinearLayout interact;
	private LinearLayout interact_func;
	private Button btn_more;//更多
	private Button btn_add;//交互按钮
	private Button btn_share_page;//分享
	private Button btn_comment_page;//评论
	private Button btn_save_page;//收藏
	private Button btn_favority_page;//赞
	
	/**
	 * Written by getServerVerCode on the update thread and read by the handler after
	 * UPDATE_CHECK_SUCCESS is posted; a failed check sets -1 and an empty name.
	 */
	private int newVerCode=0;
	private String  newVerName="";
	private String  apkFileUrl="";
	
	/**
	 * Come from the intent extras for flags 6, 8 and 9, or from ShowSnsMenu, and are passed to the
	 * favorite, praise and comment threads and to sharing.
	 */
	private String objectType;
	private String objectId;
	private String shareContent;
	/**
	 * Set by ShowLogin and loaded again after a successful single login, or when onResume sees
	 * isGoHome equal to 2.
	 */
	private String returnUrl;
	/**
	 * Volatile because onPageStarted writes it on the main thread while GetUserToken reads it on
	 * the WebView's bridge thread.
	 */
	private volatile String pageUrl;
	/**
	 * Button bitmask sent by the page, decoded in dealSnsBtnStatus.
	 */
	private int menuRange;
	
	private Dialog popDialogComment;
	private AlertDialog popDialog;
	private LocationClient mLocationClient;
	/**
	 * Filled in by the location listener; until a fix arrives it stays empty, so a comment sent
	 * earlier gets a nickname with no city.
	 */
	private String cityName="";
	private User mLoginUser;
	
	/**
	 * Created while the activity is being constructed on the main thread, so every message is
	 * handled there and the views can be touched safely.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHECK_START:;break;
			// Shows the upgrade button and prepares the UpdateManager only when the server code is
			// greater; for example, a server code of 12 against an installed 11 offers the
			// upgrade, while 11 against 11 shows the current-version text.
			case UPDATE_CHECK_SUCCESS:
				//获取系统的版本号
				int verCode=Config.getVerCode(context);
				if (newVerCode>verCode) {
					mUpdateManager=new UpdateManager(context);
					mUpdateManager.setApkUrl(apkFileUrl);
					mUpdateManager.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dornerix/");
					mUpdateManager.setSaveFileName("com.ebdoor.android.3544062.apk");
					version_upgrade.setVisibility(View.VISIBLE);
					version_code.setText("V"+newVerName);
					msg_version.setText(R.string.msg_new_version);
				}else{
					version_upgrade.setVisibility(View.GONE);
					version_code.setText("V"+newVerName);
					msg_version.setText(R.string.msg_now_version);
				}
				break;
			// A failed check leaves the panel in the state the layout gives it.
			case UPDATE_CHECK_FAIL:
				
				break;				
			case NET_API_START:
				if (progressBar.getVisibility()!= View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			// Success and failure both go through dealSnsResult; a success always carries 0 in
			// arg1, and a failure carries the server return code.
			case NET_API_SUCCESS:
				dealSnsResult(msg.arg1,(String)msg.obj);
				progressBar.setVisibility(View.GONE);
				break;
			case NET_API_FAIL:
				dealSnsResult(msg.arg1,(String)msg.obj);
				progressBar.setVisibility(View.GONE);
				break;				
			case BTN_SNS_STATUS_GET:
				dealSnsBtnStatus(menuRange);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		mLoginUser=mApplication.getmLoginUser();
		// isGoHome 1 closes this screen and 2 reloads returnUrl; it is reset to 0 so each request
		// is acted on only once.
		if (mApplication.isGoHome==1) {
			finish();
			mApplication.isGoHome=0;
		}else if(mApplication.isGoHome==2){
			showWebView(returnUrl);
			mApplication.isGoHome=0;
		}
		// Clears any spinner that NET_API_START or onPageStarted left visible while the screen was
		// away.
		progressBar.setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules_view);
		context=this;
		mApplication=Application.getInstance();
		mLoginUser=mApplication.getmLoginUser();
		// initView must run first, because initData reads and changes the views it looks up.
		initView();
		initData();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		return_view_rules=(Button) findViewById(R.id.return_view_rules);
		title_veiw_rules=(TextView) findViewById(R.id.title_veiw_rules);
		version_code=(TextView) findViewById(R.id.version_code);
		msg_version=(TextView) findViewById(R.id.msg_version);
		welcome_image=(ImageView) findViewById(R.id.welcome_image);
		
		view_version=(LinearLayout)findViewById(R.id.view_version);
		view_web=(RelativeLayout)findViewById(R.id.view_web);
		btn_uc=(Button)findViewById(R.id.btn_uc);
		version_upgrade=(Button) findViewById(R.id.version_upgrade);
		version_upgrade.getPaint().setFakeBoldText(true);
		progressBar=(ProgressBar)findViewById(R.id.progressBar_rules);
		
		btn_more=(Button)findViewById(R.id.btn_more);
		
		btn_add=(Button)findViewById(R.id.btn_add);
		btn_share_page=(Button)findViewById(R.id.btn_share_page);
		btn_comment_page=(Button)findViewById(R.id.btn_comment_page);
		btn_save_page=(Button)findViewById(R.id.btn_save_page);
		btn_favority_page=(Button)findViewById(R.id.btn_favority_page);
		interact_func=(LinearLayout) findViewById(R.id.interact_func);
		interact=(LinearLayout) findViewById(R.id.interact);
		// The action bar stays hidden until a page calls ShowSnsMenu with a nonzero range.
		interact.setVisibility(View.INVISIBLE);
		
		
		btn_menu_back=(Button)findViewById(R.id.btn_menu_back);
		btn_menu_forward=(Button)findViewById(R.id.btn_menu_forward);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);
		tool_bar_bottom=(RelativeLayout) findViewById(R.id.tool_bar_bottom);
		
		btn_menu_back.setOnClickListener(this);
		btn_menu_forward.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		return_view_rules.setOnClickListener(this);
		btn_uc.setOnClickListener(this);
		version_upgrade.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_share_page.setOnClickListener(this);
		btn_comment_page.setOnClickListener(this);
		btn_save_page.setOnClickListener(this);
		btn_favority_page.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webview_rules);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setInitialScale(130);
        
        //设置编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setDomStorageEnabled(true);
        // 8*1024*1024 is 8,388,608 bytes of application cache, kept in the app's cache directory;
        // onReachedMaxAppCacheSize raises this when it is exceeded.
        webView.getSettings().setAppCacheMaxSize(8*1024*1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        //启用地理定位    
        webView.getSettings().setGeolocationEnabled(true);    
  
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		
		webView.setWebViewClient(new WebViewClient() {
			//页面开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records the URL that GetUserToken checks, and hides the action bar so each new
				// page has to call ShowSnsMenu again.
				pageUrl = url;
				if (progressBar.getVisibility()!= View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				interact.setVisibility(View.INVISIBLE);
			}
			//页面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bottom toolbar appears only when there is history to move through in either
				// direction.
				if (view.canGoBack() || view.canGoForward()) {
					tool_bar_bottom.setVisibility(View.VISIBLE);
				} else {
					tool_bar_bottom.setVisibility(View.GONE);
				}
				btn_menu_back.setEnabled(view.canGoBack());//是否可回退
				btn_menu_forward.setEnabled(view.canGoForward());//是否可前进
				progressBar.setVisibility(View.GONE);
			}
			//加载错误
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with an empty load before the network error alert is
				// shown.
				view.loadUrl("");
				DialogUtil.alertNetError(RulesViewActivity.this);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// bdapp: links are parsed as intent URIs; clearing the component and selector
				// makes the system resolve them by their other fields, and parse or launch
				// failures are only printed.
				if (url.startsWith("bdapp:")) {
					try {
						Intent intent = Intent.getIntent(url);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						RulesViewActivity.this.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}else if (!url.startsWith("tel:")) {
					view.loadUrl(url);
				} else {
					CommonUtil.Call(context,url);
				}
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so the page is not shown.
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The alert text becomes a toast, and the result is cancelled at once so the
				// script is not left waiting on a dialog.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				result.cancel();
				return true;
			}
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}			
			//定位回调
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Location is granted only to origins that CommonUtil.isShopPage accepts, and the
				// false argument means the choice is not remembered.
				callback.invoke(origin, CommonUtil.isShopPage(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Doubles what the page needs; for example, a 10 MB request gets a 20 MB quota.
				quotaUpdater.updateQuota(requiredStorage * 2);
				super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
			};
		});
		webView.addJavascriptInterface(new Object(){
			// Runs on a WebView thread, so it only stores the values and posts BTN_SNS_STATUS_GET
			// to change the views on the main thread.
			public void ShowSnsMenu(int MenuRange, String ObjectType, String ObjectId, String ShareContent){
				menuRange=MenuRange;
				objectType=ObjectType;
				objectId=ObjectId;
				shareContent=ShareContent;
				handler.sendEmptyMessage(BTN_SNS_STATUS_GET);
			}
        }, "ebdoorSns");
		webView.addJavascriptInterface(new Object(){
		    public String GetUserToken(){
		    	// 令牌只给本店的网页
		    	return CommonUtil.isShopPage(pageUrl) ? mApplication.getmToken() : null;
		    }
		    public void ShowLogin(String ReturnUrl){
		    	returnUrl=ReturnUrl;
		        // With a stored user it logs in again in the background using the saved
		        // credentials; without one it opens the login screen.
		        if (mLoginUser != null) {
		        	startLoginTread();
		        } else {
		        	startLoginUI();		
		        }    	    	
		    }
		}, "ebdoorApp");
    }
	private void startLoginUI(){
        Intent intent=new Intent(this, LoginActivity.class);
        intent.putExtra("flag", 5);
        startActivity(intent);
	}
	private void startLoginTread(){
		// Needs mLoginUser to be non-null; the result comes back under the key
		// "SINGLE_LOGIN_THREAD" and is handled at the top of dealSnsResult.
		SingleLoginThread loginT = new SingleLoginThread();
		loginT.settListener(this);
		loginT.setUserName(mLoginUser.getUserName());
		loginT.setUserPWD(mLoginUser.getUserPwd());
		loginT.setToken(mApplication.getmToken());
		loginT.setMachineId(MachineInfo.getImei(context));
		loginT.start();
	}
	
	private void showPopupDialogWxinfo(){
		// Places the popup at the top right with a vertical offset of half the more button's
		// height plus 13dp, a horizontal offset of 8dp and no background dimming.
		PopupDialogWxinfo popupDialog=new PopupDialogWxinfo(this,R.style.dialog);
		popDialog=popupDialog;
		popDialog.setCanceledOnTouchOutside(true);
		Window window =  popupDialog.getWindow();
		WindowManager.LayoutParams lp =window.getAttributes(); 
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		int[] location = new int[2];
		btn_more.getLocationInWindow(location);
		lp.y = btn_more.getHeight()/2+CommonUtil.dip2px(this, 13);
		lp.x = CommonUtil.dip2px(this, 8);
		lp.dimAmount = 0f;
		popupDialog.show();
	}
	
	private void initData(){
		// With no extras the flag stays 0, which shows the welcome image; flag 3 reads a key and
		// flags 6, 8 and 9 read the URL, title and social fields from the extras.
		String url="";
		String strTitle="";
		String siKey = "";
		Bundle bun = this.getIntent().getExtras();
		int flag = 0;
		if (bun != null) {
			flag = bun.getInt("flag");
			if(flag==3){
				siKey = bun.getString("key");
			}
			if(flag==6||flag==8||flag==9){
				url = bun.getString("url");
				strTitle = bun.getString("title");
				objectId = bun.getString("objectId");
				objectType = bun.getString("objectType");
				shareContent = bun.getString("shareContent");
			}
		}
		// These defaults show the web panel; only cases 0 and 4 switch to the image or the version
		// panel.
		view_web.setVisibility(View.VISIBLE);
		view_version.setVisibility(View.GONE);
		welcome_image.setVisibility(View.GONE);
		switch (flag) {
		case 0:
			view_web.setVisibility(View.GONE);
			welcome_image.setVisibility(View.VISIBLE);
			try {
				// Read from the app's private files directory; a missing file raises an
				// IOException that is only printed, and a failed decode leaves the image as it is.
				FileInputStream fis = openFileInput("3544062_start.jpg");  
				Bitmap background = BitmapFactory.decodeStream(fis);
				if(background != null){
					welcome_image.setImageBitmap(background);
				}
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			title_veiw_rules.setText(R.string.title_welcome);
			break;
		case 1:
			url="http://mall.example/htm/AppFunction.htm";
			title_veiw_rules.setText(R.string.title_func_introduce);
			break;
		case 2:
			url="http://mall.example/htm/AppQuestion.htm";
			title_veiw_rules.setText(R.string.title_basic_question);
			break;
		case 3:
			// The placeholder in the query string is replaced by the key from the extras.
			url="http://mall.example/sysInfo.aspx?key=SYS_INFO_KEY".replace("SYS_INFO_KEY", siKey);
			title_veiw_rules.setText(R.string.title_sys_info);
			break;
		case 4:
			view_web.setVisibility(View.GONE);
			view_version.setVisibility(View.VISIBLE);
			title_veiw_rules.setText(R.string.title_check_update);
			// Only this flag starts the version check; its result reaches the view through the
			// handler.
			new UpdateThread().start();
			break;
		case 5:
			url="http://mall.example/htm/AppPrivacy.htm";
			title_veiw_rules.setText(R.string.msg_link_rules);
			break;
		case 6:
			title_veiw_rules.setText(strTitle);
			break;
		case 7:
			url="http://mall.example/htm/AppPrivacy.htm";
			btn_uc.setVisibility(View.INVISIBLE);
			title_veiw_rules.setText(R.string.msg_link_rules);
			break;
		case 8:
			title_veiw_rules.setText(strTitle);
			btn_uc.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			break;			
		case 9:
			title_veiw_rules.setText(strTitle);
			btn_uc.setVisibility(View.GONE);
			break;			
		default:
			break;
		}
		// Every flag other than 0 and 4, including unknown ones, loads url, which is still empty
		// when no case or extra set it.
		if(flag!=4&&flag!=0){
			showWebView(url);
		}
	}
	public class UpdateThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Posts start and then checks the network; when offline no further message is sent, so
			// the panel is left as it was.
			handler.sendEmptyMessage(UPDATE_CHECK_START);
			if(NetUtil.isNetworkConnected(context)){
				if(getServerVerCode()){
					handler.sendEmptyMessage(UPDATE_CHECK_SUCCESS);
				}
				else{//检测版本更新失败
					handler.sendEmptyMessage(UPDATE_CHECK_FAIL);
				}
			}
		}
	}
	//检测服务器版本号
	private boolean getServerVerCode(){
		// Expects JSON with verCode as a numeric string, verName and apkFilePath; for example "12"
		// becomes 12, and any network, JSON or number error returns false with the code set to -1.
		try {
			String verjson=NetworkTool.getContent("http://update-portal.example/CurrentVersionByAppCode.do?appCode=1&memberPKID=3544062");
			JSONObject obj=new JSONObject(verjson);
			newVerCode=Integer.parseInt(obj.getString("verCode"));
			newVerName=obj.getString("verName");
			apkFileUrl=obj.getString("apkFilePath");			
		} catch (Exception e) {
			newVerCode=-1;
			newVerName="";
			return false;
		}
		return true;
	}
	private void dealSnsBtnStatus(int mr){
		// A range of 0 hides the whole bar; otherwise the plus button is reset and the function
		// panel collapsed before each button is set.
		if (mr==0) {
			interact.setVisibility(View.INVISIBLE);
		} else {
			interact.setVisibility(View.VISIBLE);
			btn_add.setRotation(0);
			interact_func.setVisibility(View.GONE);
			// Position i of the string returned by CommonUtil.changeTen2Two controls one button: 0
			// praise, 1 favorite, 2 comment, 3 share; '0' hides it and any other character shows
			// it, so "1010" shows praise and comment and hides favorite and share.
			String arrayBtnSt = CommonUtil.changeTen2Two(mr);
			char[] btnFlags=arrayBtnSt.toCharArray();
			// Positions past 3 are ignored, and when the string is shorter than four characters
			// the buttons for the missing positions keep their current state.
			for(int i=btnFlags.length-1;i>=0;i--){
				switch (i) {
				case 0://赞
					if (btnFlags[i]=='0') {
						btn_favority_page.setVisibility(View.GONE);
					} else {
						btn_favority_page.setVisibility(View.VISIBLE);
						btn_favority_page.setEnabled(true);
					}
					break;
				case 1://收藏
					if (btnFlags[i]=='0') {
						btn_save_page.setVisibility(View.GONE);
					} else {
						btn_save_page.setVisibility(View.VISIBLE);
					}
					break;
				case 2://评论
					if (btnFlags[i]=='0') {
						btn_comment_page.setVisibility(View.GONE);
					} else {
						btn_comment_page.setVisibility(View.VISIBLE);
					}
					break;
				case 3://分享
					if (btnFlags[i]=='0') {
						btn_share_page.setVisibility(View.GONE);
					} else {
						btn_share_page.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	public void onClick(View v) {
		// Taps are ignored during a fast double click and while the progress bar shows, that is,
		// during a page load or a network call.
		if(CommonUtil.isFastDoubleClick()){
			return;
		}
		if (progressBar.getVisibility()== View.VISIBLE) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_uc:
			CommonUtil.goUc(this);
	        finish();
			break;
		case R.id.btn_share:
			share();
			break;
		case R.id.btn_share_page:
			CommonUtil.shareUseFilter(this,"",shareContent, shareContent);
			break;
		case R.id.btn_comment_page:
			showPopupDialogComment();
			break;
		case R.id.btn_save_page://收藏
			addFavorite();
		    break;
		case R.id.btn_favority_page:
			addPraise();
			// Praise is disabled after one tap, and dealSnsBtnStatus enables it again the next
			// time a page shows the menu.
			btn_favority_page.setEnabled(false);
			
		    break;
		case R.id.btn_add:
			btn_add.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_add_btn));
		    // Toggles the plus button between 0 and 45 degrees, and the function panel is shown
		    // only while it is rotated.
		    if(btn_add.getRotation() == 0){
		    	btn_add.setRotation(45);
		    	interact_func.setVisibility(View.VISIBLE);
		    }else{
		    	btn_add.setRotation(0);
		    	interact_func.setVisibility(View.GONE);
		    }
		    break;
		case R.id.btn_more:
			showPopupDialogWxinfo();
		    break;
		case R.id.btn_comment_ok:
			// popDialogComment is set by showPopupDialogComment, which creates it as a
			// PopupDialogComment, so the cast holds once that dialog has been opened.
			commentSubmit(((PopupDialogComment)popDialogComment).getCommentContent());
			break;
		case R.id.btn_comment_cancel:
			popDialogComment.dismiss();
			break;
		case R.id.btn_favorite:
			addFavorite();
			break;		
			
		case R.id.btn_menu_back:
			webView.goBack();
			break;
		case R.id.btn_menu_forward:
			webView.goForward();
			break;
		case R.id.return_view_rules:
			finish();
			break;
		case R.id.version_upgrade:
			mUpdateManager.UpdateApk();
			break;
		case R.id.btn_refresh:
			// Bypasses the cache for this reload; the mode stays LOAD_NO_CACHE until showWebView
			// sets it again.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.reload();
			break;
		default:
			break;
		}
	}
	private void commentSubmit(String commentStr) {
		// A null or empty comment shows an info dialog and starts no thread.
		if(commentStr!=null&&!"".equals(commentStr)){
			PublishCommentThread publishCommentT=new PublishCommentThread();
			publishCommentT.settListener(this);
			publishCommentT.setCommentContent(commentStr);
			publishCommentT.setObjectId(objectId);
			publishCommentT.setObjectType(objectType);
			publishCommentT.setmLoginUser(mLoginUser);
			// The nickname is built from a prefix, cityName and a suffix, so the city appears only
			// once the location lookup has finished.
			publishCommentT.setNickName(getString(R.string.nick_name_prefix)+cityName+getString(R.string.nick_name_sufix));
			publishCommentT.setMpIMEI(MachineInfo.getImei(context));
			publishCommentT.setPublisherIpAddress(MachineInfo.getLocalIpAddress(this));
			publishCommentT.start();
		}else{
			CommonUtil.showInfoDialog(context, getString(R.string.null_comment_msg));
		}
	}
	private void addPraise(){
		// Sends only the object id and type, without the user or device fields used by favorites
		// and comments.
		AddPraiseThread addPraiseT=new AddPraiseThread();
		addPraiseT.settListener(this);
		addPraiseT.setObjectId(objectId);
		addPraiseT.setObjectType(objectType);
		addPraiseT.start();
	}
	private void showPopupDialogComment(){
		PopupDialogComment popupDialog=new PopupDialogComment(this,R.style.dialog);
		popDialogComment=popupDialog;
		popDialogComment.setCanceledOnTouchOutside(false);
		Window window =  popupDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		popupDialog.show();
		// The city lookup starts only when no user is logged in.
		if (mLoginUser==null) {
			locationCity();
		}
	}
	private void locationCity(){
		mLocationClient=mApplication.getLocationClient();
		//注册监听函数
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
				              
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// Stops the client and removes this listener after the first non-null fix, so each
				// call gives one lookup; null results keep it listening.
				if (arg0 != null) {
					cityName=arg0.getCity();
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(this);
				}
			}
		});
		// When offline the listener is still registered but the client is not started.
		if(NetUtil.isNetworkConnected(context)){
			mLocationClient.start();
			mLocationClient.requestLocation();
		}		
	}
	private void addFavorite(){
		AddFavoriteThread addFavoriteT=new AddFavoriteThread();
		addFavoriteT.settListener(this);
		addFavoriteT.setObjectId(objectId);
		addFavoriteT.setObjectType(objectType);
		addFavoriteT.setmLoginUser(mLoginUser);
		addFavoriteT.setMpIMEI(MachineInfo.getImei(context));
		addFavoriteT.start();
	}
	//分享
	private void share() {
		CommonUtil.shareUseFilter(this,"",shareContent, shareContent);
	}
	private void exitWait2Second(final InfoCompleteDialog infoD){
		// Dismisses the dialog 2000 ms later on the timer's thread, then cancels the timer so that
		// thread ends; a null dialog only ends the timer.
		Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				if (infoD!=null) {
					infoD.dismiss();
				}
				tExit.cancel();
			}
		}, 2000);
		
	}
	
	private void showWebView (String url){
		// Online pages use normal caching, and offline pages fall back to cached copies before
		// trying the network.
		if(NetUtil.isNetworkConnected(this)){
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.loadUrl(url);
	}
	
	private void dealSnsResult(int rslt,String tkey)
	{
		InfoCompleteDialog infoD=null;
		// A single login is handled on its own: 0 loads returnUrl and any other code opens the
		// login screen.
		if ("SINGLE_LOGIN_THREAD".equals(tkey)) {
	        if (rslt == 0) {
	        	showWebView(returnUrl);
	        }else{
	        	startLoginUI();
	        }
	        return;
		}
		// For the other threads, 0 shows a success dialog chosen by the thread key, the listed
		// negative codes show matching messages, and any other code shows nothing.
		switch (rslt) {//判断请求完的返回码
        case 0:{
        	
		if ("PUBLISH_COMMENT_THREAD".equals(tkey)) {
			// A published comment also closes the comment popup.
			popDialogComment.dismiss();
			infoD=CommonUtil.showCompleteInfoDialog(context,getString(R.string.comment_success));
		}
		if ("ADD_FAVORITE_THREAD".equals(tkey)) {
			infoD=CommonUtil.showCompleteInfoDialog(context,getString(R.string.favorite_success));
		}
		if ("ADD_PRAISE_THREAD".equals(tkey)) {
			infoD=CommonUtil.showCompleteInfoDialog(context,getString(R.string.praise_success));
		}
		exitWait2Second(infoD);
        } break;
        //-12:商户不存在
        case (-12):
        	CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
        	 break;
        case (-13):
        	CommonUtil.showInfoDialog(this, getString(R.string.user_notexist_msg));
       	 break;
        //-11:会员在系统中不存在或不是该系统用户
        case (-11): 
        	CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
        break;
        //-99:服务器错误，请稍后再试
        case (-99): 
        	CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
        break;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back closes the screen whatever the WebView history holds; the back and forward toolbar
		// buttons are the way to move through pages.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();  
		}
		return false;
	}
	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(NET_API_START);
	}
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Success always sends 0 as arg1 so dealSnsResult treats it as a success code; the
		// returned object is not passed on.
		handler.obtainMessage(NET_API_SUCCESS, 0, 0, tKey).sendToTarget();
	}
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		handler.obtainMessage(NET_API_FAIL, returnCode, 0, tKey).sendToTarget();
	}
	//附件下载处理
	private class MyWebViewDownLoadListener implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype, long contentLength) {  
             // Downloads are handed to another app through an ACTION_VIEW intent for the URL, not
             // saved by this screen.
             Uri uri = Uri.parse(url);
             Intent intent = new Intent(Intent.ACTION_VIEW,uri);
             startActivity(intent); 
        }
	}
	
}
