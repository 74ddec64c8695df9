/*
 * Builds the settings screen: rows open the password-change and blocked-account screens, a switch
 * turns chat notifications on or off, a row shows and clears the image loader's disk cache, and a
 * button logs out. initView wires the rows and the switch to the one onClick switch statement, and
 * calCache refreshes the size shown on the cache row after start-up and after each clear. The
 * notification choice is kept in shared preferences under one key that both the switch listener
 * and onClick write. Logout signs out of the NIM service, drops the stored account and returns to
 * the login screen.
 */
package com.zenraren.app.activity.account.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.account.BlackAccountActivity;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.util.AppAccountUtil;
import com.zenraren.app.util.FileUtil;
import com.zenraren.app.view.IconKeyValueItemView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.ToggleButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 设置
 *
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Cache row whose value text is filled in by calCache with the current disk cache size.
	 */
	private IconKeyValueItemView clearItem;
	/**
	 * Notification switch; its state is read from and saved to "KEY_NOTIFICATION_STATE".
	 */
	private ToggleButton setMsgBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		init();
	}


	@Override
	protected void initData() {}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) { }
			@Override
			public void onBack() {
				finish();
			}
		});

		findViewById(R.id.Item_set_password).setOnClickListener(this);
		findViewById(R.id.Item_clear_cache).setOnClickListener(this);
		findViewById(R.id.Item_set_private).setOnClickListener(this);
		findViewById(R.id.Btn_logout).setOnClickListener(this);
		
		clearItem = (IconKeyValueItemView) findViewById(R.id.Item_clear_cache);
		clearItem.setOnClickListener(this);
		// Defaults to true, so the switch shows notifications as on until the user first changes
		// it.
		boolean isChoose = SharedPreferencesUtil.getBoolean(mContext, "KEY_NOTIFICATION_STATE", true);
		setMsgBtn = (ToggleButton) findViewById(R.id.Btn_set_message);
		setMsgBtn.setState(isChoose);
		
		setMsgBtn.setOnClickListener(this);
		setMsgBtn.setOnChangeListener(new ToggleButton.OnChangeListener() {
			@Override
			public void onChange(boolean isChoose) {
				// Applies the new state to the NIM notification setting and saves it, so the two
				// stay in step.
				NIMClient.toggleNotification(isChoose);
				SharedPreferencesUtil.setBoolean(SetActivity.this.mContext, "KEY_NOTIFICATION_STATE", isChoose);
			}
		});
		
		calCache();
	}

	/**
	 * 计算缓存大小
	 */
	private void calCache() {
		// The Handler is bound to the current (main) thread's looper, so the size is computed
		// after the current message finishes, still on the main thread.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
				try {
					String size = FileUtil.getCacheSize(cacheDir);
					clearItem.setValue(size);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Item_set_password://设置密码
			Intent intent = new Intent(mContext, SetPasswordActivity.class);
			startActivity(intent);
			break;
			
		// A click flips the switch and saves the flipped state under the same key initView reads.
		case R.id.Btn_set_message:
			setMsgBtn.setState(!setMsgBtn.getState());
			SharedPreferencesUtil.setBoolean(mContext, "KEY_NOTIFICATION_STATE", setMsgBtn.getState());
			setMsgBtn.invalidate();
			break;
			
		case R.id.Item_set_private:
			Intent blackIntent = new Intent(mContext, BlackAccountActivity.class);
			startActivity(blackIntent);
			break;
			
		case R.id.Item_clear_cache:
			// The cache is cleared first so the recalculation that follows shows the emptied size.
			ImageLoader.getInstance().getDiskCache().clear();
			calCache();
			break;
			
		case R.id.Btn_logout:
			NIMClient.getService(AuthService.class).logout();
			// Stored account data is cleared only when an account is set; the relogin flag below
			// is reset in every case.
			if (ZenraRenApp.account != null){
				AppAccountUtil.clear(mContext);
				ZenraRenApp.setAccount(null);
			}
			SharedPreferencesUtil.setBoolean(mContext, "key_relogin", false);
			Intent i = new Intent(mContext, LoginActivity.class);
			i.putExtra("KEY_HAS_BACK", false);
			// CLEAR_TOP removes activities above an existing login screen in the task, and finish
			// closes this one, so back does not return to settings.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		}
	}
}
