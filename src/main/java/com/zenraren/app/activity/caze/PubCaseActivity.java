/*
 * Publishes a case post using PubArticleActivity's fields, dialog and setup with its own layout.
 * submit sends the title, content, uploaded images as JSON strings and mentioned user ids with
 * type 3. On success it opens the new post's detail screen by its id and closes this one.
 */
package com.zenraren.app.activity.caze;

import android.content.Intent;
import android.os.Bundle;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.trend.PubArticleActivity;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PubCaseActivity  extends PubArticleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub_case);
		initData();
		initView();
		// The activity itself receives title text changes as a TextWatcher.
		titleEt.addTextChangedListener(this);
	}

	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
	}
	
	@Override
	protected void submit() {
		final String content = contentEt.getText().toString();
		String title = titleEt.getText().toString();
		mLoadingDlg.show();
		List<String> data=new ArrayList<>();
		// Images with a null URL are skipped; each remaining one is serialized to a JSON string
		// with Gson.
		for (ImageBean d : imgs) {
			if(d.getUrl()!=null)
				data.add(new Gson().toJson(d));
		}
		List<String> users=new ArrayList<>();
		for (AuthorBean a : atUsers) {
			// Only the ids of mentioned users are sent.
			users.add(a.getId());
		}
		NetManager.getInstance().publish(ZenraRenApp.getToken(), 3, title, content, data, users, new DefaultNetCallback(mContext, mLoadingDlg) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					ToastUtil.toast(PubCaseActivity.this.mContext, getResources().getString(R.string.common_pub_success, "病例"));
					// If the result parses to null, the success toast still shows but the screen
					// stays open.
					CardDetailBean data = new Gson().fromJson(result, CardDetailBean.class);
					if (data != null) {
						Intent intent = new Intent(PubCaseActivity.this.mContext, BaseDetailActivity.class);
						intent.putExtra("KEY_ID", data.getId());
						startActivity(intent);
						finish();
					}
				} else {
					ToastUtil.toast(PubCaseActivity.this.mContext, msg);
				}
			}
		});
		
	}

}
