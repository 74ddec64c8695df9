/*
 * Runs the phone-number sign-up screen: the user enters a phone number, an SMS verification code
 * and a password, accepts the agreement, and submits. Text watchers keep the submit button enabled
 * only while all three inputs pass simple length or format checks. A Handler drives a
 * once-per-second countdown on the get-code button after a code is requested. Submitting first
 * gathers device details, asking for READ_PHONE_STATE on Android M and later and resuming from the
 * permission callback, then calls the server register API. A successful reply is parsed into
 * account and author data used to log in to the NIM messaging service, and only after that login
 * succeeds is the account stored app-wide and Reg2InfoActivity opened.
 */
package com.zenraren.app.activity.account.reg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.AccountBean;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.ControllerAccountBean;
import com.zenraren.app.model.DeviceModel;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.AppAccountUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.AgreementStateImageView;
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

@SuppressLint("InflateParams")
public class Reg2BasicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra read in initData that decides what the nav back button does: ACTION_TO_BACK
	 * just finishes this screen, ACTION_TO_MAIN opens MainActivity instead, and a missing extra
	 * counts as ACTION_TO_BACK.
	 */
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final int ACTION_TO_BACK = 0;
	public static final int ACTION_TO_MAIN = 1;
	
	private int action = ACTION_TO_BACK;
	private ImageView changePasswordBtn;
	private TextView regBtn;
	private TextView getVCodeBtn, checkAppointBtn;
	private EditText phoneEt, vcodeEt, passwordEt;
	/**
	 * Toggled by the eye button; true shows the password as plain text.
	 */
	private boolean isShowPassword;
	private View loginBtn;
	private AgreementStateImageView chooseAppointmentBtn;
	/**
	 * Agreement checkbox state, starting as agreed; register refuses to submit while it is false.
	 */
	private boolean isAgreeAgreement = true;

	/**
	 * Created in initData before any view work; shown by register and dismissed either by the
	 * server callback on an error code or by the NIM login callbacks.
	 */
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_2_basic);
		initData();
		initNavView();
		initView();
	}
	@Override
	protected void initData() {
		mLoadingDlg = new LoadingDialog(mContext);
		action = this.getIntent().getIntExtra(KEY_ACTION, ACTION_TO_BACK);
	}

	@Override
	protected void initView() {
		ImageView logoImg = (ImageView) findViewById(R.id.ImageView_logo);
		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
		// The logo is half the screen wide and its height is a quarter of that width, so a
		// 1080-pixel-wide screen gives 540 by 135.
		logoParams.width = (int) ((float)ScreenUtil.getScreenWidth(mContext) / 2F);
		logoParams.height = logoParams.width / 4;
		
		phoneEt = (EditText) findViewById(R.id.EditText_phoneNum);
		vcodeEt = (EditText) findViewById(R.id.EditText_vcode);
		passwordEt = (EditText) findViewById(R.id.EditText_password);

		checkAppointBtn = (TextView) findViewById(R.id.Btn_check_appointment);
		getVCodeBtn = (TextView) findViewById(R.id.Btn_get_vcode);
		regBtn = (TextView) findViewById(R.id.Btn_reg);
		changePasswordBtn = (ImageView) findViewById(R.id.Btn_change_password);
		loginBtn = findViewById(R.id.Btn_login);

		changePasswordBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		getVCodeBtn.setOnClickListener(this);
		checkAppointBtn.setOnClickListener(this);
		
		chooseAppointmentBtn = (AgreementStateImageView) findViewById(R.id.AgreementStateImageView_choose_appointment);
		chooseAppointmentBtn.setOnClickListener(this);
		chooseAppointmentBtn.setAgreementState(isAgreeAgreement);
		
		initEditTextListen();
	}

	private void initEditTextListen() {
		vcodeEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String vCode = s.toString();
				// The code counts as filled once it has at least four characters; this only gates
				// the button, and register still checks it with TextUtil.isVCode.
				isCode = !TextUtil.isEmpty(vCode) && vCode.length() >= 4;
				changeRegBtn();
			}
		});
		
		passwordEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				// Six or more characters enable the button; the full rule is TextUtil.isPassword,
				// applied in register.
				isPassword = !TextUtil.isEmpty(password) && password.length() >= 6;
				changeRegBtn();
			}
		});

		phoneEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Passes false so typing never raises toasts; the toast version runs only on
				// button clicks.
				isPhone = checkPhone(phoneEt.getText().toString(), false);
				changeRegBtn();
			}
		});
	}

	/**
	 * Called after every edit to any of the three fields, so the button always reflects the latest
	 * flags: enabled and drawn white only when phone, code and password all pass, otherwise
	 * disabled and gray.
	 */
	private void changeRegBtn() {
		isRegable = isPhone && isCode && isPassword;
		regBtn.setEnabled(isRegable);
		regBtn.setTextColor(isRegable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.common_gray_color));
	}

	private void initNavView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) {
			}

			@Override
			public void onBack() {
				// ACTION_TO_MAIN goes to MainActivity with CLEAR_TOP so activities above an
				// existing MainActivity are removed, then closes this screen.
				if(action == ACTION_TO_BACK)
					finish();
				else{
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_change_password:
			isShowPassword = !isShowPassword;
			changeInputPasswordState(isShowPassword);
			break;

		case R.id.Btn_reg:
			toReg();
			break;

		case R.id.Btn_get_vcode:
			// Validates with toasts before asking for a code, so an empty or malformed number
			// never starts the countdown.
			String phone = phoneEt.getText().toString();
			if (checkPhone(phone, true))
				getVCode(phone);
			break;

		case R.id.Btn_login:
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		case R.id.AgreementStateImageView_choose_appointment:
			// Flips the view first and then reads its state back, keeping the field equal to what
			// the checkbox shows.
			chooseAppointmentBtn.setAgreementState(!isAgreeAgreement);
			isAgreeAgreement = chooseAppointmentBtn.getAgreementState();
			break;
		case R.id.Btn_check_appointment:
			Intent intentAppoint = new Intent(mContext,Reg2ProtoclActivity.class);
			startActivity(intentAppoint);
			break;
		}
	}
	
	private void toReg(){
		DeviceModel device = loadDeviceInfo();
		// A null device means the permission was just requested; onRequestPermissionsResult
		// registers once it is granted.
		if (device != null)
			register(device);	
	}

	/**
	 * Checks run in the order phone, password, code, agreement, and the first failure shows its
	 * toast and returns without a request. When called with a null device it builds model, device
	 * id, software version and resolution itself. The loading dialog is shown before the request
	 * and handed to DefaultNetCallback; on a nonzero server code it is dismissed here, while on
	 * success it stays up until the NIM login callback dismisses it.
	 */
	public void register(DeviceModel device){
		String phone = phoneEt.getText().toString();
		if (checkPhone(phone, true)) {
			String password = passwordEt.getText().toString();
			if (!TextUtil.isPassword(password)) {
				ToastUtil.toast(mContext, getResources().getString(R.string.tip_password_is_error, "密码"));
				return;
			}
			String code = vcodeEt.getText().toString();
			if (!TextUtil.isVCode(code)) {
				ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "验证码"));
				return;
			}
			if(!isAgreeAgreement){
				ToastUtil.toast(mContext, getResources().getString(R.string.tip_agreement_is_error));
				return;
			}
			
			
			mLoadingDlg.show();
			if(device == null){
				device = new DeviceModel();
				device.model = Build.MODEL;
				device.resolution = ScreenUtil.getScreenWidth(this)+"*"+ScreenUtil.getScreenHeight(this);
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				if (tm != null) {
					device.deviceId = tm.getDeviceId();
					device.os = tm.getDeviceSoftwareVersion();
				}
			}
			
			NetManager.getInstance().register(phone, password, code ,device.deviceId, device.os, device.model, device.resolution, new DefaultNetCallback(mContext,mLoadingDlg) {
				@Override
				public void success(int code, String msg, String result, JSONObject json,Object[] arguments) {
					// A zero code means the account was created; any other code shows the server
					// message.
					if(code != 0){
						ToastUtil.toast(mContext, msg);
						mLoadingDlg.dismiss();
					}else{
						// The result holds both the account and the author profile; the account id
						// and token become the NIM login credentials.
						AccountBean accountBean = new Gson().fromJson(result, AccountBean.class);
						ControllerAccountBean data = accountBean.getAccount();
						AuthorBean author = accountBean.getAuthor();
						
						doNimLogin(data, author, data.getId(), data.getToken());
						
					}
				}
			});
		}
	}

	/**
	 * Returns null after requesting READ_PHONE_STATE when it is not yet granted on Android M or
	 * later, so the caller must wait for onRequestPermissionsResult. Below M, or once granted, it
	 * fills model, device id, software version and a width*height resolution string such as
	 * 1080*1920.
	 */
	@SuppressLint("NewApi") private DeviceModel loadDeviceInfo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int readPhonePermission = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },AppConfig.PERMISSION_REQUEST_CODE_READ_PHONE_STATE);
				return null;
			}
		}
		
		DeviceModel device = new DeviceModel();
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);
		device.model = Build.MODEL;
		if (tm != null) {
			device.deviceId = tm.getDeviceId();
			device.os = tm.getDeviceSoftwareVersion();
		}
		device.resolution = ScreenUtil.getScreenWidth(mContext)+"*"+ScreenUtil.getScreenHeight((Activity) mContext);
		return device;
	}

	/**
	 * Empty input and a pattern mismatch give different toasts; with isToast false the result is
	 * the same but silent.
	 */
	private boolean checkPhone(String phone, boolean isToast) {
		if (TextUtil.isEmpty(phone)) {
			if (isToast)
				ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "手机号"));
			return false;
		} else if (!TextUtil.isPhone(phone)) {
			if (isToast)
				ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "手机号"));
			return false;
		}
		return true;
	}

	private void changeInputPasswordState(boolean showPasword) {
		passwordEt.requestFocus();
		if (showPasword)
			passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Puts the cursor back at the end of the text after the transformation change; the eye
		// icon is then updated to match the new state.
		passwordEt.setSelection(passwordEt.getText().toString().length());

		changePasswordBtn.setImageResource(showPasword ? R.drawable.open_password_icon : R.drawable.close_password_icon);
	}
	
	/**
	 * Starts the countdown before the request is sent, so the button is disabled even if the
	 * request fails; a nonzero server code only shows its message.
	 */
	private void getVCode(String phone) {
		startVCode();

		NetManager.getInstance().sendCode(phone, new DefaultNetCallback(mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json,Object[] arguments) {
				if(code != 0){
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case AppConfig.PERMISSION_REQUEST_CODE_READ_PHONE_STATE:
				// If request is cancelled, the result arrays are empty.
				DeviceModel device = new DeviceModel();
				device.model = Build.MODEL;
				device.resolution = ScreenUtil.getScreenWidth(this)+"*"+ScreenUtil.getScreenHeight(this);
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted: read device info and continue registration
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					if (tm != null) {
						device.deviceId = tm.getDeviceId();
						device.os = tm.getDeviceSoftwareVersion();
					}
					
					register(device);
				}
				
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
	}
	
	/**
	 * Drives the code countdown: each message paints the remaining seconds, decrements vcodeTime
	 * and posts the next message one second later until it reaches zero; the message after that
	 * restores the label and re-enables the button. Starting from VCODE_MAX_TIME = N, the button
	 * shows N, N-1, ... 1 and becomes usable again about N+1 seconds after startVCode.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (isGetingVCode) {
				getVCodeBtn.setText(getResources().getString(R.string.reg_geting_vcode, vcodeTime));
				vcodeTime--;
				if(vcodeTime <= 0)
					isGetingVCode = false;
				handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				getVCodeBtn.setText(R.string.reg_get_vcode);
				getVCodeBtn.setEnabled(true);
			}
			return isGetingVCode;
		}
	});
	
	/**
	 * Shared between startVCode and the handler; true while the countdown is running.
	 */
	boolean isGetingVCode  = false;
	private boolean isPassword;
	private boolean isCode;
	private boolean isPhone;
	private boolean isRegable;
	
	/**
	 * Seconds left in the countdown, reset by startVCode each time a code is requested.
	 */
	int vcodeTime = AppConfig.VCODE_MAX_TIME;

	/**
	 * Sets the flag and resets the time before posting, since the first handler message reads
	 * both.
	 */
	private void startVCode() {
		isGetingVCode = true;
		vcodeTime = AppConfig.VCODE_MAX_TIME;
		getVCodeBtn.setEnabled(false);
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * Logs in to NIM with the server-issued id and token. Failure or exception only hides the
	 * loading dialog, leaving the user on this screen to retry; success stores the account and
	 * moves on to the profile step.
	 */
	private void doNimLogin(final ControllerAccountBean data,final AuthorBean author,String id,String token){
		
		final LoginInfo info = new LoginInfo(id,token);
		NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {

			@Override
			public void onException(Throwable throwable) {
				if(mLoadingDlg != null)
					mLoadingDlg.dismiss();
			}

			@Override
			public void onFailed(int code) {
				if(mLoadingDlg != null)
					mLoadingDlg.dismiss();
			}

			@Override
			public void onSuccess(LoginInfo param) {
				if(mLoadingDlg != null)
					mLoadingDlg.dismiss();
				
				AppAccountUtil.save(mContext, data);
				
				// The author object from the server is completed with the account's token and
				// phone before it is stored globally and passed on.
				author.setToken(data.getToken());
				author.setPhone(data.getPhone());
				
				// ZenraRenApp.setAccount must come first, because the next line reads
				// ZenraRenApp.account.
				ZenraRenApp.setAccount(author);
				NimUIKit.setAccount(ZenraRenApp.account.getId());
				AppCache.getInstance(mContext).setAuth(data.getId(), author);
				// Applies the saved notification setting, treating a missing value as on.
				NIMClient.toggleNotification(SharedPreferencesUtil.getBoolean(mContext, "KEY_NOTIFICATION_STATE", true));
				DataCacheManager.buildDataCacheAsync();
				// This screen is not finished, so going back from Reg2InfoActivity returns here.
				Intent intent = new Intent(mContext,Reg2InfoActivity.class);
				intent.putExtra("KEY_AUTHOR", author);
				startActivity(intent);
			}
		});
	}
	
}
