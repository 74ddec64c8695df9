/*
 * Fetches the channel list of the team passed in the intent and shows it in a LiveView; the back
 * arrow closes the screen. The request runs once from onCreate and there is no refresh, so the
 * screen shows the result of that single response.
 */
package com.netease.nim.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.model.diagnosis.ChannelBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.video.view.LiveView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LookBacklistActivity extends Activity {
	private ImageView back;
	private LiveView liveView;
	private String channelId, teamId;
	/**
	 * Starts empty and is replaced as a whole by the parsed response, not merged with it.
	 */
	private ArrayList<ChannelBean> list = new ArrayList<ChannelBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_backlist);
		
		back = (ImageView) findViewById(R.id.arrow_left);
		liveView = (LiveView) findViewById(R.id.LiveView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// A missing extra yields null, which is passed on to the request as is.
		teamId = getIntent().getStringExtra("teamId");
		loadData(teamId);
		
	}
	
	private void loadData(String teamId) {
		String token = ZenraRenApp.getToken();
		NetManager.getInstance().getChannels(token, teamId,
				new DefaultNetCallback(this) {
					
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						
						if (code == 0) {
							Gson gson = new Gson();
							// On success the whole list is replaced and shown. On a non-zero code
							// the previous list stays and the server message is shown in a toast.
							list = gson.fromJson(result,
									new TypeToken<List<ChannelBean>>() {}.getType());
							liveView.updateData(list, true);
						} else {
							ToastUtil.toast(LookBacklistActivity.this, msg);
						}
					}
					
					@Override
					public void error(String msg) {
						// On a transport failure only a toast appears; the list and the view keep
						// what they had.
						ToastUtil.showToast(LookBacklistActivity.this, msg);
					}
				});
		
	}
	
}
