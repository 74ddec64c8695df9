/*
 * A video player built in code as a FrameLayout of four stacked layers: the platform video view, a
 * picture banner shown only after setImgs, a centred play/pause button, and a bottom bar with the
 * time, a seek bar and a full-screen button. While the view is attached, a runnable copies the
 * player's position into the seek bar and the time text once a second. Callers set a path with
 * setVideoPath before playVideo, because with no path the full-screen button does nothing. Full
 * screen pauses playback here and hands the path, position and live flag to FullVideoActivity.
 */
package com.zenraren.app.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.FullVideoActivity;
import com.zenraren.app.model.FullVideoBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.BannerLayout;

import java.util.List;

/**
 * Video player on the platform VideoView, with play/pause, a seek bar, the time and a
 * full-screen button; pictures stand in while there is no video.
 */
public class VideoView extends FrameLayout {

	public android.widget.VideoView mVideo;
	public ImageView mPlay;
	private BannerLayout mImgs;
	private SeekBar mSeekBar;
	private TextView mTimeTxt;
	/**
	 * Null until setVideoPath is called; while it is null, onFullScreen returns without opening
	 * anything.
	 */
	private String mPath;
	/**
	 * When true, seek-bar drags are ignored and the time text shows the live label instead of
	 * position and duration.
	 */
	private boolean mIsLiving;
	private OnVideoListener mListener;

	// moves the seek bar and the time along while playing
	private final Runnable mProgressUpdate = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// Reposts itself every 1000 ms from attach until onDetachedFromWindow removes it, so
			// the bar also updates while paused or after the video completes.
			postDelayed(this, 1000);
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mVideo = new android.widget.VideoView(context);
		// The order of addView sets the drawing order: video at the bottom, then the banner, the
		// play button and the bar on top.
		addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Seek bar units are the player's milliseconds, so progress and seekTo share one
				// scale; a 95 s video gives a max of 95000.
				mSeekBar.setMax(mVideo.getDuration());
				updateProgress();
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the icon is reset here; the progress runnable keeps running.
				mPlay.setImageResource(R.drawable.video_btn_play);
			}
		});

		mImgs = new BannerLayout(context, null);
		// Hidden until setImgs is called; setVideoPath hides it again.
		mImgs.setVisibility(GONE);
		addView(mImgs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mPlay = new ImageView(context);
		mPlay.setImageResource(R.drawable.video_btn_play);
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the player's actual state rather than the icon, so the toggle stays
				// correct after completion.
				if (mVideo.isPlaying()) {
					mVideo.pause();
					mPlay.setImageResource(R.drawable.video_btn_play);
				} else {
					playVideo();
				}
			}
		});
		addView(mPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// Alpha 0x66 of 0xFF makes the bar about 40% opaque black.
		bar.setBackgroundColor(0x66000000);
		int pad = ScreenUtil.dip2px(context, 8);
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		mTimeTxt = new TextView(context);
		mTimeTxt.setTextColor(Color.WHITE);
		bar.addView(mTimeTxt);
		mSeekBar = new SeekBar(context);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The fromUser check skips the setProgress calls from updateProgress, which would
				// otherwise seek to the current position every second.
				if (fromUser && !mIsLiving) {
					mVideo.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// A width of 0 with weight 1 gives the seek bar all the space between the time text and
		// the full-screen button.
		bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView fullBtn = new TextView(context);
		fullBtn.setText("全屏");
		fullBtn.setTextColor(Color.WHITE);
		fullBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFullScreen();
			}
		});
		bar.addView(fullBtn);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * The host is asked first and answers whether the video goes full screen; when it does, it
	 * plays on in FullVideoActivity, which hands the position back for request 256. A host that
	 * toggled its own full-screen layout to answer is asked once more, toggling it back.
	 */
	private void onFullScreen() {
		// With no listener set, full screen goes ahead; a listener returning false cancels it.
		boolean full = mListener == null || mListener.onFullScreen(true);
		// startActivityForResult needs an Activity context, and without a path there is nothing to
		// play.
		if (!full || mPath == null || !(getContext() instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) getContext();
		if (activity.isFinishing()) {
			return;
		}
		FullVideoBean bean = new FullVideoBean();
		bean.setUrl(mPath);
		// The position is read before the pause so the full-screen player resumes from where this
		// one was.
		bean.setPosition(getPosition());
		bean.setLiving(mIsLiving);
		mVideo.pause();
		mPlay.setImageResource(R.drawable.video_btn_play);
		if (mListener != null) {
			mListener.onFullScreen(false);
		}
		Intent intent = new Intent(activity, FullVideoActivity.class);
		intent.putExtra(FullVideoActivity.KEY_VIDEO, bean);
		activity.startActivityForResult(intent, FullVideoActivity.REQ_VIDOE);
	}

	public void setOnVideoListener(OnVideoListener listener) {
		mListener = listener;
	}

	public void setVideoPath(String path) {
		mPath = path;
		mImgs.setVisibility(GONE);
		mVideo.setVideoPath(path);
	}

	public void playVideo() {
		mVideo.start();
		mPlay.setImageResource(R.drawable.video_btn_stop);
	}

	public int getPosition() {
		return mVideo.getCurrentPosition();
	}

	/**
	 * Position in milliseconds, on the same scale as getPosition.
	 */
	public void setPosition(int position) {
		mVideo.seekTo(position);
	}

	/**
	 * A live video cannot be sought; the time shows that it is live.
	 */
	public void setIsLivingState(boolean isLiving) {
		mIsLiving = isLiving;
		mSeekBar.setEnabled(!isLiving);
		// Refreshes at once, so the label changes without waiting for the next tick.
		updateProgress();
	}

	/**
	 * Shows the pictures in place of a video.
	 */
	public void setImgs(List<String> imgs) {
		mImgs.setVisibility(VISIBLE);
		mImgs.setViewUrls(imgs);
	}

	private void updateProgress() {
		int position = mVideo.getCurrentPosition();
		mSeekBar.setProgress(position);
		// Prints, for example, "01:35/03:20" for a position of 95432 ms in a 200000 ms video.
		mTimeTxt.setText(mIsLiving ? "直播中" : formatTime(position) + "/" + formatTime(mVideo.getDuration()));
	}

	private static String formatTime(int ms) {
		// Negative values are clamped to zero, and minutes are not capped: 3725000 ms gives
		// "62:05".
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(mProgressUpdate);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The updates are removed before super runs, so no tick touches the views after detach.
		removeCallbacks(mProgressUpdate);
		super.onDetachedFromWindow();
	}

	public interface OnVideoListener {

		/**
		 * The full-screen button was tapped.
		 *
		 * @return whether the video is to show full screen
		 */
		boolean onFullScreen(boolean isFullScreen);
	}
}
