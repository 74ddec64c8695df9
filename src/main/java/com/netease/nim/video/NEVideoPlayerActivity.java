/*
 * Plays a video. It picks the playback url from the intent, sets the title and back arrow, and
 * shows the recordings-list button when the extra is present. The url goes to a VideoView with a
 * MediaController. Playback follows the activity lifecycle: onResume starts, onPause pauses and
 * onDestroy stops.
 */
package com.netease.nim.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenraren.app.R;
import com.zenraren.app.util.ToastUtil;
import com.netease.nim.session.extension.ChannelBean;

/**
 * Plays a live stream ("mediaType" "livestream": the pull url of the "channelBean") or a recording
 * ("PlayUrl"). With a channel's recordings ("ChannelVideoInfoBeans") it also opens their list.
 */
public class NEVideoPlayerActivity extends Activity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_video_player_activity);
		final Intent intent = getIntent();
		String url;
		if ("livestream".equals(intent.getStringExtra("mediaType"))) {
			// Live mode casts the serializable channelBean extra and plays its RTMP pull url. Any
			// other mediaType, or none, plays PlayUrl.
			url = ((ChannelBean) intent.getSerializableExtra("channelBean")).getRtmpPullUrl();
		} else {
			url = intent.getStringExtra("PlayUrl");
		}
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("PlayName"));
		findViewById(R.id.arrow_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (intent.hasExtra("ChannelVideoInfoBeans")) {
			View listButton = findViewById(R.id.video_list_button);
			listButton.setVisibility(View.VISIBLE);
			listButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list reads the same extras: the recordings, team, channel and its name.
					Intent listIntent = new Intent(NEVideoPlayerActivity.this, LiveRadioLookBackActivity.class);
					listIntent.putExtras(intent);
					startActivity(listIntent);
				}
			});
		}

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.toast(NEVideoPlayerActivity.this, "视频无法播放");
				// Returning true marks the error as handled, which keeps VideoView's own error
				// dialog from appearing alongside the toast.
				return true;
			}
		});
		// Setting the uri here only prepares the video. Playback begins when onResume calls start,
		// and the same call resumes it after a pause.
		mVideoView.setVideoURI(Uri.parse(url));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
	}
}
