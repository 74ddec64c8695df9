/*
 * Shows a four-page guide for the follow-up consultation service. Registering calls the
 * openDoctorDiagnose endpoint with the user's token. Only a reply with code 0 and result "true"
 * stores "2" under KEY_IS_DIAGNOSIS_STRING, opens DiagnosisMainActivity and closes this screen;
 * any other reply shows the server message as a toast. Reading opens the protocol page whose URL
 * was given to start().
 */
package com.zenraren.app.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity2NoBack;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.GotoH5Help;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.DiagnosisGuidView;

import org.json.JSONObject;

public class DiagnosisGuideActivity extends BaseActivity2NoBack {

	private DiagnosisGuidView guidView;
	private LoadingDialog mLoadigDialog;
	
	private static final String KEY_H5_URL = "KEY_H5_URL";
	private String h5Url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_guid);
		h5Url = getIntent().getStringExtra(KEY_H5_URL);
		// initView must come first, because initData pushes the guide images into guidView.
		initView();
		initData();
	}

	@Override
	protected void initData() {
		guidView.updateImgs(new int[] { R.drawable.diagnosis_guid_1, R.drawable.diagnosis_guid_2, R.drawable.diagnosis_guid_3, R.drawable.diagnosis_guid_4 });
		mLoadigDialog=new LoadingDialog(mContext);
	}

	@Override
	protected void initView() {

		guidView = (DiagnosisGuidView) findViewById(R.id.GuidView);
		guidView.setOnGuidClickListener(new DiagnosisGuidView.OnGuidClickListener() {

			@Override
			public void onReg() {
					
					NetManager.getInstance().openDoctorDiagnose(ZenraRenApp.getToken(), new DefaultNetCallback(mContext) {

						@Override
						public void error(String msg) {
							// guidView.isTODiagnosis is set back to false on error and after every
							// success reply, so each server answer clears it.
							guidView.isTODiagnosis=false;
							super.error(msg);
						}

						@Override
						public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
							if (code == 0) {
								if("true".equals(result)){

									SharedPreferencesUtil.set(mContext, "KEY_IS_DIAGNOSIS_STRING", "2");
									DiagnosisMainActivity.start(mContext);
									finish();
									// Passing 0, 0 removes the transition animation, here and in
									// onFinish.
									overridePendingTransition(0, 0);
								}else{
									ToastUtil.showToast(mContext, msg);
								}
							} else {
								ToastUtil.showToast(mContext, msg);
							}
							guidView.isTODiagnosis=false;
						}
					});
				
			}

			@Override
			public void onRead() {
				// The page title is fixed, and the URL is the one read from the intent in
				// onCreate.
				GotoH5Help.gotoH5(DiagnosisGuideActivity.this, h5Url, "随诊协议");
			}

			@Override
			public void onFinish() {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
	
	/**
	 * The protocol URL travels in the intent, so a recreated activity still has it.
	 */
	public static void start(Context context, String h5Url) {
		Intent intent=new Intent();
		intent.setClass(context, DiagnosisGuideActivity.class);
		intent.putExtra(KEY_H5_URL, h5Url);
		context.startActivity(intent);
	}
}
