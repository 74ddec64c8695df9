/*
 * Plays a video full screen and hands the playback position back to the caller. initData reads a
 * FullVideoBean from the KEY_VIDEO extra, initView finds the player and sets up the exits, and
 * updateVideo starts playback at the saved position. The back button, the player's full-screen
 * toggle and the hardware back key each put the current position under the "data" extra with
 * RESULT_OK before finishing, so the caller can resume from there.
 */
package com.zenraren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenraren.app.R;
import com.zenraren.app.model.FullVideoBean;
import com.zenraren.app.widget.video.VideoView;

public class FullVideoActivity extends BaseActivity2NoBack {

	public static final String KEY_VIDEO = "KEY_URL";
	public static final int REQ_VIDOE = 256;

	private FullVideoBean data;
	private VideoView video;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_full_video);
		init();

		updateVideo();
	}
	
	@Override
	protected void initData() {
		data = (FullVideoBean) getIntent().getSerializableExtra(KEY_VIDEO);
	}

	@Override
	protected void initView() {
		video = (VideoView) findViewById(R.id.VideoView);
		
		findViewById(R.id.Btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", video.getPosition());
				setResult(RESULT_OK, data);
				
				finish();
			}
		});
		
		video.setOnVideoListener(new VideoView.OnVideoListener() {
			
			@Override
			public boolean onFullScreen(boolean isFullScreen) {
				Intent data = new Intent();
				data.putExtra("data", video.getPosition());
				setResult(RESULT_OK, data);
				
				finish();
				
				return false;
			}
		});
	}

	/**
	 * Needs data and video to be set already, by initData and initView; the path is set and
	 * playback started before seeking to the saved position and applying the live flag.
	 */
	private void updateVideo() {
		video.setVideoPath(data.getUrl());
		video.playVideo();
		video.setPosition(data.getPosition());
		video.setIsLivingState(data.isLiving());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the down event of back is consumed here, returning the position as the back button
		// does; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent data = new Intent();
			data.putExtra("data", video.getPosition());
			setResult(RESULT_OK, data);
			finish();
			
			result = true;
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
