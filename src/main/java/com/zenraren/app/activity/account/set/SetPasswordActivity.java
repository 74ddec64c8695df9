/*
 * Lets the signed-in user set a new password with a verification code: phone and token are read
 * from the current account, a code is requested for that phone, and the new password is sent with
 * the token and code. Text watchers on the code and password fields keep isCode and isPassword
 * current, and changeUpdateBtn enables the next button only when both hold. After a successful
 * code request, startVCode runs a one-second countdown on handler that keeps the resend button
 * disabled until it ends. onCreate calls initData before initView because initView reads the phone
 * that initData sets.
 */
package com.zenraren.app.activity.account.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.edittext.TextChangeWatcher;

import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEt;
	private EditText vcodeEt;
	private EditText passwordEt;
	private ImageView changePasswordBtn;
	private TextView nextBtn;
	private TextView getVCodeBtn;
	/**
	 * Set by the password watcher: true once the field holds at least 6 characters.
	 */
	private boolean isPassword;
	/**
	 * Set by the code watcher: true once the field holds at least 4 characters.
	 */
	private boolean isCode;
	private boolean isUpdate;
	/**
	 * Starts false, so the password field is masked when the screen opens.
	 */
	private boolean showPasword = false;
	private String phone;
	private String token;
	private LoadingDialog mLoadingDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initData();
		initView();
	}
	
	@Override
	protected void initData() {
		mLoadingDlg = new LoadingDialog(mContext);
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setNavTitle(getResources().getString(R.string.title_update_password));
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) { }
			@Override
			public void onBack() {
				finish();
			}
		});
		// ZenraRenApp.account must be set before this screen starts. Both phone and token come from
		// it.
		phone = ZenraRenApp.account.getPhone();
		token = ZenraRenApp.account.getToken();
	}

	@Override
	protected void initView() {
		phoneEt = (EditText) findViewById(R.id.EditText_phoneNum);
		// The phone is shown and locked only when the account's phone passes both checks;
		// otherwise the field stays editable, though getVCode sends the account's phone, not the
		// field text.
		if(!TextUtil.isEmpty(phone) && TextUtil.isPhone(phone)){
			phoneEt.setText(phone);
			phoneEt.setEnabled(false);
		}
		vcodeEt = (EditText) findViewById(R.id.EditText_vcode);
		passwordEt = (EditText) findViewById(R.id.EditText_password);
		
		nextBtn = (TextView) findViewById(R.id.Btn_next);
		nextBtn.setOnClickListener(this);
		getVCodeBtn = (TextView) findViewById(R.id.Btn_get_vcode);
		getVCodeBtn.setOnClickListener(this);
		changePasswordBtn = (ImageView) findViewById(R.id.Btn_change_password);
		changePasswordBtn.setOnClickListener(this);
		
		// Applies the initial masked state before the watchers are attached.
		changeInputPasswordState(showPasword);
		initEditTextListen();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_get_vcode:// 获取验证码
			// Uses the phone taken from the account in initData.
			getVCode(phone);
			break;
			
		case R.id.Btn_change_password:// 修改密码显示状态
			// Flips between masked and visible text, updating the eye icon in
			// changeInputPasswordState.
			showPasword = !showPasword;
			changeInputPasswordState(showPasword);
			break;
			
		case R.id.Btn_next:
			String vCode = vcodeEt.getText().toString();
			String password = passwordEt.getText().toString();
			updatePassword(vCode, password);
			break;
		}
	}

	private void initEditTextListen() {
		vcodeEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String vCode = s.toString();
				// Only length is checked here: "123" leaves the button disabled, "1234" counts as
				// a code; format is checked later by updatePassword.
				isCode = !TextUtil.isEmpty(vCode) && vCode.length() >= 4 ;
				changeUpdateBtn();
			}
		});
		passwordEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				// Example: "abcde" is too short, "abcdef" passes; TextUtil.isPassword still
				// validates on submit.
				isPassword = !TextUtil.isEmpty(password) && password.length() >= 6;
				changeUpdateBtn();
			}
		});
	}

	
	/**
	 * 修改下一步按钮状态
	 */
	private void changeUpdateBtn() {
		// Both watchers call this, so the button follows whichever field changed last.
		isUpdate = isCode && isPassword ;
		nextBtn.setEnabled(isUpdate);
		nextBtn.setTextColor(isUpdate ? getResources().getColor(R.color.white) : getResources().getColor(R.color.common_gray_color));
	}

	private void getVCode(String phone) {
		NetManager.getInstance().sendCode(phone, new DefaultNetCallback(
				mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				// A non-zero code shows the server message and leaves the button usable; only code
				// 0 starts the countdown.
				if (code != 0) 
					ToastUtil.toast(SetPasswordActivity.this.mContext, msg);
				else
					startVCode();
			}
		});
	}
	
	/**
	 * 开启验证码倒计时，倒计时UI
	 */
	private void startVCode() {
		// Resets the counter to the full time so a second request starts a fresh countdown.
		isGetingVCode = true;
		vcodeTime = AppConfig.VCODE_MAX_TIME;
		getVCodeBtn.setEnabled(false);
		// A countdown already running is dropped, so only one chain of ticks is left.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 倒计时控制
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (isGetingVCode) {
				getVCodeBtn.setText(getResources().getString(R.string.reg_geting_vcode, vcodeTime));
				
				vcodeTime--;
				if (vcodeTime <= 0)
					isGetingVCode = false;
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				getVCodeBtn.setText(R.string.reg_get_vcode);
				getVCodeBtn.setEnabled(true);
			}
			return isGetingVCode;
		}
	});
	
	/**
	 * Declared after handler but only read when messages run, by which point both are initialized.
	 */
	boolean isGetingVCode = false;
	int vcodeTime = AppConfig.VCODE_MAX_TIME;
	
	private void changeInputPasswordState(boolean showPasword) {
		// Focus and moving the cursor to the end keep the caret after the text when the
		// transformation changes.
		passwordEt.requestFocus();
		passwordEt.setTransformationMethod(showPasword ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
		passwordEt.setSelection(passwordEt.getText().toString().length());
		changePasswordBtn.setImageResource(showPasword ? R.drawable.open_password_icon : R.drawable.close_password_icon);
	}
	
	/**
	 * 修改密码
	 *@param vCode
	 *@param password
	 */
	private void updatePassword(String vCode, String password) {
		// The first failing check shows its toast and nothing is sent; the code check runs before
		// the password check.
		if (!TextUtil.isVCode(vCode)) {
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "验证码"));
		}else if(!TextUtil.isPassword(password)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_password_is_error));
		}else {
			mLoadingDlg.show();
			NetManager.getInstance().setPwdByCode(token,vCode, password,new DefaultNetCallback(
					mContext, mLoadingDlg) {
				@Override
				public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
					// On code 0 the screen closes after the toast; any other code shows the server
					// message and keeps the input.
					if (code == 0) {
						ToastUtil.toast(SetPasswordActivity.this.mContext, R.string.tip_is_update_password_success);
						finish();
					} else {
						ToastUtil.toast(SetPasswordActivity.this.mContext, msg);
					}
				}
			});
		}
	}
}
