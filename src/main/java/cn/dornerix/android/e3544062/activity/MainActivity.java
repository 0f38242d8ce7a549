/*
 * Shows a shop website in a WebView and surrounds it with native buttons for calling, messaging,
 * searching, sharing, weather, contact popups and per-page social actions. onCreate builds the
 * views and starts two worker threads: one loads the company record, the other fetches version and
 * platform-control JSON. Both report back only through the one Handler, which applies the results
 * on the main thread. Web pages reach the app through two JavaScript bridge objects that store
 * their arguments in fields and post a message to the same Handler. Comment, favourite, praise and
 * login requests run on NetApiThread subclasses whose listener callbacks also post to it. Clicks
 * and the options menu stay blocked while isFirst is true.
 */
package cn.dornerix.android.e3544062.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.api.CompanyInfoOperations;
import cn.dornerix.android.e3544062.api.WxInfoOperations;
import cn.dornerix.android.e3544062.api.impl.CompanyInfoTemplate;
import cn.dornerix.android.e3544062.api.impl.WxInfoTemplate;
import cn.dornerix.android.e3544062.model.CompanyInfo;
import cn.dornerix.android.e3544062.model.PfCtlInfo;
import cn.dornerix.android.e3544062.uc.activity.InfoCompleteDialog;
import cn.dornerix.android.e3544062.uc.activity.LoginActivity;
import cn.dornerix.android.e3544062.uc.activity.UCActivity;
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
import cn.dornerix.android.e3544062.widget.MyScrollView;
import cn.dornerix.android.e3544062.wx.activity.WxInfoActivity;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.Zxing.Demo.CaptureActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selrelio.app.Application;
import com.selrelio.weather.ScrollTabMainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the click listener for every button and as the NetApiThread listener. onClick also
 * switches on ids of buttons inside the popup dialogs (comment, upgrade, contact, SNS, main menu),
 * so those ids only act if their dialogs pass clicks to this activity.
 */
public class MainActivity extends Activity implements View.OnClickListener,NetApiThread.NetApiThreadListener{
    /**
     * 公司信息
     */
	private CompanyInfo companyInfo;
	/**
	 * Created in init, which onCreate calls before starting LoadCompanyInfoThread, so the thread
	 * always finds it set.
	 */
	private CompanyInfoOperations operations;
	
	private Context context;
	private ProgressBar progressBar;

	private WebView webView;
	private MyScrollView horizontalScrollView;
	private LinearLayout interact_func;
	private LinearLayout interact;
	private Button btn_home;
	private Button btn_extend;
	private RelativeLayout layout_msg;
	private TextView txt_msg;
	private Button btn_uc;
	private Button btn_menua;
	private Button btn_menub;
	private Button btn_tel400;
	private Button btn_sendMsg;
	private Button btn_chanel;
	private Button btn_search;
	private Button btn_share;
	private Button btn_weather;
	private Button btn_contact_tel;
	private Button btn_sns;
	private Button btn_add;
	private Button btn_share_page;
	private Button btn_comment_page;
	private Button btn_save_page;
	private Button btn_favority_page;
	private EditText edt_search;
	private TextView txtDisconnect;
	
	/**
	 * Filled by getServerVerCode from the version JSON and read by the UPDATE_CHECK_SUCCESS branch
	 * to configure UpdateManager.
	 */
	private String apkFileUrl = "";
	private int newVerCode = 0;	
	private String newVerName = "";
	private String upgradeContent = "";
	private static final String TAG = "Update";
	/**
	 * Values for Message.what, all handled by the single switch in handler; each code must stay
	 * distinct.
	 */
	private static final int COMPANY_INFI_LOAD_START = 0;	
	private static final int COMPANY_INFI_LOAD_SUCCESS = 1;
	private static final int UPDATE_CHECK_START = 2;
	private static final int UPDATE_CHECK_SUCCESS = 3;
	private static final int UPDATE_CHECK_FAIL = 4;
	private static final int BTN_SNS_STATUS_GET = 5;
	private static final int SNS_COMMENT_START = 6;
	private static final int SNS_COMMENT_SUCCESS = 7;
	private static final int SNS_COMMENT_FAIL = 8;
	private static final int WX_GET_MSG_OK = 9;
	private static final int APP_FUNC_START = 10;
	/**
	 * Last words searched per search type, so switching back to a type restores its text: P for
	 * type 1, S for 2, A for 3, N for 4, M for 5.
	 */
	private String searchKeyP;
	private String searchKeyS;
	private String searchKeyA;
	private String searchKeyN;
	private String searchKeyM;
	/**
	 * Set by the page through ShowSnsMenu and sent with the praise, favourite and comment requests
	 * for the page currently shown.
	 */
	private String objectId;
	private String objectType;
	private String shareContent;
	/**
	 * Flag value from the page; 0 hides the interaction bar, otherwise its digit string picks
	 * which page buttons show (see dealSnsBtnStatus).
	 */
	private int menuRange; 
	private UpdateManager mUpdateManager;
	private int searchType=1;
	private ViewSwitcher mSwitcher;
	/**
	 * Static, so it lives for the whole process and is not reset when a new instance of this
	 * activity is created. It turns false only after a successful company-info load.
	 */
	public static boolean isFirst = true;
	private PopupMainMenu popMenu;
	/**
	 * Each holds the dialog most recently shown, and onClick dismisses through these fields;
	 * popDialog is shared by the SNS and the contact popups.
	 */
	private Dialog popDialogComment;
	private AlertDialog popDialog;
	private PfCtlInfo pfCtlInfo;
	private User mLoginUser;
	private Application mApplication;
	private String returnUrl;
	/**
	 * Volatile because onPageStarted writes it on the main thread, while GetUserToken reads it on
	 * the WebView's JavaScript bridge thread.
	 */
	private volatile String pageUrl;
	private int appId;
	
    /**
     * Static flag for the press-back-twice exit; set by the first press and cleared by a timer
     * after 3 seconds.
     */
    private static Boolean isExit = false;
	private int wxMsgCnt = 0;
	/**
	 * Empty until the location listener in locationCity receives a fix; used to build the
	 * anonymous commenter's nickname.
	 */
	private String cityName = "";
	private LocationClient mLocationClient;

	/**
	 * Runs after onCreate and on every return to this screen, so it re-reads the login user, which
	 * another screen may have changed.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	mLoginUser=mApplication.getmLoginUser();
    	// 判断login状态
		if (mApplication.isGoHome == 1) {
			showWebView("http://shop.example/shops/3544062/");
			mApplication.isGoHome = 0;
		} else if (mApplication.isGoHome == 2) {
			showWebView(returnUrl);
			mApplication.isGoHome = 0;
		}	
		
		// Hides any progress bar left visible on leaving, e.g. by showWeather before it started
		// the weather screen.
		progressBar.setVisibility(View.GONE);

		//刷新微信反馈消息条数
		LoadWxMsgCntThread loadWxMsgCntT = new LoadWxMsgCntThread();
		loadWxMsgCntT.start();
    }
    
	private void dealMsgStatus() {
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper. Worker threads and bridge calls therefore post here, and every
	 * view change below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case COMPANY_INFI_LOAD_START:
				if(isFirst){
					// On the first load the scroll bar jumps right; the success branch slides it
					// back left once loading ends.
					scrollToRight();
				}
				break;
			case COMPANY_INFI_LOAD_SUCCESS:
				// A failed load offers a reload dialog and leaves isFirst true, so clicks and the
				// menu stay blocked.
				if(companyInfo==null){
					scrollToLeft();
					DialogUtil.alertReload(context);
				}else{
					if(isFirst){
						scrollToLeft();
						// The hotline button is enabled only for a non-null, non-empty number that
						// contains no space; a number such as "12 34" leaves it disabled.
						btn_tel400.setEnabled((companyInfo.getTel400()==null||"".equals(companyInfo.getTel400())||companyInfo.getTel400().contains(" "))?false:true);
						isFirst = false;
					}
				}
				break;
				
			case UPDATE_CHECK_START:
				break;
			case UPDATE_CHECK_SUCCESS:
				// A basic-function flag other than 1, or an expired flag, schedules a process exit
				// 3 seconds later; the version check below still runs meanwhile.
				if(pfCtlInfo.getBasicFunc()!=1||pfCtlInfo.isExpired()){
					exitWait3Second();
				}
				int versionCodePre = Config.getVerCode(context);
				// An upgrade is offered only when the server code is strictly greater than the
				// installed one, e.g. 5 > 4; an equal or lower code does nothing.
				if (newVerCode > versionCodePre){ 
					mUpdateManager = new UpdateManager(context);
					mUpdateManager.setVersion(newVerName);
					mUpdateManager.setApkUrl(apkFileUrl);
					mUpdateManager.setUpgradeContents(upgradeContent);
					mUpdateManager.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dornerix/");
					mUpdateManager.setSaveFileName("com.ebdoor.android.3544062.apk");
					mUpdateManager.checkUpdateInfo();
				}
				break;
			case UPDATE_CHECK_FAIL:
				break; 
				
			case BTN_SNS_STATUS_GET:
				dealSnsBtnStatus(menuRange);
				break;
				
			case WX_GET_MSG_OK:
				// The badge shows only for a non-zero count; for zero it is hidden, though its
				// text is still updated.
				if(wxMsgCnt!=0){
					txt_msg.setVisibility(View.VISIBLE);
					txt_msg.setText(String.valueOf(wxMsgCnt));
				}else{
					txt_msg.setVisibility(View.GONE);
					txt_msg.setText(String.valueOf(wxMsgCnt));
				}
				
				break;
				
			case APP_FUNC_START:
				// Bridge requests are ignored until company info exists, because several of the
				// actions below read companyInfo.
				if(companyInfo==null){
					break;
				}
				// Codes 1 to 4 open weather, directions, the scanner and app sharing. Codes 5 to 8
				// show the search bar and run a search of type 1, 4, 5 or 2, since setSearchType
				// searches at once.
				switch(appId){
				case 1:
					showWeather();
					break;
				case 2:
					arrival();
					break;
				case 3:
					Intent intent = new Intent(MainActivity.this,CaptureActivity.class);
					startActivity(intent);
					break;
				case 4:
					shareApp();
					break;
				case 5:
					if(mSwitcher.getDisplayedChild()==0){
						mSwitcher.setDisplayedChild(1);
					}
					setSearchType(1);
					break;
				case 6:
					if(mSwitcher.getDisplayedChild()==0){
						mSwitcher.setDisplayedChild(1);
					}
					setSearchType(4);
					break;
				case 7:
					if(mSwitcher.getDisplayedChild()==0){
						mSwitcher.setDisplayedChild(1);
					}
					setSearchType(5);
					break;
				case 8:
					if(mSwitcher.getDisplayedChild()==0){
						mSwitcher.setDisplayedChild(1);
					}
					setSearchType(2);
					break;
				}
				break;
				
			case SNS_COMMENT_START:
				if(progressBar.getVisibility()!= View.VISIBLE){
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			// Success and failure share dealSnsResult. arg1 carries 0 for success or the thread's
			// return code, and obj carries the thread key that tells which request finished.
			case SNS_COMMENT_SUCCESS:
				dealSnsResult(msg.arg1,(String)msg.obj);
				progressBar.setVisibility(View.GONE);
				break;
			case SNS_COMMENT_FAIL:
				dealSnsResult(msg.arg1,(String)msg.obj);
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * init must run before showWebView and before the threads start, because it creates the views
	 * and the operations object that both of them use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = MainActivity.this;
		mApplication = Application.getInstance();
		mLoginUser = mApplication.getmLoginUser();
		
		init();
		showWebView("http://shop.example/shops/3544062/");
		LoadCompanyInfoThread loadT = new LoadCompanyInfoThread();
		loadT.start();
		UpdateThread updateThread = new UpdateThread();
		updateThread.start();
	}

	/**
	 * Reads from the network when connected, otherwise from local storage. It always sends the
	 * success message, even when the result is null, and the handler checks for null.
	 */
	public class LoadCompanyInfoThread extends Thread{
		public void run() {
			super.run();
			handler.sendEmptyMessage(COMPANY_INFI_LOAD_START);
			if (NetUtil.isNetworkConnected(context)) {
				companyInfo = operations.getCompanyInfo(Constants.MEMBER_PK_ID,context);
			}else{
				companyInfo = operations.queryByMemberPkId(Constants.MEMBER_PK_ID);
			}
			handler.sendEmptyMessage(COMPANY_INFI_LOAD_SUCCESS);
		}
	}
	
	/**
	 * Picks the query flag by login state: 0 for a logged-in user of type 1, 1 for everyone else.
	 * The count is applied to the badge through WX_GET_MSG_OK.
	 */
	public class LoadWxMsgCntThread extends Thread{
		public void run() {
			super.run();
			WxInfoOperations wxInfoTp = new WxInfoTemplate(context);
			if (mLoginUser!=null&&mLoginUser.getUserType()==1) {
				wxMsgCnt =  wxInfoTp.queryAllIsNew(Constants.MEMBER_PK_ID, 0);
			}else{
				wxMsgCnt =  wxInfoTp.queryAllIsNew(Constants.MEMBER_PK_ID, 1);
			}
			
			handler.sendEmptyMessage(WX_GET_MSG_OK);
		}
	}
	
	/**
	 * Looks up every view, registers this activity as the click listener, and configures the
	 * WebView: settings, the navigation client, the Chrome client and two JavaScript bridges.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) @TargetApi(7)
	private void init() {
		operations = new CompanyInfoTemplate(this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.web_view);
		
		btn_home= (Button)findViewById(R.id.btn_home);
		btn_extend= (Button)findViewById(R.id.btn_extend);
		btn_extend.setEnabled(false);
		layout_msg = (RelativeLayout)findViewById(R.id.layout_msg);
		txt_msg = (TextView)findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_uc = (Button)findViewById(R.id.btn_uc);
		btn_menua = (Button)findViewById(R.id.btn_menua);
		btn_menub = (Button)findViewById(R.id.btn_menub);
		btn_tel400 = (Button)findViewById(R.id.btn_tel400);
		btn_sendMsg = (Button)findViewById(R.id.btn_sendMsg);
		btn_chanel = (Button)findViewById(R.id.btn_chanel);
		btn_search = (Button)findViewById(R.id.btn_search);
		edt_search = (EditText)findViewById(R.id.edt_search);
		btn_share = (Button)findViewById(R.id.btn_share);
		btn_weather = (Button)findViewById(R.id.btn_weather);
		btn_contact_tel= (Button)findViewById(R.id.btn_contact_tel);
		btn_sns= (Button)findViewById(R.id.btn_sns);
		btn_add= (Button)findViewById(R.id.btn_add);
		btn_share_page= (Button)findViewById(R.id.btn_share_page);
		btn_comment_page= (Button)findViewById(R.id.btn_comment_page);
		btn_save_page= (Button)findViewById(R.id.btn_save_page);
		btn_favority_page= (Button)findViewById(R.id.btn_favority_page);
		interact_func= (LinearLayout)findViewById(R.id.interact_func);
		interact= (LinearLayout)findViewById(R.id.interact);
		// Stays invisible until a page calls ShowSnsMenu with a non-zero range.
		interact.setVisibility(View.INVISIBLE);
		btn_tel400.getPaint().setFakeBoldText(true);
		btn_sendMsg.getPaint().setFakeBoldText(true);
		btn_share.getPaint().setFakeBoldText(true);
		btn_weather.getPaint().setFakeBoldText(true);
		btn_contact_tel.getPaint().setFakeBoldText(true);
		btn_sns.getPaint().setFakeBoldText(true);
		mSwitcher = (ViewSwitcher)findViewById(R.id.switcher);
		horizontalScrollView = (MyScrollView)findViewById(R.id.horizontalScrollView);
		
		
		btn_menua.setOnClickListener(this);
		btn_menub.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_extend.setOnClickListener(this);
		layout_msg.setOnClickListener(this);
		btn_uc.setOnClickListener(this);
		btn_tel400.setOnClickListener(this);
		btn_sendMsg.setOnClickListener(this);
		btn_chanel.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_weather.setOnClickListener(this);
		btn_contact_tel.setOnClickListener(this);
		btn_sns.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_share_page.setOnClickListener(this);
		btn_comment_page.setOnClickListener(this);
		btn_save_page.setOnClickListener(this);
		btn_favority_page.setOnClickListener(this);
		
		txtDisconnect = (TextView)findViewById(R.id.txt_disconnect);
		txtDisconnect.setBackgroundColor(Color.GRAY);
		txtDisconnect.setTextColor(Color.WHITE);
		txtDisconnect.setVisibility(View.GONE);
		
		// webView的设置
		webView.getSettings().setJavaScriptEnabled(true); 
		
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 支持缩放 
		webView.getSettings().setLoadWithOverviewMode(true);   
		webView.getSettings().setSupportZoom(true);   
		webView.getSettings().setBuiltInZoomControls(true); 
		// Initial page zoom of 130 percent.
		webView.setInitialScale(130);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setDomStorageEnabled(true);//是否支持DOM存储
		// 1024*1024*8 = 8,388,608 bytes of application cache.
		webView.getSettings().setAppCacheMaxSize(1024*1024*8);//设置WebView缓存大小(8M)
		//设置WebView缓存路径
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);//是否支持文件访问
		webView.getSettings().setAppCacheEnabled(true);//是否开启缓存
		webView.getSettings().setGeolocationEnabled(true);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		
		webView.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) { 
				super.onPageStarted(view, url, favicon);
				// Records the URL before the page's scripts run, so GetUserToken judges the page
				// that is actually loading.
				pageUrl = url;
				if(progressBar.getVisibility()!= View.VISIBLE){
					progressBar.setVisibility(View.VISIBLE);
				}
				// 跳转到新的页面时隐藏互动栏
				interact.setVisibility(View.INVISIBLE);
			}; 
			public void onPageFinished(WebView view, String url) { 
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}; 
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) { 
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 加载失败时清空页面并提示网络错误
				view.loadUrl("");
				DialogUtil.alertNetError(MainActivity.this);
			}; 
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 按链接协议分别处理：应用跳转、网页、拨号
				if(url.startsWith("bdapp:")){
					try {
						// Parses the link as an intent URI. It clears component and selector and
						// adds the browsable category, so only activities that accept browsable
						// intents can receive it. A bad URI or no matching app only logs a stack
						// trace.
						Intent i = Intent.getIntent(url);
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setComponent(null);
						i.setSelector(null);
						MainActivity.this.startActivity(i);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}else if(!url.startsWith("tel:")){
					view.loadUrl(url);
				}else{
					CommonUtil.Call(context,url);
				}
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load, so the page does not open.
				handler.cancel();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
					// Page alerts appear as a short toast. Cancelling the result and returning
					// true lets the script continue without a dialog from the WebView.
					Toast.makeText(MainActivity.this.context, message, Toast.LENGTH_SHORT).show();
					result.cancel();
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,result);
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Location access is granted only when CommonUtil.isShopPage accepts the origin.
				// Passing false for retain means the choice is not remembered, so the question is
				// asked again next time.
				callback.invoke(origin, CommonUtil.isShopPage(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
					
				// Grants twice the requested size, e.g. 4 MB when 2 MB is needed.
				quotaUpdater.updateQuota(requiredStorage*2);
				super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
			}
		});
		
		// Pages reach these objects as window.ebdoorSns and window.ebdoorApp.
		webView.addJavascriptInterface(new MyWebViewComment(), "ebdoorSns");
		webView.addJavascriptInterface(new MyWebViewToApp(), "ebdoorApp");
	}
	
	/**
	 * Opens the login screen with extra flag 2.
	 */
	private void startLoginUI() {
		Intent intent = new Intent(MainActivity.this,LoginActivity.class);
		intent.putExtra("flag", 2);
		startActivity(intent);
	}
	
	/**
	 * Logs in again with the stored user name, password, token and device IMEI. It needs
	 * mLoginUser to be non-null, which ShowLogin checks. dealSnsResult handles the reply under key
	 * SINGLE_LOGIN_THREAD.
	 */
	private void startLoginTread() {
		SingleLoginThread loginT = new SingleLoginThread();
		loginT.settListener(this);
		loginT.setUserName(mLoginUser.getUserName());
		loginT.setUserPWD(mLoginUser.getUserPwd());
		loginT.setToken(mApplication.getmToken());
		loginT.setMachineId(MachineInfo.getImei(context));// 获取手机的IMEI
		loginT.start();
	}
	
	/**
	 * Called from page JavaScript off the main thread, so it only stores its values and posts
	 * BTN_SNS_STATUS_GET for the handler to update the bar.
	 */
	final class MyWebViewComment{
		public void ShowSnsMenu(int MenuRange, String ObjectType, String ObjectId, String ShareContent) {
			menuRange = MenuRange;
			objectType = ObjectType;
			objectId = ObjectId;
			shareContent = ShareContent;
			handler.sendEmptyMessage(BTN_SNS_STATUS_GET);
		}
		
	}
	
	/**
	 * Bridge for page-to-app requests. Like the other bridge, it hands UI work to the handler
	 * instead of touching views.
	 */
	final class MyWebViewToApp{
		// 应用功能数字标识
		public void ShowApplication(int applicationId) {
			appId = applicationId;
			handler.sendEmptyMessage(APP_FUNC_START);
		}
		// 添加回调到指定页面
		public void ShowLogin(String ReturnUrl) {
			returnUrl = ReturnUrl;
			if (mLoginUser != null) {
				startLoginTread();
			} else {
				startLoginUI();
			}
			
		}
		
		/**
		 * Pages whose URL CommonUtil.isShopPage rejects get null instead of the token.
		 */
		public String GetUserToken() {
			// 令牌只给本店的网页
			return CommonUtil.isShopPage(pageUrl) ? mApplication.getmToken() : null;
		}
	}

	/**
	 * Shows the bar, folds the add panel shut, then reads the '0'/'1' string from
	 * CommonUtil.changeTen2Two(mr) by position. Index 0 is praise, 1 favourite, 2 comment and 3
	 * share. For example "1010" shows praise and comment and hides the other two. Positions past 3
	 * are ignored, and buttons with no position in a shorter string keep their previous state.
	 */
	private void dealSnsBtnStatus(int mr){
		if(mr == 0){
			interact.setVisibility(View.INVISIBLE);
		}else{
			interact.setVisibility(View.VISIBLE);
			
			btn_add.setRotation(0);
			interact_func.setVisibility(View.GONE);
			
			String arrayBtnSt = CommonUtil.changeTen2Two(mr);
			char[] btnFlags = arrayBtnSt.toCharArray();
			for(int i=btnFlags.length-1;i>=0;i--){
				
					switch (i) {
					case 3:
						if(btnFlags[i]=='0'){
							btn_share_page.setVisibility(View.GONE);
						}else{
							btn_share_page.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						if(btnFlags[i]=='0'){
							btn_comment_page.setVisibility(View.GONE);
						}else{
							btn_comment_page.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						if(btnFlags[i]=='0'){
							btn_save_page.setVisibility(View.GONE);
						}else{
							btn_save_page.setVisibility(View.VISIBLE);
						}
						break;
						
					case 0:
						if(btnFlags[i]=='0'){
							btn_favority_page.setVisibility(View.GONE);
						}else{
							btn_favority_page.setVisibility(View.VISIBLE);
							// Re-enables praise, which onClick disables after one tap, each time a
							// page sends its flags.
							btn_favority_page.setEnabled(true);
						}
						break;
					default:
						break;
					}
				}
			}
	}
	
	/**
	 * Closes a result dialog 2000 ms later on the timer's thread, then stops the timer; a null
	 * dialog is skipped.
	 */
	private void exitWait2Second(final InfoCompleteDialog infoD) {
		Timer tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				if(infoD!=null){
					infoD.dismiss();
				}
				tExit.cancel();
			}
		}, 2000);
	}
	
	/**
	 * For the login key, 0 loads returnUrl and anything else opens the login screen. For the other
	 * keys, 0 shows the success dialog matching the key and closes it after 2 seconds. -11, -12,
	 * -13 and -99 show their error messages; any other code shows nothing.
	 */
	private void dealSnsResult(int rslt, String tkey) {
		if("SINGLE_LOGIN_THREAD".equals(tkey)){
			if(rslt==0){
				showWebView(returnUrl);
			}else{
				startLoginUI();
			}
		}else{
			switch(rslt){
			case 0:				
				InfoCompleteDialog infoD = null;
				if("PUBLISH_COMMENT_THREAD".equals(tkey)){
					// A successful comment also closes the comment popup, which must still be
					// referenced by popDialogComment.
					popDialogComment.dismiss();
					infoD = CommonUtil.showCompleteInfoDialog(context,getString(R.string.comment_success));
				}
				if("ADD_FAVORITE_THREAD".equals(tkey)){
					infoD = CommonUtil.showCompleteInfoDialog(context,getString(R.string.favorite_success));
				}
				if("ADD_PRAISE_THREAD".equals(tkey)){
					infoD = CommonUtil.showCompleteInfoDialog(context,getString(R.string.praise_success));
				}
				exitWait2Second(infoD);
				break;
			case -11:
				CommonUtil.showInfoDialog(this,getString(R.string.memberpkid_error_msg));
				break;
			case -12:
				CommonUtil.showInfoDialog(this,getString(R.string.shop_close_error_msg));
				break;
			case -13:
				CommonUtil.showInfoDialog(this,getString(R.string.user_notexist_msg));
				break;
			case -99:
				CommonUtil.showInfoDialog(this,getString(R.string.system_error_msg));
				break;
			}
		}
	}
	
	/**
	 * Online it uses the normal cache mode and hides the offline banner; offline it prefers cached
	 * copies and shows the banner. The mode stays on the settings, so later link clicks use it
	 * too, until the next call here.
	 */
	private void showWebView(String url) {
		if (NetUtil.isNetworkConnected(MainActivity.this)) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			txtDisconnect.setVisibility(View.GONE);
		}else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			txtDisconnect.setVisibility(View.VISIBLE);
		}
		webView.loadUrl(url);
	}
	
	/**
	 * Does nothing until company info has loaded and isFirst is false, so none of the branches
	 * below can see a null companyInfo.
	 */
	public void onClick(View v) {
		if(isFirst||companyInfo==null){
			return;
		}else{
			switch (v.getId()) {
			case R.id.btn_uc:
				uc();
				break;
			case R.id.btn_menua:
				// Flips to the search bar and reruns the current search type, which also fills the
				// box with that type's last words.
				mSwitcher.showNext();
				setSearchType(searchType);
				break;
			case R.id.btn_menub:
				// Hides the keyboard before flipping back to the buttons and loading the home
				// page.
				InputMethodManager imm2 = ( InputMethodManager )getSystemService( Context.INPUT_METHOD_SERVICE );
				imm2.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				mSwitcher.showPrevious();
				showWebView("http://shop.example/shops/3544062/");
				break;
			case R.id.btn_home:
				showWebView("http://shop.example/shops/3544062/");
				break;
			case R.id.btn_extend:
				showWebView("http://agent.example/testsns.jsp");
				break;
			case R.id.btn_tel400:
				CommonUtil.Call(context, companyInfo.getTel400());
				break;	
			case R.id.layout_msg:
				Intent intent = new Intent(MainActivity.this,WxInfoActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				break;	
			case R.id.btn_sendMsg:
				showWebView("http://shop.example/shops/3544062/SendMessage.aspx");
				break;
			case R.id.btn_chanel:
				edt_search.clearFocus();
				showPopupDialogSearch();
				break;
			case R.id.btn_share_page:
				String shareBody = shareContent;
				CommonUtil.shareUseFilter(this, "", shareBody, shareBody);
				break;
			case R.id.btn_comment_page:
				showPopupDialogComment();
				break;
			case R.id.btn_save_page:
				addFavorite();
				break;
			case R.id.btn_favority_page:
				addPraise();
				// Blocks a second praise on the same page; dealSnsBtnStatus enables it again.
				btn_favority_page.setEnabled(false);
				break;
				
			case R.id.btn_search:
				edt_search.clearFocus();
				InputMethodManager imm1 = ( InputMethodManager )getSystemService( Context.INPUT_METHOD_SERVICE );
				imm1.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				search();
				break;
			case R.id.btn_share:
				shareApp();
				break;
			case R.id.btn_weather:
				showWeather();
				break;
			case R.id.btn_contact_tel:
				showPopupDialogContactTel();
				break;
			case R.id.btn_sns:
				showPopupDialogSns();
				break;
			case R.id.btn_add:
				btn_add.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_add_btn));
				// Rotation serves as the open/closed state: 0 means closed, so the tap rotates the
				// button to 45 degrees and shows the panel, and the next tap reverses both.
				if(btn_add.getRotation()==(float)0){
					btn_add.setRotation((float)45);
					interact_func.setVisibility(View.VISIBLE);
				}else{
					btn_add.setRotation((float)0);
					interact_func.setVisibility(View.GONE);
				}
				break;
				
			// 评论弹出栏
			case R.id.btn_comment_ok:
				// Only valid while the comment popup is open, since popDialogComment is cast to
				// read its text.
				commentSubmit(((PopupDialogComment)popDialogComment).getCommentContent());
				break;
			case R.id.btn_comment_cancel:
				popDialogComment.dismiss();
				break;
				
			case R.id.btn_upgrade_cancel:
				// Relies on mUpdateManager, which exists only after an upgrade was offered in
				// UPDATE_CHECK_SUCCESS.
				mUpdateManager.mPopupDialog.dismiss();
				break;
				
			case R.id.btn_upgrade_ok:
				mUpdateManager.mPopupDialog.dismiss();
				mUpdateManager.UpdateApk();
				break;
				
			case R.id.btn_mobile:
				CommonUtil.Call(context, companyInfo.getLinkMobilePhone());
				popDialog.dismiss();
				break;
				
			case R.id.btn_tel:
				CommonUtil.Call(context, companyInfo.getLinkTelphone());
				popDialog.dismiss();
				break;
				
			case R.id.btn_recall:
				showWebView("http://shop.example/shops/3544062/Recall.aspx");
				popDialog.dismiss();
				break;
			case R.id.btn_tel400_pop:
				CommonUtil.Call(context, companyInfo.getTel400());
				popDialog.dismiss();
				break;
				
			case R.id.btn_sendMsg_pop:
				showWebView("http://shop.example/shops/3544062/SendMessage.aspx");
				popDialog.dismiss();
				break;
				
			case R.id.btn_arrival_pop:
				arrival();
				 popDialog.dismiss();
				break;
				
			case R.id.btn_android_code:
				showWebView("http://shop.example/shops/3544062/CompanyQRcode.aspx");
				popDialog.dismiss();
				break;
				
			case R.id.btn_code:
				showWebView("http://shop.example/shops/3544062/CompanyQRcode.aspx");
				popDialog.dismiss();
				break;
				
			case R.id.btn_weixin:
				showWebView("http://shop.example/shops/3544062/WeiXin.aspx");
				popDialog.dismiss();
				break;
				
			case R.id.btn_tencent:
				showWebView(companyInfo.getTencentWeibo());
				popDialog.dismiss();
				break;
			case R.id.btn_sina:
				showWebView(companyInfo.getSinaWeibo());
				popDialog.dismiss();
				break;
			case R.id.btn_qrcode:
				Intent intent1 = new Intent(MainActivity.this,CaptureActivity.class);
				startActivity(intent1);
				popDialog.dismiss();
				break;
				
			case R.id.btn_menu_home:
				showWebView("http://shop.example/shops/3544062/");
				popMenu.dismiss();
				break;

			case R.id.btn_menu_back:
				webView.goBack();
				popMenu.dismiss();
				break;
				
			case R.id.btn_menu_forward:
				webView.goForward();
				popMenu.dismiss();
				break;
				
			case R.id.btn_menu_refresh:
				// Refresh skips the cache. That mode stays in force until showWebView sets another
				// one.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.reload();
				popMenu.dismiss();
				break;
				
			case R.id.btn_menu_promotion:
				showWebView("http://shop.example/shops/3544062/RecommendedProduct.aspx");
				popMenu.dismiss();
				break;
				
			case R.id.btn_menu_exit:
				popMenu.dismiss();
				// Calls the no-argument exit, which closes the app after a toast and a 3-second
				// wait.
				exitWait2Second();
				break;
				
				
			default:
				break;
			}
		}
		
	}

	/**
	 * Replaces APP_NAME in the subject. Builds two bodies that differ only in the trailing link,
	 * the second one for the WeChat share target handled by shareUseFilter.
	 */
	private void shareApp() {
		String subject = getString(R.string.share_subject).replace("APP_NAME", getString(R.string.app_name));
		String body = subject +"\n"+ companyInfo.getCompanyAdv()+"\n" +Constants.APK_DOWNLOAD_URL;
		String bodyWx = subject +"\n"+ companyInfo.getCompanyAdv()+"\nhttp://market.example/Apps/3544062.aspx";
		CommonUtil.shareUseFilter(this, subject, body, bodyWx);
	}

	/**
	 * Sends the page object's id and type; unlike favourite and comment, it passes no user or
	 * IMEI.
	 */
	private void addPraise() {
		AddPraiseThread addPraiseT = new AddPraiseThread();
		addPraiseT.settListener(this);
		addPraiseT.setObjectId(objectId);
		addPraiseT.setObjectType(objectType);
		addPraiseT.start();
	}
	private void addFavorite() {
		AddFavoriteThread addFavoriteT = new AddFavoriteThread();
		addFavoriteT.settListener(this);
		addFavoriteT.setObjectId(objectId);
		addFavoriteT.setObjectType(objectType);
		addFavoriteT.setmLoginUser(mLoginUser);
		addFavoriteT.setMpIMEI(MachineInfo.getImei(context));
		addFavoriteT.start();
	}
	
	/**
	 * Rejects only null or empty text, so a comment of spaces is still sent. The nickname joins
	 * prefix, cityName and suffix, and cityName is empty if no location fix has arrived.
	 */
	private void commentSubmit(String commentStr){
		if(commentStr!=null&&!"".equals(commentStr)){
			PublishCommentThread publishCommentT = new PublishCommentThread();
			publishCommentT.settListener(this);
			publishCommentT.setCommentContent(commentStr);
			publishCommentT.setObjectId(objectId);
			publishCommentT.setObjectType(objectType);
			publishCommentT.setmLoginUser(mLoginUser);
			publishCommentT.setNickName(getString(R.string.nick_name_prefix)+cityName+getString(R.string.nick_name_sufix));
			publishCommentT.setMpIMEI(MachineInfo.getImei(context));
			publishCommentT.setPublisherIpAddress(MachineInfo.getLocalIpAddress(this));
			publishCommentT.start();
		}else{
			CommonUtil.showInfoDialog(context,getString(R.string.null_comment_msg)); 
		}
	}
	
	/**
	 * The popup cannot be dismissed by an outside touch, only by its buttons. For a logged-out
	 * user a location lookup starts at the same time to fill cityName.
	 */
	private void showPopupDialogComment() {
		popDialogComment = new PopupDialogComment(this,R.style.dialog);
		popDialogComment.setCanceledOnTouchOutside(false);
		popDialogComment.getWindow().setGravity(Gravity.CENTER);
		popDialogComment.show();
		//获取当前位置
		if(mLoginUser==null){
			locationCity();
		}
	}

	/**
	 * Each call registers a new listener. That listener stores the city from the first non-null
	 * fix, then stops the client and removes itself. When offline the client is not started, so no
	 * fix arrives.
	 */
	private void locationCity() {
		mLocationClient = mApplication.getLocationClient();
		mLocationClient.registerLocationListener(new BDLocationListener(){
			public void onReceiveLocation(BDLocation bdLocation){
				if(bdLocation!=null){
					cityName=bdLocation.getCity();
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(this);
				}
				
			}
			
			@Override
			public void onReceivePoi(BDLocation bdLocation) {
				
			}
		});     //注册监听函数
		if(NetUtil.isNetworkConnected(context)){
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
		
	}

	private void uc() {
		Intent intent = new Intent(MainActivity.this,UCActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	/**
	 * Starts from a default encoded address and overrides it with the company's own address when
	 * present; longitude and latitude stay empty when missing. URLEncoder turns spaces into '+',
	 * e.g. "12 Main St" becomes "12+Main+St". COMPANY_NAME is replaced with an empty string.
	 */
	private void arrival() {
		String destAdd="";
		String destX="";
		String destY="";
		try {
			destAdd=URLEncoder.encode("1 Sample Road, Sample City","utf-8");
			if(companyInfo.getCompanyAdd()!=null&&!"".equals(companyInfo.getCompanyAdd())){
				destAdd=URLEncoder.encode(companyInfo.getCompanyAdd(),"utf-8");
			}
			if(companyInfo.getCompanyLocationLongitude()!=null&&!"".equals(companyInfo.getCompanyLocationLongitude())){
				destX=URLEncoder.encode(companyInfo.getCompanyLocationLongitude(),"utf-8");
			}
			if(companyInfo.getCompanyLocationLatitude()!=null&&!"".equals(companyInfo.getCompanyLocationLatitude())){
				destY=URLEncoder.encode(companyInfo.getCompanyLocationLatitude(),"utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String arrivalUrl = "http://agent.example/baiduMapArrival.do?address=COMPANY_ADDRESS&longitude=LOCATION_LONGITUDE&latitude=LOCATION_LATITUDE&companyNm=COMPANY_NAME"
		.replace("COMPANY_ADDRESS", destAdd)
		.replace("LOCATION_LONGITUDE", destX)
		.replace("LOCATION_LATITUDE", destY)
		.replace("COMPANY_NAME","");
		showWebView(arrivalUrl);
	}

	/**
	 * Builds the URL for the current searchType, loads it, and remembers the words for that type.
	 * Types 1, 3 and 4 use Uri.encode (space becomes %20); types 2 and 5 use URLEncoder (space
	 * becomes +). An unknown type does nothing.
	 */
	private void search() {
		String searchWords = edt_search.getText().toString();
		String searchSiteUrl = "";
		switch (searchType) {
		case 1:
			searchSiteUrl = Constants.PAGE_SEARCH_URL+Uri.encode(searchWords);
			showWebView(searchSiteUrl);
			searchKeyP = searchWords;
			break;
		case 2:
			String searchWordsEncode = "";
			try {
				searchWordsEncode = URLEncoder.encode(searchWords,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Empty words open the full product list instead of a search page.
			if(searchWords !=null&& !"".equals(searchWords)){
				searchSiteUrl="http://shop.example/shops/3544062/Search/KEY_WORDS,1.aspx"
				.replace("KEY_WORDS", searchWordsEncode);
			}else{
				searchSiteUrl="http://shop.example/shops/3544062/ProductList/-1,1.aspx";
			}
			showWebView(searchSiteUrl);
			searchKeyS = searchWords;
			break;
		case 3:
			// Checks the trimmed text, so words made only of spaces open the plain app search URL.
			if(searchWords!=null&&!"".equals(searchWords.trim())){
				searchSiteUrl = Constants.APP_SEARCH_URL+Constants.APP_SEARCH_METHOD+Uri.encode(searchWords);
				
			}else{
				searchSiteUrl = Constants.APP_SEARCH_URL;
			}
			showWebView(searchSiteUrl);
			searchKeyA = searchWords;
			break;
		case 4:
			searchSiteUrl = Constants.NEWS_SEARCH_URL+Uri.encode(searchWords);
			showWebView(searchSiteUrl);
			searchKeyN = searchWords;
			break;
		case 5:
			String searchWordsEncode1 = "";
			try {
				searchWordsEncode1 = URLEncoder.encode(searchWords,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			searchSiteUrl = "http://agent.example/baiduMapSearch.do?searchKey=KEY_WORDS"
			.replace("KEY_WORDS", searchWordsEncode1);
			showWebView(searchSiteUrl);
			searchKeyM = searchWords;
			break;
		}
	}

	/**
	 * Gravity LEFT|TOP makes lp.x and lp.y absolute window offsets. The popup sits above the
	 * button, is centred on it, and is pushed left to keep a 5 px right margin. Example: popup 200
	 * px, button at x 600 and 80 px wide, screen 720 px. Then posX is 600-100+40=540; 740 exceeds
	 * 715, so posX becomes 515. The arrow, measured from the popup's left edge, lands at
	 * 600+40-515=125 and is capped at popWidth-18.
	 */
	private void showPopupDialogSns() {
		popDialog = new PopupDialogSns(this,R.style.dialog);
		popDialog.setCanceledOnTouchOutside(true);
		Window window = popDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		int []location = new int[2]; 
		btn_sns.getLocationInWindow(location);
		lp.y = location[1]-dip2px(this,getString(R.dimen.popmenu_sns_height))-dip2px(this,getString(R.dimen.popmenu_btn_contact_padding_bottom))-btn_sns.getHeight()/2;
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth=display.getWidth();
		int popWidth = dip2px(this,getString(R.dimen.popmenu_btn_contact_width));
		int posX = location[0]-popWidth/2+btn_sns.getWidth()/2;
		if((posX+popWidth)>(displayWidth-5)){
			posX = displayWidth-popWidth-5;
		}
		lp.x = posX;
		lp.dimAmount = 0;
		int arrowPosX = location[0]+btn_sns.getWidth()/2-posX;
		if(arrowPosX>popWidth-18){
			arrowPosX = popWidth-18;
		}
		((PopupDialogSns)popDialog).setArrowPosX(arrowPosX);
		popDialog.show();
	}

	/**
	 * Same placement as the SNS popup but anchored to the contact button and using the contact
	 * popup height.
	 */
	private void showPopupDialogContactTel() {
		popDialog = new PopupDialogTel(this,R.style.dialog);
		popDialog.setCanceledOnTouchOutside(true);
		Window window = popDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		int []location = new int[2]; 
		btn_contact_tel.getLocationInWindow(location);
		lp.y = location[1]-dip2px(this,getString(R.dimen.popmenu_contact_height))-dip2px(this,getString(R.dimen.popmenu_btn_contact_padding_bottom))-btn_contact_tel.getHeight()/2;
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth=display.getWidth();
		int popWidth = dip2px(this,getString(R.dimen.popmenu_btn_contact_width));
		int posX = location[0]-popWidth/2+btn_contact_tel.getWidth()/2;
		if((posX+popWidth)>(displayWidth-5)){
			posX = displayWidth-popWidth-5;
		}
		lp.x = posX;
		lp.dimAmount = 0;
		int arrowPosX = location[0]+btn_contact_tel.getWidth()/2-posX;
		if(arrowPosX>popWidth-18){
			arrowPosX = popWidth-18;
		}
		((PopupDialogTel)popDialog).setArrowPosX(arrowPosX);
		popDialog.show();
	}

	/**
	 * Needs a connection. It shows the progress bar, which onResume hides on return, and passes
	 * the weather screen the same share texts that shareApp builds.
	 */
	private void showWeather() {
		if (NetUtil.isNetworkConnected(MainActivity.this)) {
			if(progressBar.getVisibility()!= View.VISIBLE){
				progressBar.setVisibility(View.VISIBLE);
			}
			//天气预报
        	Intent intent = new Intent(MainActivity.this,ScrollTabMainActivity.class);
			String subject = getString(R.string.share_subject_weather).replace("APP_NAME", getString(R.string.app_name));
			intent.putExtra("subject", subject);
			intent.putExtra("body", subject +"\n"+ companyInfo.getCompanyAdv()+"\n" +Constants.APK_DOWNLOAD_URL);
			intent.putExtra("bodyWx", subject +"\n"+ companyInfo.getCompanyAdv()+"\nhttp://market.example/Apps/3544062.aspx");
			startActivity(intent);
		}else{
			Toast.makeText(this,R.string.dialog_net_error_msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showPopupDialogSearch() {
		PopupDialog popupDialog = new PopupDialog(this,R.style.dialog);
		popupDialog.setCanceledOnTouchOutside(true);
		Window window = popupDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		int []location = new int[2]; 
		btn_chanel.getLocationInWindow(location);
		lp.y = location[1]-dip2px(this,getString(R.dimen.popmenu_search_height))-dip2px(this,getString(R.dimen.paddingBottom))-btn_chanel.getHeight()/2;
		// The arrow's left edge lands at the button centre minus 6dp in pixels, since lp.x plus
		// arrowPosX comes to button x + width/2 - 6dp.
		lp.x = location[0]-dip2px(this,getString(R.dimen.popmenu_btn_layout_width))/2-dip2px(this,"6dp")/2+btn_chanel.getWidth()/2;
		lp.dimAmount = 0;
		int arrowPosX = dip2px(this,getString(R.dimen.popmenu_btn_layout_width))/2-dip2px(this,"6dp")/2;
		popupDialog.setArrowPosX(arrowPosX);
		popupDialog.show();
		
	}
	
	/**
	 * Parses the number before the first 'd' and scales it by display density, rounding to
	 * nearest. For example "6dp" at density 1.5 gives (int)(9.0+0.5)=9. A string with no 'd' makes
	 * substring throw.
	 */
	private static int dip2px(Context context,  String dipValueStr) {
		float dipValue = Float.parseFloat(dipValueStr.substring(0, dipValueStr.indexOf("d")));
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Runs on UpdateThread. Any failure (network, bad JSON, missing key) sets newVerCode to -1 and
	 * returns false. pfCtlInfo may then be only partly filled, but the failure message makes the
	 * handler skip it.
	 */
	private boolean getServerVerCode() {  
		try {  
			String verjson = NetworkTool.getContent("http://agent.example/CurrentVersionByAppCode.do?appCode=1&memberPKID=3544062");
			JSONObject obj = new JSONObject (verjson);
			newVerCode = Integer.parseInt(obj.getString("verCode"));
			newVerName = obj.getString("verName");
			apkFileUrl = obj.getString("apkFilePath");
			upgradeContent = obj.getString("upgradeRemark");
			
			pfCtlInfo=new PfCtlInfo();
			JSONObject objPf = obj.getJSONObject("pfCtl");
			pfCtlInfo.setBasicFunc(objPf.getInt("basicFunc"));
			pfCtlInfo.setFreeFunc(objPf.getInt("freeFunc"));
			pfCtlInfo.setPayFunc(objPf.getInt("payFunc"));
			pfCtlInfo.setUcFunc(objPf.getInt("ucFunc"));
			pfCtlInfo.setVoipFunc(objPf.getInt("voipFunc"));
			pfCtlInfo.setAttenceFunc(objPf.getInt("attenceFunc"));
			pfCtlInfo.setExpired(objPf.getBoolean("expired"));
			
		} catch (Exception e) {  
			newVerCode = -1;
			newVerName = "";
			return false;  
		}
		return true;  
	}

	/**
	 * Offline it sends only the start message, so no upgrade or expiry check happens in that
	 * session.
	 */
	public class UpdateThread extends Thread{
		public void run() {   
			super.run(); 
			handler.sendEmptyMessage(UPDATE_CHECK_START);
			if (NetUtil.isNetworkConnected(context)) {
				if(getServerVerCode()){
					handler.sendEmptyMessage(UPDATE_CHECK_SUCCESS);	
				}else{
					handler.sendEmptyMessage(UPDATE_CHECK_FAIL);
				}
			}
		}
	}
	
	/**
	 * Hands each download URL to whatever activity handles ACTION_VIEW, instead of downloading
	 * inside the WebView.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {  
		@Override  
		public void onDownloadStart(String url, String userAgent,  
				String contentDisposition, String mimetype, long contentLength) {  
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intent);  
		}  
	}  

	/**
	 * Waits 1000 ms so the slide-back is visible, then smoothly scrolls 500 px left, but only if
	 * the bar is scrolled.
	 */
	private void scrollToLeft() {
		horizontalScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(horizontalScrollView.getScrollX()>0){
					horizontalScrollView.smoothScrollBy(-500, 0);
				}
			}
		}, 1000);
	}

	/**
	 * Posted so it runs after layout; jumps 500 px right only when the bar is still at its left
	 * edge.
	 */
	private void scrollToRight() {
		horizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				if(horizontalScrollView.getScrollX()==0){
					horizontalScrollView.scrollBy(500, 0);
				}
			}
		});
	}
	
    /**
     * Back goes through web history first. When there is no history left, it falls to the
     * double-press exit. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 跳转到上一页面
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    	    if(webView.canGoBack()){
    	    	webView.goBack();// 返回前一个页面
    	    }else{
    	    	exitBy2Click();
    	    }
        }
        return false;
    }
    
    /**
     * The first press arms isExit and shows a toast; a second press within 3000 ms finishes and
     * ends the process, and otherwise the timer disarms the flag.
     */
    private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainActivity.this, getString(R.string.exit_msg1)+getString(R.string.app_name), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 3000);
		} else {
			finish();
			System.exit(0);
		}

    }

    /**
     * Warns with a toast, then ends the process 3000 ms later; used when the platform flags forbid
     * running.
     */
    private void exitWait3Second() {
    	Toast.makeText(MainActivity.this, getString(R.string.exit_msg2)+getString(R.string.app_name), Toast.LENGTH_SHORT).show();
    	Timer tExit = new Timer();
		tExit.schedule(new TimerTask(){
			@Override
			public void run() {
				finish();
				System.exit(0);
			}
		},3000);
    }
    
    /**
     * The user's exit from the main menu; shows its own toast and ends the process 3000 ms later.
     */
    private void exitWait2Second() {
    	Toast.makeText(MainActivity.this, getString(R.string.exit_msg3)+getString(R.string.app_name), Toast.LENGTH_SHORT).show();
    	Timer tExit = new Timer();
		tExit.schedule(new TimerTask(){
			@Override
			public void run() {
				finish();
				System.exit(0);
			}
		},3000);
    }
    
    /**
     * Adds one placeholder item so the menu key reaches onMenuOpened.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add("menu");
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Always returns false, so the system menu never appears; the custom popup shows instead,
     * except while isFirst is true. The popup is built once, reused after that, and its back and
     * forward buttons are re-checked on every opening.
     */
    @Override
   	public boolean onMenuOpened(int featureId, Menu menu) {
   		if(isFirst){
   			return false;
   		}else{
   			if(popMenu==null){
   				showPopupMainMenu();
   			}else{
   				popMenu.show();
   				popMenu.getBtn_menu_back().setEnabled(webView.canGoBack());
   				popMenu.getBtn_menu_forward().setEnabled(webView.canGoForward());
   			}
   		}
   		return false;
   	}

	private void showPopupMainMenu() {
		popMenu = new PopupMainMenu(this,R.style.dialog);
		popMenu.setCanceledOnTouchOutside(true);
		popMenu.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		popMenu.show();
		popMenu.getBtn_menu_back().setEnabled(webView.canGoBack());
		popMenu.getBtn_menu_forward().setEnabled(webView.canGoForward());
	}
    
	/**
	 * Opens the system chooser for a plain-text send with the given subject and body.
	 */
	final void shareFromUri(String uri, String subject, String body) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse(uri));
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
	}
	
	/**
	 * Stores the type, labels the selector, and fills the box with that type's last words. Types 1
	 * and 3 default to the app name, the others to empty. It then searches at once; e.g. type 2
	 * with no earlier words loads the full product list.
	 */
	public void setSearchType(int searchType) {
		this.searchType = searchType;
		switch(searchType){
		case 1:
			btn_chanel.setText(getString(R.string.range_page));
			if(searchKeyP ==null){
				edt_search.setText(getString(R.string.app_name));
			}else{
				edt_search.setText(searchKeyP);
			}
			break;
		case 2:
			btn_chanel.setText(getString(R.string.range_site));
			if(searchKeyS ==null){
				edt_search.setText("");
			}else{
				edt_search.setText(searchKeyS);
			}
			break;
		case 3:
			btn_chanel.setText(getString(R.string.range_app));
			if(searchKeyA ==null){
				edt_search.setText(getString(R.string.app_name));
			}else{
				edt_search.setText(searchKeyA);
			}
			break;
		case 4:
			btn_chanel.setText(getString(R.string.range_news));
			if(searchKeyN==null){
				edt_search.setText("");
			}else{
				edt_search.setText(searchKeyN);
			}
			break;
		case 5:
			btn_chanel.setText(getString(R.string.range_map));
			if(searchKeyM==null){
				edt_search.setText("");
			}else{
				edt_search.setText(searchKeyM);
			}
			break;
		}
		search();
	}

	/**
	 * Null until the company load finishes, and still null if it failed.
	 */
	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}
	public String getSearchKeyP() {
		return searchKeyP;
	}

	/**
	 * Changing a stored key changes what setSearchType puts in the box the next time that type is
	 * chosen.
	 */
	public void setSearchKeyP(String searchKeyP) {
		this.searchKeyP = searchKeyP;
	}

	public String getSearchKeyS() {
		return searchKeyS;
	}

	public void setSearchKeyS(String searchKeyS) {
		this.searchKeyS = searchKeyS;
	}

	public String getSearchKeyA() {
		return searchKeyA;
	}

	public void setSearchKeyA(String searchKeyA) {
		this.searchKeyA = searchKeyA;
	}

	public String getSearchKeyN() {
		return searchKeyN;
	}

	public void setSearchKeyN(String searchKeyN) {
		this.searchKeyN = searchKeyN;
	}

	public String getSearchKeyM() {
		return searchKeyM;
	}
	public void setSearchKeyM(String searchKeyM) {
		this.searchKeyM = searchKeyM;
	}

	/**
	 * Like the two callbacks below, it only posts to the handler, so the UI work runs on the main
	 * thread whichever thread calls it.
	 */
	@Override
	public void onNetApiStart() {
		handler.sendEmptyMessage(SNS_COMMENT_START);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Success is passed on as arg1 0, the value dealSnsResult treats as success.
		handler.obtainMessage(SNS_COMMENT_SUCCESS, 0, 0, tKey).sendToTarget();
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// The return code goes in arg1 unchanged, so dealSnsResult can match -11, -12, -13 or -99.
		handler.obtainMessage(SNS_COMMENT_FAIL, returnCode, 0, tKey).sendToTarget();
	}
}
