/*
 * Edits the signed-in user's intro text. onCreate loads the current intro through getUserBrief
 * into the text box. The nav bar's right text button saves the box through setUserBrief, shows a
 * toast instead when the box is empty, and closes the screen when the reply code is 0.
 */
package com.zenraren.app.activity.account;

import android.os.Bundle;
import android.widget.EditText;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.NavView.OnNavListener;

import org.json.JSONObject;

public class UpdateIntroActivity extends BaseActivity {

	private LoadingDialog mLoadingDlg;
	
	private EditText contentEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_intro);
		initData();
		initView();
		// loadInfo runs after initView because its callback writes into contentEt.
		loadInfo();
	}
	
	@Override
	protected void initData() {	
		mLoadingDlg = new LoadingDialog(mContext);
	}

	@Override
	protected void initView() {
		NavView navView = (NavView)findViewById(R.id.Nav);
		navView.setOnNavListener(new OnNavListener() {
			
			@Override
			public void onClick(NavBtnType navBtnType) {
				if (navBtnType == NavBtnType.RightBtnTxt) {
					String content = contentEt.getText().toString();
					if (TextUtil.isEmpty(content)) {
						// Fills the tip_is_empty format string with the field name, and no request
						// is sent.
						ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "简介"));
					} else {
						updateInfo(content);
					}
				}
			}
			
			@Override
			public void onBack() {
				finish();
			}
		});
	
		contentEt = (EditText)findViewById(R.id.EditText_content);
		
	}

	/**
	 * 加载信息
	 */
	private void loadInfo() {
		mLoadingDlg.show();
		NetManager.getInstance().getUserBrief(ZenraRenApp.getToken(), null, new DefaultNetCallback(mContext, mLoadingDlg) {
			
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					// The result string is used directly as the intro text; on a non-zero code the
					// box stays as it was.
					contentEt.setText(result);
				}
			}
		});
	}
	
	/**
	 * 修改简介
	 * @param content 简介
	 */
	private void updateInfo(String content) {
		mLoadingDlg.show();
		NetManager.getInstance().setUserBrief(ZenraRenApp.getToken(), content, new DefaultNetCallback(mContext, mLoadingDlg) {
			
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					// Code 0 closes the screen; any other code shows the server message and keeps
					// the edit open.
					finish();
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}
}
