/*
 * Collects a mobile number and requests a verification code for it, either for new registration
 * or, depending on the flag extra, for password recovery (1) or a phone-number change (2). The
 * next button is enabled only while the number passes CommonUtil.isMobileNO and the agreement box
 * is checked; the recovery and change modes hide the box and check it in advance. Pressing next
 * starts GetAuthCodeThread, whose callbacks store the result and post it to the handler. On
 * success the code, number and flag are passed on to RegistCActivity.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.uc.netapi.GetAuthCodeThread;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.android.e3544062.util.DialogUtil;
import cn.dornerix.android.e3544062.util.NetUtil;

/**
 * 用户免费注册页面
 */
public class RegistAActivity extends Activity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

	/**
	 * Handler codes: START shows the progress bar, while SUCCESS and FAIL both hand
	 * resultGetAuthCode to dealGetAuthCodeResult before hiding the bar.
	 */
	private static final int GET_AUTHCODE_START = 0;  				// 获取授权码开始
	private static final int GET_AUTHCODE_SUCCESS = 1;  			// 获取授权码处理成功
	private static final int GET_AUTHCODE_FAIL = 2; 	 			// 获取授权码处理失败
	
	// 页面模式（1:找回密码 2:修改手机号）
	private int flag = 0;
	
	private Context context;
	
	/**
	 * Set by the callbacks to 0 on success or to the failure code, and read on the UI thread by
	 * the handler.
	 */
	private int resultGetAuthCode;
	/**
	 * Code returned by the server on success, forwarded to RegistCActivity as the authCode extra.
	 */
	private int authCode;
	
	private Button return_regista;
	private Button regist_next;
	private EditText mobile;
	private TextView link_rules;
	private CheckBox chk_read_contract;
	private ImageView chk_ok;
	private ProgressBar progressBar;
	
    private RelativeLayout webViewLayout;
    private WebView webView;
	
	@Override
	protected void onResume() {
		super.onResume();
		// On return, both the progress bar and the embedded web view are hidden.
		progressBar.setVisibility(View.GONE);
		webViewLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regista);
		
		context = this;
		
		initView();
		initData();
	}
	
	/** 画面中View的初期化 */
	private void initView() {
		return_regista = (Button) findViewById(R.id.return_regista);
		regist_next = (Button) findViewById(R.id.regist_next);
		mobile = (EditText) findViewById(R.id.mobile);
		chk_read_contract = (CheckBox) findViewById(R.id.chk_read_contract);
		chk_ok = (ImageView) findViewById(R.id.chk_ok);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_rules);
		
		return_regista.setOnClickListener(this);
		regist_next.setOnClickListener(this);
		// Checking the box enables next only if the number is already valid (check mark visible);
		// unchecking always disables it.
		chk_read_contract.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (chk_ok.getVisibility() == View.VISIBLE) {
						regist_next.setEnabled(true);
					}
				} else {
					regist_next.setEnabled(false);
				}
			}
		});
		
		webViewLayout = (RelativeLayout) findViewById(R.id.webview_rules_layout);
		webView = (WebView)findViewById(R.id.webview_rules);

		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		
		// 不设置的话，中文乱码
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		// Shows the progress bar while a page loads and hides it when loading ends; returning true
		// after loadUrl keeps followed links inside this web view.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view,
					String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				} 
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description, String failingUrl) {
				
				super.onReceivedError(view, errorCode, description, failingUrl);
				//加载错误的时候加载空白页面
				view.loadUrl("");
				
				//错误提示画面
				DialogUtil.alertNetError(RegistAActivity.this);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);	

				return true;
			}
            
        });
		
		link_rules = (TextView) findViewById(R.id.link_rules);
		link_rules.setOnClickListener(this);
		
		// Rechecks the number after each edit: a valid one shows the check mark and enables next
		// if the agreement is ticked, while an invalid one hides the mark and disables next, so
		// next needs both conditions.
		mobile.addTextChangedListener(new TextWatcher(){  

		    @Override  
		    public void afterTextChanged(Editable s) {  
		    	if (CommonUtil.isMobileNO(s.toString())) {
		    		chk_ok.setVisibility(View.VISIBLE);
		    		if (chk_read_contract.isChecked()) {
			    		regist_next.setEnabled(true);
		    		}
		    	} else {
		    		chk_ok.setVisibility(View.GONE);
		    		regist_next.setEnabled(false);
		    	}
		    }

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		}); 
	}
	
	private void initData() {
    	Bundle bun = this.getIntent().getExtras();
    	// Without extras the flag stays 0, which is the registration mode.
    	if (bun != null) {
    		flag = bun.getInt("flag");    		
    	}
    	
    	//重置密码或修改手机号
    	if (flag == 1 || flag == 2) {
    		chk_read_contract.setVisibility(View.GONE);
    		link_rules.setVisibility(View.GONE);
    		// Checking the hidden box in advance lets a valid number alone enable next in these
    		// modes.
    		chk_read_contract.setChecked(true);
    		
    		if (flag == 1) 
    			mobile.setHint(R.string.find_pwd_mp_hint);
    		else if (flag == 2) 
    			mobile.setHint(R.string.hint_input_mobil_new);
    	}

    	
    }
	
	/** 页面内按钮控制 */
	public void onClick(View v) {
		// Double taps and taps made while a request is running are both ignored.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		
		switch(v.getId()) {
		case R.id.return_regista:
			//修改手机号时返回我的账户
			if (flag == 2) {
				// In phone-change mode, leaving returns to MyAccountActivity before this screen
				// finishes.
				Intent intent = new Intent(this, MyAccountActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.link_rules:
            showRules();
			break;
		case R.id.regist_next:
			// The flag goes with the number, so the server can check it against the current mode.
			GetAuthCodeThread getAuthCode = new GetAuthCodeThread();
			getAuthCode.setFlag(flag);
			getAuthCode.setStrMobile(mobile.getText().toString());
			getAuthCode.settListener(this);
			getAuthCode.start();
			break;
		}
	}
	
	/** 获取验证码返回值处理的方法 */
	private void dealGetAuthCodeResult(int resultCode) {
		// Code 0 moves on to the next step; -99, -15, -12, -11 and -2 each show a dialog; other
		// codes do nothing here.
		switch(resultCode) {
		// 处理成功
		case 0:   
			Intent intent = new Intent(this, RegistCActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("authCode", authCode);
			intent.putExtra("mobile", mobile.getText().toString());
			startActivity(intent);
			break;
		// 系统错误
		case -99:   
			CommonUtil.showInfoDialog(this, getString(R.string.system_error_msg));
			break;
		// 手机号注册状态不符
		case -15:   
			// In recovery mode this code is reported as an unregistered number, and in the other
			// modes as an already registered one.
			if (flag == 1) {
				CommonUtil.showInfoDialog(this, getString(R.string.mobile_unregist_msg));
			} else {
				CommonUtil.showInfoDialog(this, getString(R.string.mobile_registed_error_msg));
			}
			break;

		// 店铺已经关闭
		case -12:   
			CommonUtil.showInfoDialog(this, getString(R.string.shop_close_error_msg));
			break;
			
		// MEMBERPKID在系统中不存在
		case -11:   
			CommonUtil.showInfoDialog(this, getString(R.string.memberpkid_error_msg));
			break;

		// 手机号已被注册（MMS）
		case -2:   
			CommonUtil.showInfoDialog(this, getString(R.string.mobile_registed_mms_error_msg));
			break;
		}
	}
	
	/** 显示会员章程*/
    private void showRules() {
        // The rules open in RulesViewActivity with mode 7 only when a network is connected;
        // otherwise a short toast appears.
        if (NetUtil.isNetworkConnected(this)) {
        	Intent intent = new Intent(this, RulesViewActivity.class);
        	intent.putExtra("flag", 7);
			startActivity(intent);
        } else {
            Toast.makeText(this, R.string.dialog_net_error_msg, Toast.LENGTH_SHORT).show();
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//修改手机号时返回我的账户
			if (flag == 2) {
				Intent intent = new Intent(this, MyAccountActivity.class);
				startActivity(intent);
			}
			// Back leaves like the return button, including the jump to MyAccountActivity in
			// phone-change mode.
			finish();
		}
		
		return false;
	}
	
    /**
     * Created on the main thread, so results posted from the code-request thread are applied where
     * views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_AUTHCODE_START:
            	if (progressBar.getVisibility() != View.VISIBLE) {
            		progressBar.setVisibility(View.VISIBLE);
            	}
                break;
            case GET_AUTHCODE_SUCCESS:
				// 取得返回数据处理该方法
				dealGetAuthCodeResult(resultGetAuthCode);
        		progressBar.setVisibility(View.GONE);
                break;
            case GET_AUTHCODE_FAIL:
				// 取得返回数据处理该方法
				dealGetAuthCodeResult(resultGetAuthCode);
        		progressBar.setVisibility(View.GONE);
                break;
            }
        }
    };

	/** HttpAPI调取线程开始时调用 */
	@Override
	public void onNetApiStart() {
		//取得数据开始
	    handler.sendEmptyMessage(GET_AUTHCODE_START);
	}

	/** HttpAPI调取线程成功时调用 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		resultGetAuthCode = 0;
		// This thread's success object is the verification code itself, unboxed from an Integer.
		authCode = (Integer)obj;
		
		// 取得数据处理结束
		handler.sendEmptyMessage(GET_AUTHCODE_SUCCESS);
	}

	/** HttpAPI调取线程失败时调用 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// The failure code is kept as it is for dealGetAuthCodeResult; for example, -2 shows the
		// number-already-registered message.
		resultGetAuthCode = returnCode;

		// 取得数据处理结束
		handler.sendEmptyMessage(GET_AUTHCODE_FAIL);
	}
}
