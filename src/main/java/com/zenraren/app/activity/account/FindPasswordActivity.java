/*
 * Resets a forgotten password using a phone number, an SMS code and a new password. Three text
 * watchers keep isPhone, isCode and isPassword up to date, and changeUpdateBtn enables the next
 * button only when all three are true. The get-code button checks the phone number, asks the
 * server to send a code and starts a countdown driven by the handler. The next button runs
 * TextUtil's full checks before resetPassword. On success, it returns the phone number to the
 * caller and finishes.
 */
package com.zenraren.app.activity.account;

import android.content.Intent;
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
 * 忘记密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEt;
	private EditText vcodeEt;
	private EditText passwordEt;

	private TextView nextBtn;
	private ImageView changePasswordBtn;

	private TextView getVCodeBtn;

	/**
	 * The password starts hidden; the eye button flips this flag and reapplies the input style.
	 */
	private boolean showPasword = false;

	/**
	 * isPhone, isCode and isPassword are each set by one watcher. Until a field changes, the next
	 * button keeps its state from the layout, because changeUpdateBtn runs only from the watchers.
	 */
	private boolean isPhone;
	private boolean isUpdate;

	private LoadingDialog mLoadingDlg;
	private boolean isCode;
	private boolean isPassword;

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
		
		// The nav listener is wired here; setContentView has already run, so findViewById can find
		// the view.
		NavView navView = (NavView) findViewById(R.id.Nav);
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

	@Override
	protected void initView() {
		phoneEt = (EditText) findViewById(R.id.EditText_phoneNum);
		vcodeEt = (EditText) findViewById(R.id.EditText_vcode);
		passwordEt = (EditText) findViewById(R.id.EditText_password);

		nextBtn = (TextView) findViewById(R.id.Btn_next);
		nextBtn.setOnClickListener(this);

		getVCodeBtn = (TextView) findViewById(R.id.Btn_get_vcode);
		getVCodeBtn.setOnClickListener(this);

		changePasswordBtn = (ImageView) findViewById(R.id.Btn_change_password);
		changePasswordBtn.setOnClickListener(this);

		// Runs before the watchers are attached, so it also gives the password field the first
		// focus.
		changeInputPasswordState(showPasword);

		initEditTextListen();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_next:
			String phone = phoneEt.getText().toString();
			String vcode = vcodeEt.getText().toString();
			String password = passwordEt.getText().toString();
			// The watchers check only emptiness and length, so updatePassword applies TextUtil's
			// full checks before sending anything.
			updatePassword(phone, vcode, password);
			break;
		case R.id.Btn_change_password:
			showPasword = (!showPasword);
			changeInputPasswordState(showPasword);
			break;

		case R.id.Btn_get_vcode:
			String phoneNum = phoneEt.getText().toString();
			// Passing true shows a toast explaining why a bad number blocks the request.
			if (checkPhone(phoneNum, true)) {
				getVCode(phoneNum);
			}
			break;
		default:
			break;
		}
	}

	private void initEditTextListen() {
		vcodeEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString();
				// A code needs at least 4 characters and a password at least 6 characters to count
				// as filled in.
				isCode = (!TextUtil.isEmpty(code)) && code.length() >= 4;
				changeUpdateBtn();
			}
		});
		passwordEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				isPassword = (!TextUtil.isEmpty(password)) && password.length() >= 6;
				changeUpdateBtn();
			}
		});
		phoneEt.addTextChangedListener(new TextChangeWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Passing false keeps typing from raising toasts on every keystroke.
				isPhone = checkPhone(phoneEt.getText().toString(), false);
				changeUpdateBtn();
			}
		});
	}

	private void changeUpdateBtn() {
		isUpdate = isPhone && isCode && isPassword;
		nextBtn.setEnabled(isUpdate);
		// The text color is switched together with the enabled state so the button looks inactive.
		nextBtn.setTextColor(isUpdate ? getResources().getColor(R.color.white) : getResources().getColor(R.color.common_gray_color));
	}

	/**
	 * Checks the phone number and the code, then opens UpdatePasswordActivity with KEY_PHONE and
	 * KEY_VCODE.
	 */
	private void next(String phoneNum, String vcode) {
		if (checkPhone(phoneNum, true)) {
			if (!TextUtil.isVCode(vcode)) {
				ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "验证码"));
			} else {
				Intent intent = new Intent(this,UpdatePasswordActivity.class);
				intent.putExtra("KEY_PHONE", phoneNum);
				intent.putExtra("KEY_VCODE", vcode);
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Returns true only for a non-empty string that TextUtil.isPhone accepts. When isToast is
	 * true, an empty number and a badly formatted one get different toasts.
	 */
	private boolean checkPhone(String phoneNum,boolean isToast){
		boolean check = false;
		if (TextUtil.isEmpty(phoneNum)) {
			if (isToast) ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "手机号"));
		} else if (!TextUtil.isPhone(phoneNum)) {
			if (isToast) ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "手机号"));
		} else {
			check = true;
		}
		return check;
	}

	/**
	 * 从服务器获取验证码
	 */
	private void getVCode(String phoneNum) {
		NetManager.getInstance().sendCode(phoneNum, new DefaultNetCallback(mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				// The countdown starts only on code 0; otherwise the server message is shown and
				// the button stays enabled.
				if (code != 0) {
					ToastUtil.toast(mContext, msg);
				} else {
					startVCode();
				}
			}
		});
	}
	
	/**
	 * isGetingVCode and vcodeTime are shared between startVCode and the handler callback.
	 */
	boolean isGetingVCode = false;
	int vcodeTime = AppConfig.VCODE_MAX_TIME;
	private void startVCode() {
		isGetingVCode = true;
		// Resetting here makes every new request restart the countdown from the maximum.
		vcodeTime = AppConfig.VCODE_MAX_TIME;
		getVCodeBtn.setEnabled(false);
		// The first message is sent immediately, so the maximum value shows at once.
		handler.sendEmptyMessage(0);
	}

	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// With a maximum of N, the ticks show N down to 1 one second apart. Showing 1 drops
			// vcodeTime to 0 and clears the flag, and the next tick a second later restores the
			// label and enables the button.
			if (isGetingVCode) {
				getVCodeBtn.setText(getResources().getString(R.string.reg_geting_vcode, vcodeTime));
				vcodeTime--;
				if (vcodeTime <= 0) {
					isGetingVCode = false;
				}
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				getVCodeBtn.setText(R.string.reg_get_vcode);
				getVCodeBtn.setEnabled(true);
			}
			// The return value only tells Handler whether to skip its own handleMessage; the
			// countdown does not depend on it.
			return isGetingVCode;
		}
	});

	private void changeInputPasswordState(boolean show) {
		passwordEt.requestFocus();
		passwordEt.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
		// Moves the cursor back to the end of the text after the transformation method is swapped.
		passwordEt.setSelection(passwordEt.getText().toString().length());
		changePasswordBtn.setImageResource((show ? R.drawable.open_password_icon : R.drawable.close_password_icon));
	}
	
	
	/**
	 * 修改密码
	 */
	private void updatePassword(final String phone, final String vCode, String password) {
		// Each check shows its own message and returns before any network call is made.
		if (!checkPhone(phone, true)) {
			return;
		}
		
		if (!TextUtil.isVCode(vCode)) {
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "验证码"));
			return;
		} 
		
		if (!TextUtil.isPassword(password)) {
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_password_is_error));
			return;
		}
		
		mLoadingDlg.show();
		NetManager.getInstance().resetPassword(phone, vCode, password, new DefaultNetCallback(mContext, mLoadingDlg) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					ToastUtil.toast(mContext, getResources().getString(R.string.tip_password_reset_success));
					//修改密码成功，把手机号返回给上一页
					Intent data = new Intent();
					data.putExtra("KEY_PHONE", phone);
					// The result code is RESULT_RESET_PASSWORD, not RESULT_OK, so the caller has to test
					// for it to pick up KEY_PHONE.
					setResult(LoginActivity.RESULT_RESET_PASSWORD, data);
					// Finishes only after a successful reset; on failure the screen stays open
					// with the server message.
					finish();
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}
}
