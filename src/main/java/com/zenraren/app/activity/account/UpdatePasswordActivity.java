/*
 * Lets the user set a new password once an earlier screen has passed in a phone number and a
 * verification code through the launching Intent. onCreate reads those extras and creates the
 * loading dialog, then wires the views. The eye button flips showPasword and redraws the field.
 * The complete button checks the text with TextUtil.isPassword and sends phone, code and new
 * password to NetManager.resetPassword. A zero result code opens LoginActivity and closes this
 * screen; any other code toasts the server message.
 */
package com.zenraren.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys: the launching screen puts the phone and verification code under these
     * names so that initData can read them back.
     */
    public static final String KEY_PHONE="KEY_PHONE";
    public static final String KEY_VCODE="KEY_VCODE";
    /**
     * Read from the Intent without a check, so these are null if the caller left an extra out;
     * they are passed to resetPassword unchanged.
     */
    private String phone;
    private String vcode;
    /** 输入的新密码*/
    private EditText passwordEt;
    /** 更换密码的按钮*/
    private ImageView changePasswordBtn;
    /** 是否显示密码*/
    private boolean showPasword=false;
    private LoadingDialog mLoadingDlg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initData();
        initView();
    }
    @Override
    protected void initData() {
        phone=getIntent().getStringExtra(KEY_PHONE);
        vcode=getIntent().getStringExtra(KEY_VCODE);
        mLoadingDlg=new LoadingDialog(mContext);
    }
    @Override
    protected void initView() {
        NavView nav=(NavView) findViewById(R.id.Nav);
        nav.setOnNavListener(new NavView.OnNavListener() {          
            @Override
            public void onClick(NavView.NavBtnType type) {
            }
            @Override
            public void onBack() {
                finish();
            }
        });
        
        passwordEt=(EditText) findViewById(R.id.EditText_password);
        changePasswordBtn=(ImageView) findViewById(R.id.Btn_change_password);
        changePasswordBtn.setOnClickListener(this);
        findViewById(R.id.Btn_complete).setOnClickListener(this);
    }
    
    /**
     * 改变输入密码框的状态
     * @param showPasword 是否显示密码 
     */
    private void changeInputPasswordState(boolean showPasword){
        // Focus is requested first so the field is active and the cursor placed below is visible.
        passwordEt.requestFocus();
        if(showPasword){
            // HideReturnsTransformationMethod draws the characters as typed, while
            // PasswordTransformationMethod masks them.
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text, for example at index 6 for a six-character password.
        passwordEt.setSelection(passwordEt.getText().toString().length());
        // The icon follows the new state: the close icon while the text is shown, the open icon
        // while it is masked.
        changePasswordBtn.setImageResource(showPasword?R.drawable.close_password_icon:R.drawable.open_password_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_change_password:
                // The flag is flipped before the call so the method gets the new state; from the
                // initial false, the first tap reveals the text.
                showPasword=!showPasword;
                changeInputPasswordState(showPasword);
                break;
            case R.id.Btn_complete:
                String password=passwordEt.getText().toString();
                updatePassword(password);
                break;
            default:
                break;
        }
    }
    
    /**
     * 更新密码
     * @param password 新密码
     */
    private void updatePassword(final String password){
        //校验
        if(!TextUtil.isPassword(password)){
            //密码格式不正确
            ToastUtil.toast(mContext, getResources().getString(R.string.tip_password_is_error));
            // Returning here means no dialog is shown and no request is sent for a badly formed
            // password.
            return;
        }
        // The dialog is shown before the request and handed to DefaultNetCallback together with
        // the context.
        mLoadingDlg.show();
        NetManager.getInstance().resetPassword(phone, vcode, password, new DefaultNetCallback(mContext,mLoadingDlg) {
            @Override
            public void success(int code,String msg, String result,
                    JSONObject json, Object[] arguments) {
                if(code==0){
                    //更新成功，跳到登录页面
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // LoginActivity in the task, so the reset screens do not stay behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // This screen is finished as well, which covers the case where LoginActivity
                    // was not already on the stack.
                    finish();                    
                }else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }
    

}
