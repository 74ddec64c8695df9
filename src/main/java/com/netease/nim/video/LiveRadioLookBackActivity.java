/*
 * Shows the recorded videos of one channel as a list and opens a tapped video for playback.
 * onCreate calls initView, initData and setListener in that order. initData writes the channel
 * name into the title view that initView found. The adapter built in setListener reads the list
 * that initData filled from the intent. The adapter reads the list field on every call, so
 * replacing the field and notifying the adapter shows new data.
 */
package com.netease.nim.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.diagnosis.ChannelVideoInfoBean;
import com.zenraren.app.model.diagnosis.ChannelVideoInfoBeans;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveRadioLookBackActivity extends BaseActivity {
	/**
	 * Read by the adapter, the row click handler and updateLiveView; initData and loadData replace
	 * the whole list rather than adding to it.
	 */
	private List<ChannelVideoInfoBean> list = new ArrayList<>();
	private ListView liveradiolookback;
	private ImageView back;
	/**
	 * PlayUrl and PlayName keep the values of the row tapped most recently.
	 */
	private String channelId, PlayUrl, PlayName, teamId, channelName;
	private TextView titleName;
	private MyAdapter myAdapter;
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The extra holds a serialized wrapper whose list field carries the videos; these keys
		// match the extras LookBacklistActivity2 puts on its intent.
		ChannelVideoInfoBeans channelVideoInfoBeans = (ChannelVideoInfoBeans) intent
				.getSerializableExtra("ChannelVideoInfoBeans");
		list = channelVideoInfoBeans.list;
		teamId = intent.getStringExtra("teamId");
		channelId = intent.getStringExtra("channelId");
		channelName = intent.getStringExtra("channelName");
		titleName.setText(channelName);
		
	}
	
	@Override
	protected void initView() {
		liveradiolookback = (ListView) findViewById(R.id.liveradiolookback);
		back = (ImageView) findViewById(R.id.arrow_left);
		titleName = (TextView) findViewById(R.id.title);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_radio_look_back);
		initView();
		initData();
		setListener();
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Created after initData, so the first getCount already sees the videos from the intent.
		myAdapter = new MyAdapter();
		liveradiolookback.setAdapter(myAdapter);
		liveradiolookback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same list the adapter draws from, so row order and
				// video order agree.
				PlayUrl = list.get(position).getPlayUrl();
				PlayName = list.get(position).getName();
				playLiveBack(PlayUrl, PlayName);
				
			}
		});
	}
	
	private void playLiveBack(String url, String playName) {
		Intent intent = new Intent(this, LookBackActivity.class);
		intent.putExtra("PlayUrl", url);
		intent.putExtra("PlayName", playName);
		startActivity(intent);
		
	}
	
	private void loadData() {
		// The dialog also goes to DefaultNetCallback, and both callbacks dismiss it before acting
		// on the result.
		final LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.show();
		String token = ZenraRenApp.getToken();
		NetManager.getInstance().getVideoList(token, teamId, channelId,
				new DefaultNetCallback(this, dialog) {
					
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						dialog.dismiss();
						// Only code 0 counts as success; any other code leaves the list unchanged
						// and shows the server message.
						if (code == 0) {
							Gson gson = new Gson();
							list = gson.fromJson(result,
									new TypeToken<List<ChannelVideoInfoBean>>() {}
											.getType());
							updateLiveView();
						} else {
							ToastUtil.toast(LiveRadioLookBackActivity.this, msg);
						}
					}
					
					@Override
					public void error(String msg) {
						dialog.dismiss();
						ToastUtil.toast(LiveRadioLookBackActivity.this, msg);
					}
				});
	}
	
	private void updateLiveView() {
		// Both a null parse result and an empty array end here with a toast and no playback.
		if (list == null || list.size() == 0) {
			ToastUtil.showToast(mContext, "当前频道没有回放视频");
			return;
		}
		
		// a single video is played right away
		if (list.size() == 1) {
			playLiveBack(list.get(0).getPlayUrl(), list.get(0).getName());
		} else {
			
			// With two or more videos the list is shown instead; the null check covers an adapter
			// that setListener has not created yet.
			if (myAdapter != null) {
				
				myAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	static class ViewHolder {
		ImageView image;
		TextView timesize;
	}
	
	private class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row is free for reuse, so a new row is inflated and its
			// holder is stored as the tag; otherwise the stored holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(LiveRadioLookBackActivity.this,
						R.layout.item_liveradiolookback, null);
				
				holder.timesize = (TextView) convertView.findViewById(R.id.timesize);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The duration is shown between a prefix label and a seconds unit, so a duration of 95
			// reads as the label, then 95, then the unit; every row uses the same launcher icon.
			holder.timesize.setText("时长:"
					+ list.get(position).getDuration() + "秒");
			
			holder.image.setImageResource(R.drawable.ic_launcher);
			return convertView;
		}
		
	}
	
}
