/*
 * About screen. initView wires the back button and shows the app version with a "V" prefix.
 * loadInfo requests the company introduction, which arrives as HTML and fills infoTxt; a non-zero
 * code shows the server message instead.
 */
package com.zenraren.app.activity.account;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;

import org.json.JSONObject;

/**
 * 关于我们: the app version and the company introduction from the server.
 */
public class AboutActivity extends BaseActivity {

	private TextView infoTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		loadInfo();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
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
		((TextView) findViewById(R.id.TextView_version)).setText("V" + ZenraRenApp.getAppInfo().version);
		infoTxt = (TextView) findViewById(R.id.TextView_info);
	}

	private void loadInfo() {
		NetManager.getInstance().getCompanyInfo(ZenraRenApp.getToken(), new DefaultNetCallback(mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					// Html.fromHtml turns the markup into styled text, so tags in the result show
					// as formatting rather than as literal text.
					infoTxt.setText(Html.fromHtml(result));
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}
}
