/*
 * Menu screen for saved items with two entries, which open MySaveProductListActivity and
 * MySaveInfoListActivity. Each list is started without extras, and this menu stays beneath it.
 * initData fetches the shared Application and its SharePreferenceUtil, in onCreate and again on
 * every onResume. initView wires the buttons and rows to onClick, which ignores a tap when
 * CommonUtil.isFastDoubleClick() returns true.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.CommonUtil;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

/**
 * 1. 我的收藏 - 主页 
 * 
 */
public class MySaveActivity extends Activity implements View.OnClickListener {
    private Button btn_uc;
    private RelativeLayout my_save_product, my_save_info;
    private Button return_my_save;
    private Application mApplication;
    private SharePreferenceUtil mSpUtil;
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_save);
        // initData runs before initView here; it touches no views, so this order works.
        initData();
        initView();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        btn_uc = (Button) findViewById(R.id.btn_uc);
        return_my_save = (Button) findViewById(R.id.return_my_save);
        my_save_product = (RelativeLayout) findViewById(R.id.my_save_product);
        my_save_info = (RelativeLayout) findViewById(R.id.my_save_info);
        
        btn_uc.setOnClickListener(this);
        
        return_my_save.setOnClickListener(this);
        my_save_product.setOnClickListener(this);
        my_save_info.setOnClickListener(this);
        
    }
    /**
     * 初始化完数据
     */
    private void initData(){
        mApplication = Application.getInstance();
        mSpUtil = mApplication.getSharePreferenceUtil();
    }
    
    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.btn_uc:
                CommonUtil.goUc(this);
                // Calls CommonUtil.goUc and then finishes, so this menu is not left behind it.
                finish();
                break;
            case R.id.return_my_save:
                finish();
                break;
            case R.id.my_save_product:
                mySaveProduct();
                break;
            case R.id.my_save_info:
                mySaveInfo();
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * 我 收藏 的商品列表
     */
    private void mySaveProduct(){
        // Started without extras; this menu is not finished, so Back from the list returns here.
        Intent intent = new Intent(this, MySaveProductListActivity.class);
        startActivity(intent);
    }

    /**
     * 我 收藏 的信息列表
     */
    private void mySaveInfo(){
        Intent intent = new Intent(this, MySaveInfoListActivity.class);
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the menu. False is returned for every key, so the event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
