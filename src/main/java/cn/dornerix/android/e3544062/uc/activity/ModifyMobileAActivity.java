/*
 * Asks the user to re-enter their current password before a mobile-number change (flag 2) or a
 * password change (flag 3). The caller passes the flag and the stored password as intent extras.
 * initData reads them after initView has looked up the views, and for flag 3 it swaps the title,
 * prompt and hint text. Next is enabled only while the field holds text. On click, the typed text
 * is compared with the passed password: a match starts RegistAActivity (flag 2) or RegistEActivity
 * (flag 3) and forwards the flag, and a mismatch shows an error dialog.
 */
package cn.dornerix.android.e3544062.uc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;
import cn.dornerix.android.e3544062.util.CommonUtil;

public class ModifyMobileAActivity extends Activity implements View.OnClickListener {
    private Button return_m_pwd;
    private Button m_pwd_next;
    private EditText edt_pwd;
    /**
     * Mode taken from the "flag" extra: 2 leads on to RegistAActivity, and 3 relabels the screen
     * and leads on to RegistEActivity. It stays 0 when no extras arrive, and then a matching
     * password starts nothing.
     */
    private int flag;
    /**
     * Password to check against, read from the "pwd" extra; MyAccountActivity fills it from the
     * logged-in user.
     */
    private String userPwd;
    private TextView title_m_pwd, msg_input_pwd;
    private Context context;
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile_a);
        context = this;
        initView();
        // initData must come after initView because for flag 3 it writes into the title, message
        // and input views that initView looks up.
        initData();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        return_m_pwd = (Button) findViewById(R.id.return_m_pwd);
        m_pwd_next = (Button) findViewById(R.id.m_pwd_next);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        title_m_pwd = (TextView) findViewById(R.id.title_m_pwd);
        msg_input_pwd = (TextView) findViewById(R.id.msg_input_pwd);
        
        return_m_pwd.setOnClickListener(this);
        m_pwd_next.setOnClickListener(this);
        
        //密码有输入时才可点击下一步
        edt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables Next, and clearing the field disables it again; a
                // single space counts as input.
                if (( s.toString() != null && !"".equals(s.toString()) ) ) {
                    m_pwd_next.setEnabled(true);
                } else {
                    m_pwd_next.setEnabled(false);
                }
            }
        });
    }
    
    /**
     * 初始化完数据
     */
    private void initData() {
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            flag = bun.getInt("flag");
            userPwd = bun.getString("pwd");
        }
        if (flag == 2) {
        }
        if (flag == 3) {
            title_m_pwd.setText(R.string.title_m_pwd_repwd);
            msg_input_pwd.setText(R.string.msg_input_pwd_repwd);
            edt_pwd.setHint(R.string.hint_input_pwd_repwd);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The tap is handled only when CommonUtil.isFastDoubleClick() returns false; otherwise it
        // is ignored.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.return_m_pwd:
                finish();
                break;
            case R.id.m_pwd_next:
                // Exact, case-sensitive comparison. With "abc" passed, typing "abc" goes on, while
                // "ABC" or "abc " shows msg_pwd_error. This screen is not finished, so it stays
                // beneath the next one.
                if(userPwd.equals(edt_pwd.getText().toString())){
                    if (flag == 2) {
                        Intent intent = new Intent(this, RegistAActivity.class);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    }
                    if (flag == 3) {
                        Intent intent = new Intent(this, RegistEActivity.class);
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                    }
                }else{
                    CommonUtil.showInfoDialog(context, getString(R.string.msg_pwd_error));
                }
                break;
            default:
                break;
            }
        }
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
