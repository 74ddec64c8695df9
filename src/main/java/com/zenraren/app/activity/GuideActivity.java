/*
 * Runs the first-launch guide: a three-image GuidView offers register, login or a guest trial, and
 * each choice first stores false under KEY_FIRST_LOGIN. Register and login open their screens and
 * close this one. The guest path collects device details, asking for runtime permissions on
 * Android 6.0 and later if needed, requests a guest account from the server in tourist, logs that
 * account into the IM service in doNimLogin, stores it in app-wide and cached state, and then
 * opens MainActivity. When permissions had to be requested, onRequestPermissionsResult resumes the
 * guest path after the user answers.
 */
package com.zenraren.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.activity.account.reg.Reg2BasicActivity;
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
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.GuidView;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONObject;

public class GuideActivity extends BaseActivity2NoBack {

	private GuidView guidView;
	private LoadingDialog mLoadigDialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guid);
		// initView runs before initData because initData fills guidView, which initView assigns.
		initView();
		initData();
	}


	@Override
	protected void initData() {
		guidView.updateImgs(new int[]{
				R.drawable.guid_1,
				R.drawable.guid_2,
				R.drawable.guid_3
		});
		
		// One dialog is made here, shown for each guest request and handed to the network
		// callback.
		mLoadigDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void initView() {
		guidView = (GuidView) findViewById(R.id.GuidView);
		guidView.setOnGuidClickListener(new GuidView.OnGuidClickListener() {
			
			@Override
			public void onReg() {
				setLoginFlag();
				
				Intent intent = new Intent(mContext, Reg2BasicActivity.class);
				intent.putExtra("KEY_ACTION", 1);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onLogin() {
				setLoginFlag();
				
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onExperience() {
				setLoginFlag();
				// loadDeviceInfo returns null while it is asking for permissions; the guest
				// request then continues from onRequestPermissionsResult rather than here.
				DeviceModel device = loadDeviceInfo();
				
				if (device != null) tourist(device);
			}
		});
	}
	
	/**
	 * Marks the guide as seen by storing false under KEY_FIRST_LOGIN, the key startNextActivity
	 * reads with a default of true.
	 */
	private void setLoginFlag() {
		SharedPreferencesUtil.setBoolean(mContext, "KEY_FIRST_LOGIN", false);
	}

	
	//请求游客账号信息并登录IM
		private void tourist(DeviceModel device) {
			
			mLoadigDialog.show();
			NetManager.getInstance().tourist(device.deviceId, device.os, device.model, device.resolution, new DefaultNetCallback(
					mContext, mLoadigDialog) {

				@Override
				public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {

					// Code 0 means success: the result JSON is parsed with Gson into account and
					// author parts, and the account's id and token become the IM login
					// credentials. Any other code shows the server's message.
					if (code == 0) {
						
						AccountBean accountBean = new Gson().fromJson(result, AccountBean.class);
						ControllerAccountBean account = accountBean.getAccount();
						AuthorBean author = accountBean.getAuthor();

						doNimLogin(account, author, account.getId(), account.getToken());
						
					} else {
						ToastUtil.toast(mContext, msg);
					}
				}

				@Override
				public void error(String msg) {
					super.error(msg);
				}

			});
		}
		
		

		/**
		 * Logs into the IM service with the guest id and token. Only on success is the account
		 * saved, the author given the account's token and phone and set as the app-wide account,
		 * the UI kit given the current id, and the author cached under the account id, after which
		 * the main screen opens.
		 */
		private void doNimLogin(final ControllerAccountBean data, final AuthorBean author, String account, String token) {

			final LoginInfo info = new LoginInfo(account, token);
			RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
				
				@Override
				public void onSuccess(LoginInfo param) {

					AppAccountUtil.save(mContext, data);
					
					author.setToken(data.getToken());
					author.setPhone(data.getPhone());
					ZenraRenApp.setAccount(author);
					NimUIKit.setAccount(ZenraRenApp.account.getId());
					
					AppCache.getInstance(mContext).setAuth(data.getId(),author);
					
					startNextActivity();
				}
				
				@Override
				public void onFailed(int code) {

					System.out.println(code);
				}
				
				@Override
				public void onException(Throwable exception) {

					System.out.println(exception);
				}
			};
			
			NIMClient.getService(AuthService.class).login(info).setCallback(callback);
		}
		
		private void startNextActivity() {
			// The flag defaults to true when it was never written; it is cleared if still set,
			// then MainActivity opens with CLEAR_TOP and the guide closes.
			boolean isFirstLogin = SharedPreferencesUtil.getBoolean(mContext, "KEY_FIRST_LOGIN", true);
			
			if (isFirstLogin) {
				SharedPreferencesUtil.setBoolean(mContext, "KEY_FIRST_LOGIN", false);
			}
			
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@SuppressLint("NewApi")
		private DeviceModel loadDeviceInfo() {
			
			// From Android 6.0 (API 23) permissions are granted at run time, so device details are
			// read here only when all four permissions are already granted; otherwise they are
			// requested and null is returned. Older versions read the details directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				
				int readPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
				int WriteExternalStoragePermission = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int CameraPermission = mContext.checkSelfPermission(Manifest.permission.CAMERA);
				int RecordAudioPermission = mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
				
				if (readPhonePermission == PackageManager.PERMISSION_GRANTED && 
						WriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED && 
						RecordAudioPermission == PackageManager.PERMISSION_GRANTED &&
						CameraPermission == PackageManager.PERMISSION_GRANTED) {
					
					DeviceModel device = new DeviceModel();
					TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					device.model = android.os.Build.MODEL;
					
					if (telephonyManager != null) {
						device.deviceId = telephonyManager.getDeviceId();
						device.os = telephonyManager.getDeviceSoftwareVersion();
					}
					// Resolution is sent as width*height, for example 1080*1920.
					device.resolution = ScreenUtil.getScreenWidth(this) + "*" + ScreenUtil.getScreenHeight(this);
					return device;
				} else {
					requestPermissions(
							new String[]{
									Manifest.permission.READ_PHONE_STATE, 
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA,
									Manifest.permission.RECORD_AUDIO,
							},
							AppConfig.PERMISSION_REQUEST_CODE_READ_PHONE_STATE);
					return null;
				}
				
			} else {
				
				DeviceModel device = new DeviceModel();
				TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				device.model = android.os.Build.MODEL;
				
				if (telephonyManager != null) {
					device.deviceId = telephonyManager.getDeviceId();
					device.os = telephonyManager.getDeviceSoftwareVersion();
				}
				device.resolution = ScreenUtil.getScreenWidth(this) + "*" + ScreenUtil.getScreenHeight(this);
				return device;
			}
		}

		/**
		 * Handles the request made in loadDeviceInfo. Model and resolution are always filled;
		 * deviceId and os are read, and the guest request sent, only when the first result was
		 * granted, which is READ_PHONE_STATE since it is listed first. Any other outcome, an empty
		 * result array included, shows the permission tip instead.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			switch (requestCode) {
				case AppConfig.PERMISSION_REQUEST_CODE_READ_PHONE_STATE:

					DeviceModel device = new DeviceModel();
					device.model = android.os.Build.MODEL;
					device.resolution = ScreenUtil.getScreenWidth(this) + "*" + ScreenUtil.getScreenHeight(this);

					if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
						TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
						
						if (telephonyManager != null) {
							device.deviceId = telephonyManager.getDeviceId();
							device.os = telephonyManager.getDeviceSoftwareVersion();
						}
						
						
						tourist(device);
					}else{
						ToastUtil.toast(mContext, R.string.tip_is_use_permission);
					}
					break;

				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
		
}
