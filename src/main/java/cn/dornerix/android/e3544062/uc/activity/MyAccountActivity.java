/*
 * Shows the logged-in user's name and mobile number and opens the screens that change the name,
 * mobile number or password. The user comes from the shared Application instance. initData reruns
 * on every onResume, so the labels and which rows can be tapped follow changes made elsewhere.
 * Mobile and password changes both open ModifyMobileAActivity with the user's password and a flag
 * of 2 or 3. Renaming opens SaveUserNameActivity for a result, and the returned name is written to
 * the label, the in-memory user and SharePreferenceUtil.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.CommonUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import com.selrelio.app.Application;
import com.selrelio.util.SharePreferenceUtil;

public class MyAccountActivity extends Activity implements View.OnClickListener {
    private Button btn_uc, return_account;
    private RelativeLayout layout_user_name, layout_mobile, layout_modify_pwd;
    private TextView txt_user_name, txt_mobile;
    private ImageView img_arrow_user_name, img_arrow_mobile;
    private Application mApplication;
    private SharePreferenceUtil mSpUtil;
    /**
     * Current user, re-read from Application on each initData; onActivityResult edits it in place
     * and then stores it back.
     */
    private User mLoginUser;

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on RENAME_REQUEST_CODE.
     */
    private static final int MODIFY_MOBILE_REQUEST_CODE = 1;
    private static final int RENAME_REQUEST_CODE = 2;
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);
        initView();
        // onResume follows onCreate, so initData runs twice at start. It only reads shared state
        // and sets views, so the second pass just refreshes them.
        initData();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        btn_uc = (Button) findViewById(R.id.btn_uc);
        return_account = (Button) findViewById(R.id.return_account);
        layout_user_name = (RelativeLayout) findViewById(R.id.layout_user_name);
        layout_mobile = (RelativeLayout) findViewById(R.id.layout_mobile);
        layout_modify_pwd = (RelativeLayout) findViewById(R.id.layout_modify_pwd);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        img_arrow_user_name = (ImageView) findViewById(R.id.img_arrow_user_name);
        img_arrow_mobile = (ImageView) findViewById(R.id.img_arrow_mobile);
        
        btn_uc.setOnClickListener(this);
        return_account.setOnClickListener(this);
        layout_user_name.setOnClickListener(this);
        layout_mobile.setOnClickListener(this);
        layout_modify_pwd.setOnClickListener(this);
    }
    /**
     * 初始化完数据
     */
    private void initData(){
        mApplication = Application.getInstance();
        mSpUtil = mApplication.getSharePreferenceUtil();
        mLoginUser = mApplication.getmLoginUser();
        // 根据用户类型和用户名确认状态，控制用户名和手机号是否可以点
        if (mLoginUser.getUserType() == 1) {
            layout_user_name.setEnabled(false);
            layout_mobile.setEnabled(false);
            img_arrow_user_name.setVisibility(View.INVISIBLE);
            img_arrow_mobile.setVisibility(View.INVISIBLE);
        } else {
            layout_mobile.setEnabled(true);
            img_arrow_mobile.setVisibility(View.VISIBLE);
            if (mLoginUser.getUserNameConfirmed() == 0) {
                layout_user_name.setEnabled(true);
                img_arrow_user_name.setVisibility(View.VISIBLE);
            } else if (mLoginUser.getUserNameConfirmed() == 1) {
                layout_user_name.setEnabled(false);
                img_arrow_user_name.setVisibility(View.INVISIBLE);
            }
        }
        // Labels are filled last from the User object, so after a resume they show whatever
        // Application currently holds.
        txt_user_name.setText(mLoginUser.getUserName());
        txt_mobile.setText(mLoginUser.getMobile());
    }
    
    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.btn_uc:
                // Hands navigation to CommonUtil.goUc and then finishes, so this screen does not
                // remain behind it.
                CommonUtil.goUc(this);
                finish();
                break;
            case R.id.return_account:
                finish();
                break;
            case R.id.layout_user_name:
                rename();
                break;
            case R.id.layout_mobile:
                remobile();
                break;
            case R.id.layout_modify_pwd:
                repwd();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 改手机号
     */
    private void remobile(){
        Intent intent = new Intent(this, ModifyMobileAActivity.class);
        intent.putExtra("flag", 2);
        // The stored password goes in the "pwd" extra so ModifyMobileAActivity can check the
        // re-entered text against it. Flag 2 selects the mobile-number path.
        intent.putExtra("pwd", mLoginUser.getUserPwd());
        startActivity(intent);
    }
    
    /**
     * 改密码
     */
    private void repwd(){
        Intent intent = new Intent(this, ModifyMobileAActivity.class);
        // Same screen with flag 3, which relabels it for a password change and leads to
        // RegistEActivity on a match.
        intent.putExtra("flag", 3);
        intent.putExtra("pwd", mLoginUser.getUserPwd());
        startActivity(intent);
    }
    /**
     * 改名字
     */
    private void rename(){
        Intent intent = new Intent(this, SaveUserNameActivity.class);
        // The current label text seeds the rename screen, and the new name is read back from the
        // "user_name" extra of the result.
        intent.putExtra("user_name", txt_user_name.getText().toString());
        startActivityForResult(intent, RENAME_REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except RESULT_CANCELED is accepted, custom codes included. onActivityResult
        // runs before onResume, so saving the renamed user to Application here keeps the following
        // initData from putting the old name back on the label.
        if (RESULT_CANCELED != resultCode) {
            switch (requestCode) {
            case RENAME_REQUEST_CODE:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    txt_user_name.setText(extras.getString("user_name"));
                    mLoginUser.setUserName(extras.getString("user_name"));
                    mApplication.setmLoginUser(mLoginUser);
                    mSpUtil.setLoginUser(mLoginUser.getUserName());
                }
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. False is returned for every key, so the event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
