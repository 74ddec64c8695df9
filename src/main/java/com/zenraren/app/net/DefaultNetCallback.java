/*
 * Runs on the Handler's thread once a reply arrives: it hides the given dialog or view, turns the
 * reply into a JSONObject via Gson, and pulls out code, msg and result. Each of these stays at -1
 * or null when its key is absent. Code 100 opens LoginActivity instead of calling the subclass.
 */
package com.zenraren.app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultNetCallback extends NetCallback {

	private Context mContext;
	private View view;
	private Dialog dlg;
	
	public DefaultNetCallback(Context context){
		mContext = context;
	}
	
	public DefaultNetCallback(Context context, Dialog dlg){
		mContext = context;
		this.dlg = dlg;
	}
	
	public DefaultNetCallback(Context context, View view){
		mContext = context;
		this.view = view;
	}
	
	@Override
	public void success(Object obj, Object[] arguments) {
		// Hiding comes first, so the indicator goes away even when parsing fails.
		if (dlg!=null) {
			dlg.dismiss();
		}
		if (view!=null) {
			view.setVisibility(View.GONE);
		}
		
		JSONObject jo;
		try {
			jo = new JSONObject(new Gson().toJson(obj));
			int code = -1;
			String msg = null;
			String result = null;
			
			if(jo.has("code")){
				code = jo.getInt("code");
			}
			if(jo.has("msg")){
				msg = jo.getString("msg");
			}
			if(jo.has("result")){
				result = jo.getString("result");
			}
			
			// With a null context, code 100 falls to the else branch and reaches the subclass.
			if (100 == code && mContext!=null) {   //返回码为100  无效的凭证信息
				if (!ZenraRenApp.hasLoginActivity) {
					Intent intent = new Intent(mContext.getApplicationContext(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("KEY_HAS_BACK",false);
					mContext.startActivity(intent);
				}
			}else {
				// Code 0 with a message shows that message as a toast and still calls success.
				if (0==code && msg!=null) {
					ToastUtil.toast(mContext, msg);
				}
				success(code, msg, result, jo, arguments);
			}
		} catch (JSONException e) {
			// After a parse failure the subclass hears nothing.
			e.printStackTrace();
		}
	}
	
	@Override
	public void error(String emsg) {
		if (dlg!=null) {
			dlg.dismiss();
		}
		if (view!=null) {
			view.setVisibility(View.GONE);
		}
		
		// emsg is ignored; the user always sees the same network-error text.
		ToastUtil.toast(mContext, R.string.tip_net_is_error);
	}
	
	public abstract void success(int code, String msg, String json, JSONObject jo, Object[] arguments);
}
