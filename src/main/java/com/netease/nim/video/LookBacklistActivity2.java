/*
 * Shows a team's channels, first from the cache and then from the network. A tap fetches that
 * channel's recorded videos and opens the player with the last one. onCreate runs initView,
 * initData, setListener and refresh in that order, because initData needs the liveView that
 * initView finds. The response that refresh triggers replaces the cached list on screen and writes
 * a new cache entry under the same teamId. Pull-to-refresh uses the same loadData with a different
 * state value, which is later handed to onComplete.
 */
package com.netease.nim.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity2NoBack;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.diagnosis.ChannelBean;
import com.zenraren.app.model.diagnosis.ChannelVideoInfoBean;
import com.zenraren.app.model.diagnosis.ChannelVideoInfoBeans;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.video.view.LiveView;

import java.util.List;

import org.json.JSONObject;

public class LookBacklistActivity2 extends BaseActivity2NoBack {
	private static final String PATIENT_ID = "PATIENT_ID";
	private ImageView back;
	private LiveView liveView;
	private String channelId, teamId;
	private int page;
	/**
	 * Set to FIRST_REFRESH or ON_REFRESH before each load and read back in the success callback to
	 * tell onComplete which kind of load finished.
	 */
	private int state;
	private int ctime;
	private boolean isLoading = false;
	private boolean isDestroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_backlist);
		initView();
		initData();
		setListener();
		refresh();
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		liveView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				loadData(page);
				
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		// Load-more is switched off, matching the empty onLoadMore, so only pull-to-refresh
		// reloads the list.
		liveView.setPullLoadEnable(false);
		
		liveView.setOnViewClickListener(new LiveView.OnViewClickListener() {
			@Override
			public void onItem(int position, Object item) {
				
				// Rows whose item is null or not a ChannelBean are ignored.
				if ((item != null) && (item instanceof ChannelBean)) {
					ChannelBean channelBean = (ChannelBean) item;
					showNextActivity(channelBean);
					
				}
			}
			
		});
		
	}
	
	private void showNextActivity(ChannelBean channelBean) {
		// The tapped channel's id is kept in the field, while its name only travels on to the
		// player intent.
		channelId = channelBean.getCid();
		String channelName = channelBean.getName();
		loadLiveData(teamId, channelId, channelName, channelBean);
		
	}
	
	private void loadLiveData(final String teamId, final String channelId,
			final String channelName, final ChannelBean channelBean) {
		final LoadingDialog dialog = new LoadingDialog(mContext);
		// The user cannot cancel the dialog, so the screen stays blocked until one of the
		// callbacks dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		String token = ZenraRenApp.getToken();
		
		NetManager.getInstance().getVideoList(token, teamId, channelId,
				new DefaultNetCallback(this, dialog) {
					
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						dialog.dismiss();
						if (code == 0) {
							Gson gson = new Gson();
							List<ChannelVideoInfoBean> list = gson.fromJson(result,
									new TypeToken<List<ChannelVideoInfoBean>>() {}.getType());
							if (list == null || list.size() == 0) {
								ToastUtil.showToast(LookBacklistActivity2.this, "当前频道没有回看视频");
								return;
							}
							if (list.size() > 0) {
								
								// The player gets the play URL and name of the last element (with
								// three videos, index 2), plus the full list wrapped in
								// ChannelVideoInfoBeans under the keys LiveRadioLookBackActivity
								// reads.
								Intent intent = new Intent(LookBacklistActivity2.this,
										NEVideoPlayerActivity.class);
								intent.putExtra("PlayUrl",
										list.get(list.size() - 1).getPlayUrl());
								intent.putExtra("PlayName", list.get(list.size() - 1).getName());
								intent.putExtra("sessionId", teamId);
								intent.putExtra("chatRoom", channelBean.getChatRoom());
								intent.putExtra("mediaType", "videoondemand");
								ChannelVideoInfoBeans channelVideoInfoBeans = new ChannelVideoInfoBeans();
								channelVideoInfoBeans.list = list;
								Bundle bundle = new Bundle();
								bundle.putSerializable("ChannelVideoInfoBeans",
										channelVideoInfoBeans);
								intent.putExtras(bundle);
								intent.putExtra("teamId", teamId);
								intent.putExtra("channelId", channelId);
								intent.putExtra("channelName", channelName);
								startActivity(intent);
							}
						}
					}
					
					@Override
					public void error(String msg) {
						// A failed video request only closes the dialog; no message appears and no
						// screen opens.
						dialog.dismiss();
					}
				});
		
	}
	
	@Override
	protected void initData() {
		teamId = getIntent().getStringExtra("teamId");
		// show the cached channel list until the fresh one arrives
		List<ChannelBean> beans = AppCache.getInstance(mContext).getChannelBeanList(
				teamId);
		liveView.updateData(beans, true);
	}
	
	public void refresh() {
		// The guard lets refresh start a load only while isLoading is false; pull-to-refresh calls
		// loadData directly and does not pass through it.
		if (!isLoading) {
			state = AppConfig.FIRST_REFRESH;
			liveView.fisrtRefresh();
			isLoading = true;
			loadData(page);
		}
	}
	
	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.arrow_left);
		liveView = (LiveView) findViewById(R.id.LiveView);
	}
	
	// loads the channel list and caches it
	private void loadData(int page) {
		String token = ZenraRenApp.getToken();
		NetManager.getInstance().getChannels(token, teamId,
				new DefaultNetCallback(LookBacklistActivity2.this) {
					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] data) {
						if (code == 0) {
							Gson gson = new Gson();
							List<ChannelBean> channelBeens = gson.fromJson(result,
									new TypeToken<List<ChannelBean>>() {}.getType());
							
							// The cache stores the response text under teamId, and initData reads
							// beans for that same teamId back through getChannelBeanList on the
							// next visit.
							AppCache.getInstance(mContext).setChannelBeanList(teamId,
									result);
							liveView.updateData(channelBeens, true);
							// The time is passed in seconds: currentTimeMillis is divided by 1000,
							// so 5,250 ms becomes 5, before formatUnix turns it into text.
							onComplete(liveView, state,
									DateTimeUtil.formatUnix(System.currentTimeMillis() / 1000));
							
						} else {
							// A non-zero code leaves both the shown list and the cache as they
							// were, and only the server message appears.
							ToastUtil.toast(LookBacklistActivity2.this, msg);
						}
						
					}
					
					@Override
					public void error(String msg) {
						// A network error only shows a toast, and the cached list stays on screen.
						ToastUtil.showToast(LookBacklistActivity2.this, msg);
					}
					
				});
	}
	
}
