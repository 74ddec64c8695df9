/*
 * Splash screen that opens the next screen about three seconds after creation. When the run is
 * delayed, the guide opens if the first-login flag is unset or true. Otherwise MainActivity opens
 * if the relogin flag is set or ZenraRenApp.hasLoginActivity is true, and LoginActivity opens in
 * any other case. Pressing back first sets hasSkip, so the delayed run then does nothing.
 */
package com.zenraren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.constants.SharedPreferencesUtil;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	public static final String KEY_RELOGIN = "key_relogin";

	private boolean hasSkip;
	private ImageView img;
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initData();
		initView();
		// startTime is set right before startNextActivity, so timeOut comes out close to 3000 ms;
		// for example, 5 ms elapsed gives a delay of 2995 ms.
		startTime = System.currentTimeMillis();
		startNextActivity();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		img = (ImageView) findViewById(R.id.ImageView_welcome);
		img.setImageResource(R.drawable.welcome);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void startNextActivity() {
		final long timeOut = 3000 - (System.currentTimeMillis() - startTime);
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (!hasSkip) {
					// The default of true means a device with no stored flag is sent to the guide.
					boolean isfirstlogin = SharedPreferencesUtil.getBoolean(mContext, "KEY_FIRST_LOGIN", true);
					if (isfirstlogin) {
						Intent i = new Intent(mContext, GuideActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					} else {
						boolean isLogin = SharedPreferencesUtil.getBoolean(mContext, KEY_RELOGIN, false);
						if (isLogin || ZenraRenApp.hasLoginActivity) {
							Intent i = new Intent(mContext, MainActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						} else {
							// The login branch returns before overridePendingTransition, so only
							// the guide and main transitions get the slide animation.
							startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
							finish();
							return;
						}
					}
					overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
				}
			}
		};
		// The Handler is created in onCreate, so the runnable runs on the main thread once the
		// delay ends.
		handler.postDelayed(r, timeOut); 
	}

	@Override
	public void onBackPressed() {
		// Leaving during the wait skips the delayed start of the next screen.
		hasSkip = true;
		super.onBackPressed();
	}
}
