/*
 * A TextView that draws a ring behind its text: a faint full circle and a red arc whose sweep
 * follows mProgress out of 100. reStart clears any pending tick, sets progress to 0 and posts
 * mProgressChange. Each tick adds one, tells the listener, redraws and reposts itself
 * mTimeMillis/100 ms later until it reaches 100.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in a ring whose arc fills from 0 to 100 over the set time.
 */
public class CircleTextProgressbar extends TextView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mArcRect = new RectF();
	private int mLineWidth;
	/**
	 * The default 3000 ms gives 100 ticks 30 ms apart; a value under 100 makes every delay 0.
	 */
	private long mTimeMillis = 3000;
	private int mProgress;
	private ProgressType mProgressType = ProgressType.COUNT;
	private OnCountdownProgressListener mListener;

	private final Runnable mProgressChange = new Runnable() {
		@Override
		public void run() {
			mProgress++;
			if (mListener != null) {
				mListener.onProgress(mProgress);
			}
			invalidate();
			// Stops reposting at 100, so the listener's last value is 100.
			if (mProgress < 100) {
				postDelayed(this, mTimeMillis / 100);
			}
		}
	};

	public CircleTextProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLineWidth = (int) (3 * getResources().getDisplayMetrics().density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setTimeMillis(long timeMillis) {
		mTimeMillis = timeMillis;
	}

	public void setProgressType(ProgressType type) {
		mProgressType = type;
	}

	/**
	 * @param what the caller's number for this listener; onProgress does not pass it on
	 */
	public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
		mListener = listener;
	}

	/**
	 * Starts the count again from 0.
	 */
	public void reStart() {
		// Removed first so a count already running does not tick twice as fast.
		removeCallbacks(mProgressChange);
		mProgress = 0;
		invalidate();
		postDelayed(mProgressChange, mTimeMillis / 100);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mProgressChange);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The arc is inset by half the stroke so the 3dp line is not clipped at the view's edge.
		float inset = mLineWidth / 2f;
		mArcRect.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		mPaint.setColor(0x33FFFFFF);
		canvas.drawOval(mArcRect, mPaint);
		mPaint.setColor(Color.RED);
		// Starts at the top (-90°) and sweeps clockwise: progress 25 gives 90°.
		canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mPaint);
		// The text is drawn last, over the ring.
		super.onDraw(canvas);
	}

	public interface OnCountdownProgressListener {

		void onProgress(int progress);
	}

	public enum ProgressType {
		// counts up from 0 to 100
		COUNT
	}
}
