/*
 * Signs a user in by phone plus SMS code, phone plus password, or as a guest from device details,
 * then logs into the NIM chat service with the returned id and token. A tap on the login button
 * passes through a runtime permission check, then login(phone, password, vCode) picks the code or
 * password request by isLoginByPassword. On a response code of 0 the result is parsed with Gson,
 * doNimLogin starts the chat login, and ZenraRenApp globals and preferences are set; the chat
 * login's onSuccess then routes to Reg2InfoActivity or MainActivity. Text watchers keep isFormat
 * and isLoginable in step to enable the login button, and a Handler ticks the verification-code
 * countdown once a second.
 */
package com.zenraren.app.activity.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.ActivityManager;
import com.zenraren.app.activity.BaseActivity2NoBack;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.reg.Reg2BasicActivity;
import com.zenraren.app.activity.account.reg.Reg2InfoActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.AccountBean;
import com.zenraren.app.model.AppInfo;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.ControllerAccountBean;
import com.zenraren.app.model.DeviceModel;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.AppAccountUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.edittext.TextChangeWatcher;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONObject;

/**
 * Login screen: it holds the mode flags, the countdown state and the loading dialog that the
 * network and chat callbacks share.
 */
@TargetApi(23)
public class LoginActivity extends BaseActivity2NoBack implements View.OnClickListener {
    private NavView navView;
    private EditText phoneEt;
    private EditText passwordEt;
    private TextView loginBtn;
    private View findPasswordBtn;
    private ImageView changePasswordBtn;
    private View regAccountBtn;

    private EditText vCodeEt;

    private TextView loginVCodeTv;
    private TextView loginPasswordTv;

    private TextView getVCodeBtn;

    /**
     * Toggled by the eye button; true shows the password as plain text.
     */
    private boolean isShowPasword = false;
    /**
     * False means code mode, true means password mode; login(phone, password, vCode) branches on
     * it and changeLoginView flips it.
     */
    private boolean isLoginByPassword = false;
    /**
     * True only when the phone passes checkPhone and isFormat is true; changeLoginBtn mirrors it
     * onto the button.
     */
    private boolean isLoginable = false;
    /**
     * Shared by the code and password watchers, so it holds the length check of whichever field
     * changed last; the phone watcher reuses it without checking again.
     */
    private boolean isFormat = false;


    private LoadingDialog mLoadingDlg;//加载dialog

    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    /**
     * From the KEY_HAS_BACK extra, default true; false turns the back key into a double-press
     * exit.
     */
    private boolean hasBackIcon;

    /**
     * Request code that onActivityResult checks before reading the KEY_PHONE extra.
     */
    public static final int RESULT_RESET_PASSWORD = 1;
    public static final String KEY_HAS_BACK = "KEY_HAS_BACK";
    public static final String KEY_PHONE = "KEY_PHONE";

    /**
     * initData must run before initNavView because the nav view reads hasBackIcon; initView then
     * binds views and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stays true until onDestroy clears it.
        ZenraRenApp.hasLoginActivity = true;
        initData();
        initNavView();
        initView();
    }

    @Override
    protected void initData() {
        mLoadingDlg = new LoadingDialog(mContext);
        // A missing extra counts as true, so the nav back button shows unless a caller passes
        // false.
        hasBackIcon = getIntent().getBooleanExtra(KEY_HAS_BACK, true);
    }

    @Override
    protected void initView() {
        ImageView logoImg = (ImageView) findViewById(R.id.ImageView_logo);
        // The logo is sized from the screen width: a 1080 px screen gives a width of 540 and a
        // height of 540 / 4 = 135.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
        lp.width = ScreenUtil.getScreenWidth(mContext) / 2;
        lp.height = lp.width/4;

        phoneEt = (EditText) findViewById(R.id.EditText_phoneNum);
        passwordEt = (EditText) findViewById(R.id.EditText_password);
        loginBtn = (TextView) findViewById(R.id.Btn_login);
        findPasswordBtn = findViewById(R.id.Btn_find_password);
        changePasswordBtn = (ImageView) findViewById(R.id.Btn_change_password);
        regAccountBtn = findViewById(R.id.Btn_reg_account);

        vCodeEt = (EditText) findViewById(R.id.EditText_vcode);

        loginBtn.setOnClickListener(this);
        findPasswordBtn.setOnClickListener(this);
        changePasswordBtn.setOnClickListener(this);
        regAccountBtn.setOnClickListener(this);

        // The phone field is prefilled from the stored account unless its status is -1 or there is
        // no account.
        AuthorBean author = ZenraRenApp.account;
        if(author != null && author.getStatus() != -1){
            phoneEt.setText(author.getPhone());
        }

        loginVCodeTv  = (TextView) findViewById(R.id.TextView_login_vCode);
        loginPasswordTv = (TextView) findViewById(R.id.TextView_login_password);

        findViewById(R.id.RelativeLayout_login_password).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_login_vCode).setOnClickListener(this);
        getVCodeBtn = (TextView) findViewById(R.id.Btn_get_vcode);
        getVCodeBtn.setOnClickListener(this);
        // changeLoginView only switches away from the current mode; with isLoginByPassword still
        // false, asking for code mode returns at once, so the first layout comes from the XML.
        changeLoginView(true);

        initEditTextListen();
//添加体验功能
        findViewById(R.id.Btn_experience).setOnClickListener(this);
    }

    /**
     * Dispatches by view id; login and register go through permission checks first, and the other
     * buttons act directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Btn_get_vcode:
                String phone = phoneEt.getText().toString();

                // With the toast flag set, an empty or malformed phone shows a message and no code
                // is requested.
                if(checkPhone(phone, true)){
                    getVCode(phone);
                }

                break;
            case R.id.Btn_change_password:
                isShowPasword = isShowPasword ? false : true;
                changeInputPasswordState(isShowPasword);
                break;
            case R.id.Btn_experience:
                // loadDeviceInfo returns null after asking for READ_PHONE_STATE; that request code
                // falls to the default branch of onRequestPermissionsResult, so guest login runs
                // only on a later tap.
                DeviceModel device = loadDeviceInfo();
                if(device != null){
                    tourist(device);
                }

                break;
            case R.id.RelativeLayout_login_vCode:
                changeLoginView(true);
                break;
            case R.id.RelativeLayout_login_password:
                changeLoginView(false);
                break;
            case R.id.Btn_login:
               checkLoginPermission();
                break;
            case R.id.Btn_reg_account:
                checkRegPermission();
                break;
            case R.id.Btn_find_password:
                startActivity(new Intent(mContext, FindPasswordActivity.class));
                break;
        }
    }

    /**
     * The three watchers all write isFormat and isLoginable; each one passes false to checkPhone
     * so typing never shows a toast.
     */
    private void initEditTextListen(){
        vCodeEt.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String vCode = s.toString();
                boolean isPhone = checkPhone(phoneEt.getText().toString(), false);
                // Only the length is checked here, for example "123" gives false and "1234" gives
                // true; loginCode applies TextUtil.isVCode on submit.
                isFormat = (!TextUtil.isEmpty(vCode) && vCode.length() >= 4);

                isLoginable = isPhone && isFormat;
                changeLoginBtn();
            }
        });

        passwordEt.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                boolean isPhone = checkPhone(phoneEt.getText().toString(), false);
                // At least six characters enable the button; login(phone, password) runs the full
                // TextUtil.isPassword check.
                isFormat = (!TextUtil.isEmpty(password) && password.length() >= 6);
                isLoginable = isPhone && isFormat;
                changeLoginBtn();
            }
        });

        phoneEt.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Editing the phone keeps the last code or password result in isFormat and only
                // re-checks the phone.
                boolean isPhone = checkPhone(phoneEt.getText().toString(), false);
                isLoginable = isPhone && isFormat;
                changeLoginBtn();
            }
        });

    }


    /**
     * The back listener is attached only when hasBackIcon is true, and onBack just finishes the
     * activity.
     */
    private void initNavView() {
        navView = (NavView) findViewById(R.id.Nav);
        if (hasBackIcon) {
            navView.setOnNavListener(new NavView.OnNavListener() {
                @Override
                public void onClick(NavView.NavBtnType type) {
                }

                @Override
                public void onBack() {
                    finish();
                }
            });
        }
        navView.setHasBack(hasBackIcon);
    }

    /**
     * Enabled means white text; disabled means gray.
     */
    private void changeLoginBtn(){
        loginBtn.setEnabled(isLoginable);
        loginBtn.setTextColor(isLoginable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.common_gray_color));

    }



   /**
    * True while the countdown runs; vcodeTime holds the seconds left, reset by startVCode.
    */
   boolean isGetingVCode = false;
   int vcodeTime = AppConfig.VCODE_MAX_TIME;
   /**
    * Each message while counting shows the seconds left, decrements, and posts the next tick one
    * second later. With a limit of 3 the button reads 3, 2, 1 at one, two and three seconds, the
    * flag clears when the count hits 0, and the tick at four seconds restores the label and
    * enables the button.
    */
   private final Handler handler = new Handler(new Handler.Callback() {
       @Override
       public boolean handleMessage(Message msg) {

           if(LoginActivity.this.isGetingVCode){
                getVCodeBtn.setText(getResources().getString(R.string.reg_geting_vcode, vcodeTime));
               vcodeTime = vcodeTime -1;

               // The tick that reaches zero still posts one more message, and that message takes
               // the else branch to reset the button.
               if(vcodeTime <= 0){
                   isGetingVCode = false;
               }
               handler.sendEmptyMessageDelayed(0, 1000);
           }else{
               getVCodeBtn.setText(R.string.reg_get_vcode);
               getVCodeBtn.setEnabled(true);
           }
           return isGetingVCode;
       }
   });

    /**
     * Shows the fields, highlighted tab, prompt and underline for the chosen mode and clears the
     * field of the mode being left.
     */
    private void changeLoginView(boolean isLoginByCode){

        // The method proceeds only when the requested mode differs from the current one; for
        // example, in code mode (false) a request for code mode (true) gives false != true and
        // returns.
        if(isLoginByPassword != isLoginByCode)return;

        if(isLoginByCode){
            isLoginByPassword = false;
            // Clearing the hidden field runs its watcher with empty text, which sets isFormat and
            // isLoginable to false and greys the button.
            passwordEt.setText(null);
        }else{
            isLoginByPassword = true;
            vCodeEt.setText(null);
        }

        // The password and code rows use GONE, while the prompt and underlines use INVISIBLE, so
        // those keep their space.
        findViewById(R.id.LinearLayout_login_password).setVisibility(isLoginByPassword ? View.VISIBLE : View.GONE);
        findViewById(R.id.LinearLayout_login_vCode).setVisibility(!isLoginByPassword ? View.VISIBLE : View.GONE);
        loginVCodeTv.setTextColor(isLoginByPassword ? getResources().getColor(R.color.common_gray_color) : getResources().getColor(R.color.common_red_color));
        loginPasswordTv.setTextColor(!isLoginByPassword ? getResources().getColor(R.color.common_gray_color) : getResources().getColor(R.color.common_red_color));
        findViewById(R.id.TextView_login_prompt).setVisibility(isLoginByPassword ? View.INVISIBLE : View.VISIBLE);

        findViewById(R.id.line_login_vCode).setVisibility(isLoginByPassword ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.line_login_password).setVisibility(!isLoginByPassword ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * The countdown starts before the request, so the button stays disabled for the full count
     * even if the server answers with an error.
     */
    private void getVCode(String phone){
        startVCode();
        NetManager.getInstance().sendCode(phone, new DefaultNetCallback(mContext){
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object... arguments) {
                // A nonzero code only shows the server message; the countdown keeps running.
                if(code != 0){
                    ToastUtil.toast(mContext, msg);
                }
            }
        });

    }

    /**
     * The button is disabled here, so a second request can't start until the handler re-enables
     * it.
     */
    private void startVCode(){
        isGetingVCode = true;
        vcodeTime = AppConfig.VCODE_MAX_TIME;
        getVCodeBtn.setEnabled(false);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Gathers device details and passes them on; note that the public overload takes device, code,
     * phone in that order.
     */
    private void loginCode(String phone, String vCode) {
        DeviceModel device = loadDeviceInfo();
        loginCode(device, vCode, phone);
    }

    /**
     * Validates the phone and code with toasts, shows the loading dialog, and sends the code-login
     * request with app version and device details.
     */
    public void loginCode(DeviceModel device, String vCode, String phone) {

        if(!checkPhone(phone, true)){
            return;
        }

        // TextUtil.isVCode is the full format check; the watcher only counted characters.
        if (!TextUtil.isVCode(vCode)) {
            ToastUtil.toast(mContext,
                    getResources().getString(R.string.tip_regex_is_error,"验证码"));
            return;
        }

        mLoadingDlg.show();
        AppInfo appInfo = ZenraRenApp.getAppInfo();
        // The request is sent only when ZenraRenApp.getAppInfo() returns a non-null value.
        if(appInfo != null) {
            NetManager.getInstance().loginCode(phone, vCode, appInfo.version,
                    device.deviceId, device.os, device.model,
                    device.resolution, new DefaultNetCallback(mContext, mLoadingDlg) {
                        @Override
                        public void success(int code, String msg, String result, JSONObject json, Object... arguments) {
                            if (code != 0) {
                                ToastUtil.toast(mContext, msg);
                                mLoadingDlg.dismiss();
                            } else {
                                // The result string holds the account and author, which are read
                                // right after parsing.
                                AccountBean accountBean = new Gson().fromJson(result, AccountBean.class);

                                ControllerAccountBean account = accountBean.getAccount();
                                // doNimLogin only starts the chat login. The globals below are
                                // assigned in this same call, and its onSuccess reads
                                // ZenraRenApp.account through checkUserPermissions. The loading
                                // dialog stays up until that login succeeds or fails.
                                doNimLogin(accountBean.getAccount(), accountBean.getAuthor(), account.getId(), account.getToken());

                                ZenraRenApp.account = accountBean.getAuthor();
                                ZenraRenApp.uid = account.getId();
                                ZenraRenApp.token = account.getToken();
                                // The diagnose status is stored as its string form via + "".
                                SharedPreferencesUtil.set(mContext, "KEY_IS_DIAGNOSIS_STRING", accountBean.getAuthor().getOpenDiagnoseStatus() + "");


                                // key_relogin is set to true after each successful server login.
                                SharedPreferencesUtil.setBoolean(mContext, "key_relogin", true);



                            }
                        }

                        // A network error dismisses the dialog only if it is still showing.
                        @Override
                        public void error(String msg) {
                            super.error(msg);
                            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                                mLoadingDlg.dismiss();
                            }
                        }
                    });
        }

    }

    /**
     * On API 23 and above, four runtime permissions are checked before login; below that, they are
     * granted at install and login runs directly.
     */
    private void checkLoginPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int checkPermissionWrite = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkPermissionCamera = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            int checkPermissionAudio = mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            // If any permission is not granted, all four are requested
            // and login stops here. It resumes from onRequestPermissionsResult.
            if (readPhonePermission != PackageManager.PERMISSION_GRANTED
                    || checkPermissionWrite != PackageManager.PERMISSION_GRANTED
                    || checkPermissionAudio != PackageManager.PERMISSION_GRANTED
                    || checkPermissionCamera != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        AppConfig.PERMISSION_REQUEST_CODE_LOGIN);
                return;
            }
        }

        String phone = phoneEt.getText().toString();
        String password = passwordEt.getText().toString();
        // The code is trimmed here; the resume path in onRequestPermissionsResult reads it without
        // trimming.
        String vCode = vCodeEt.getText().toString().trim();
        login(phone, password, vCode);
    }

    /**
     * Same four-permission check as for login, but under the register request code; when all are
     * granted it opens Reg2BasicActivity at once.
     */
    private void checkRegPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int checkPermissionWrite = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkPermissionCamera = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            int checkPermissionAudio = mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            if (readPhonePermission != PackageManager.PERMISSION_GRANTED
                    || checkPermissionWrite != PackageManager.PERMISSION_GRANTED
                    || checkPermissionAudio != PackageManager.PERMISSION_GRANTED
                    || checkPermissionCamera != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        AppConfig.PERMISSION_REQUEST_CODE_REG);
                return;
            }
        }

        startActivity(new Intent(mContext, Reg2BasicActivity.class));

    }

    /**
     * Password mode uses the password and ignores the code; code mode does the reverse.
     */
    private void login(String phone, String password, String vCode) {
        if(isLoginByPassword){
            login(phone, password);
        }else{
            loginCode(phone, vCode);
        }

    }



    /**
     * Password login sends only phone, password and app version, with no device details, and
     * dismisses the dialog itself on a nonzero code or an error.
     */
    private void login(String phone, final String password) {
        if(!checkPhone(phone, true)){
            return;
        }

        // A failing TextUtil.isPassword stops here with a toast, before the dialog is shown.
        if (!TextUtil.isPassword(password)) {
            ToastUtil.toast(mContext,
                    getResources().getString(R.string.tip_password_is_error,"密码"));
            return;
        }

        mLoadingDlg.show();

        final AppInfo appInfo = ZenraRenApp.getAppInfo();
        if(appInfo != null) {
            NetManager.getInstance().login(phone, password, appInfo.version, new DefaultNetCallback(mContext) {
                @Override
                public void success(int code, String msg, String result, JSONObject json, Object... arguments) {
                    // On success the dialog is left showing; doNimLogin dismisses it when the chat
                    // login ends.
                    if (code != 0) {
                        ToastUtil.toast(mContext, msg);
                        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                            mLoadingDlg.dismiss();
                        }
                    } else {
                        AccountBean accountBean = new Gson().fromJson(result, AccountBean.class);
                        ControllerAccountBean account = accountBean.getAccount();
                        doNimLogin(accountBean.getAccount(), accountBean.getAuthor(), account.getId(), account.getToken());

                        ZenraRenApp.account = accountBean.getAuthor();
                        ZenraRenApp.uid = account.getId();
                        ZenraRenApp.token = account.getToken();
                        SharedPreferencesUtil.set(mContext, "KEY_IS_DIAGNOSIS_STRING", accountBean.getAuthor().getOpenDiagnoseStatus() + "");


                        SharedPreferencesUtil.setBoolean(mContext, "key_relogin", true);
                    }
                }

                @Override
                public void error(String msg) {
                    super.error(msg);
                    if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                        mLoadingDlg.dismiss();
                    }
                }
            });

        }
    }
    /**
     * Returns true only for a non-empty phone that passes TextUtil.isPhone; isToast chooses
     * whether the empty or format message appears.
     */
    private boolean checkPhone(String phone, boolean isToast){
        boolean isPhone = false;
        if (TextUtil.isEmpty(phone)) {
            if(isToast){
                ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,"手机号"));
            }
        }else if(!TextUtil.isPhone(phone)){
            if(isToast){
                ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error,"手机号"));
            }
        }else{
            isPhone = true;
        }
        return isPhone;
    }
    /**
     * Swaps the password field's transformation and icon; focus is requested first so the field
     * shows the change.
     */
    private void changeInputPasswordState(boolean showPasword){
        passwordEt.requestFocus();
        // 显示操作下，通过安全控件显示明文
        if (showPasword) {
            // HideReturnsTransformationMethod shows the text in plain form;
            // PasswordTransformationMethod masks it.
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            passwordEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // Changing the transformation resets the cursor, so it is moved back to the end of the
        // text.
        passwordEt.setSelection(passwordEt.getText().toString().length());
        // The closed icon means hidden and the open icon means visible.
        changePasswordBtn.setImageResource(!showPasword ?
                R.drawable.close_password_icon : R.drawable.open_password_icon);
    }

    /**
     * Logs into the NIM service with the server's id and token; the result comes back later
     * through the callback below, after the caller has already set the ZenraRenApp globals.
     */
    private void doNimLogin(final ControllerAccountBean data, final AuthorBean author, String id, String token){
        LoginInfo info = new LoginInfo(id, token);
        RequestCallback<LoginInfo> callback =new RequestCallback<LoginInfo>(){

            @Override
            public void onSuccess(LoginInfo param) {

                if(mLoadingDlg != null && mLoadingDlg.isShowing()){
                    mLoadingDlg.dismiss();
                }

                // On success the account is saved, the author gets the account's token and phone,
                // and both the app and NimUIKit get the account.
                AppAccountUtil.save(mContext, data);
                author.setToken(data.getToken());
                author.setPhone(data.getPhone());
                ZenraRenApp.setAccount(author);
                // Reads ZenraRenApp.account, which the caller assigned to this same author just
                // after starting the login.
                NimUIKit.setAccount(ZenraRenApp.account.getId());
                // The author is cached under the account id.
                AppCache.getInstance(mContext).setAuth(data.getId(), author);

                //登录成功后按设置开关通知栏
                NIMClient.toggleNotification(SharedPreferencesUtil.getBoolean(mContext, "KEY_NOTIFICATION_STATE", true));
                // The NIM notification switch follows the saved setting, default on, before the
                // chat data cache is built in the background.
                DataCacheManager.buildDataCacheAsync();


                checkUserPermissions(author);
            }

            // Failure and exception only close the dialog; the user stays on this screen, and the
            // globals the caller set stay set.
            @Override
            public void onFailed(int code) {
                if(mLoadingDlg != null && mLoadingDlg.isShowing()){
                    mLoadingDlg.dismiss();
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(mLoadingDlg != null && mLoadingDlg.isShowing()){
                    mLoadingDlg.dismiss();
                }
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);

    }


    /**
     * On the first login it clears KEY_FIRST_LOGIN and routes through checkUserPermissions; after
     * that it opens MainActivity with CLEAR_TOP and finishes.
     */
    private void startNextActivity(AuthorBean author) {
        boolean firstLogin = SharedPreferencesUtil.getBoolean(mContext, "KEY_FIRST_LOGIN",true);
        if(firstLogin){
            SharedPreferencesUtil.setBoolean(mContext, "KEY_FIRST_LOGIN", false);
            checkUserPermissions(author);

        }else{
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }


    }

    /**
     * Handles the back key on ACTION_DOWN; it exits the app only when there is no back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!hasBackIcon) {
                // Presses more than 2000 ms apart only show the toast: a press at 0 ms toasts, one
                // at 1500 ms exits, and one at 2500 ms would toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.toast(mContext, R.string.app_exit);
                    exitTime = System.currentTimeMillis();
                } else {
                    // Exit closes every tracked activity except MainActivity, finishes this one,
                    // then kills the process.
                    ActivityManager.getManager().popAllActivityExceptOne(MainActivity.class);
                    finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                // Returns false without calling super, so the default back handling doesn't run
                // for this press.
                return result;
            }
            // With a back icon, Back finishes this screen and then passes the event to super.
            finish();
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Both request arrays put READ_PHONE_STATE first, and only grantResults[0] is checked, so the
     * flow continues even if camera, storage or audio is denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case AppConfig.PERMISSION_REQUEST_CODE_LOGIN://获取登录所需要的关键权限
                // When READ_PHONE_STATE is granted, login resumes with the current field values,
                // just as the button path would.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    String phone = phoneEt.getText().toString();
                    String password = passwordEt.getText().toString();
                    String vCode = vCodeEt.getText().toString();
                    login(phone, password, vCode);
                }else {
                    ToastUtil.toast(mContext, R.string.tip_is_use_permission);
                }
                break;

            case AppConfig.PERMISSION_REQUEST_CODE_REG://获取注册所需要的关键权限，打开注册页面
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startActivity(new Intent(mContext, Reg2BasicActivity.class));
                }else {
                    ToastUtil.toast(mContext, R.string.tip_is_use_permission);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }



    }

    /**
     * Clears the flag that onCreate set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZenraRenApp.hasLoginActivity = false;
    }

    /**
     * Returns null after asking for READ_PHONE_STATE; callers must check for null before using the
     * result.
     */
    @SuppressLint("NewApi")
    private DeviceModel loadDeviceInfo(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        int readPhonePermission = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, AppConfig.PERMISSION_REQUEST_CODE_READ_PHONE_STATE);
                return null;
            }
        }
        DeviceModel device = new DeviceModel();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        device.model = Build.MODEL;
        // Model always comes from Build.MODEL; device id and software version are filled in only
        // when the telephony service is available.
        if(tm != null) {
            device.deviceId = tm.getDeviceId();
            device.os = tm.getDeviceSoftwareVersion();
        }
        // Resolution is "width*height", for example "1080*1920"; the cast requires mContext to be
        // an Activity.
        device.resolution = ScreenUtil.getScreenWidth(mContext) + "*" + ScreenUtil.getScreenHeight((Activity) mContext);
            return device;
    }

    private void checkUserPermissions(AuthorBean author){
        // ZenraRenApp.account must be non-null here, or getStatus throws a NullPointerException.
        AuthorBean account = ZenraRenApp.account;
        int status = account.getStatus();
            // Status is read from ZenraRenApp.account, not from the author argument. A status of 0
            // opens Reg2InfoActivity with author; any other value opens MainActivity with
            // CLEAR_TOP, closing activities above an existing MainActivity in the task.
            if (status == 0) {
                Intent intent = new Intent(mContext, Reg2InfoActivity.class);
                intent.putExtra("KEY_AUTHOR", author);
                startActivity(intent);
                finish();
            } else {

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

    }

    /**
     * For the RESULT_RESET_PASSWORD request with data, it reveals the password field and writes
     * the KEY_PHONE string into it when that string is non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RESULT_RESET_PASSWORD
                && data != null){

            // Returns early when the views are not bound yet.
            if(passwordEt == null){
                return;
            }

            String phone = data.getStringExtra(KEY_PHONE);
            isShowPasword = true;
           changeInputPasswordState(isShowPasword);

            if(!TextUtil.isEmpty(phone)){
                passwordEt.setText(phone);
            }

        }
    }

    /**
     * Guest login sends only device details, with no app version check, then runs the same parse,
     * chat login and globals steps as the other paths.
     */
    private void tourist( DeviceModel device) {

        mLoadingDlg.show();
        NetManager.getInstance().tourist( device.deviceId, device.os,
                device.model, device.resolution, new DefaultNetCallback(mContext, mLoadingDlg){

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object... arguments) {
                // A nonzero code only shows the server message here.
                if(code != 0){
                    ToastUtil.toast(mContext, msg);
                }else{
                    AccountBean accountBean = new Gson().fromJson(result, AccountBean.class);

                    ControllerAccountBean account = accountBean.getAccount();
                    doNimLogin(accountBean.getAccount(), accountBean.getAuthor(), account.getId(), account.getToken());

                    // These globals and preferences are set right after doNimLogin starts, before
                    // its callback runs.
                    ZenraRenApp.account = accountBean.getAuthor();
                    ZenraRenApp.uid = account.getId();
                    ZenraRenApp.token = account.getToken();

                    SharedPreferencesUtil.setBoolean(mContext, "key_relogin", true);
                    SharedPreferencesUtil.set(mContext, "KEY_IS_DIAGNOSIS_STRING", accountBean.getAuthor().getOpenDiagnoseStatus() + "");
                }
            }

            @Override
            public void error(String msg) {
                super.error(msg);
            }
        });
    }
}
