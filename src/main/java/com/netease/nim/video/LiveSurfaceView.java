/*
 * Sizes a surface view to the preview's aspect ratio. setPreviewSize stores the size and requests
 * a new layout. onMeasure then shrinks whichever side is too long for that ratio within the space
 * offered.
 */
package com.netease.nim.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview of a broadcast; keeps the aspect ratio of the preview size given.
 */
public class LiveSurfaceView extends SurfaceView {
	private int mPreviewWidth;
	private int mPreviewHeight;

	public LiveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Until a positive size is set, the default measured size is kept.
		if (mPreviewWidth > 0 && mPreviewHeight > 0) {
			// Cross-multiplying compares the two ratios without division. For example, 1080x1080
			// space with a 640x480 preview gives 518400 versus 691200, so height becomes
			// 1080*480/640 = 810.
			if (width * mPreviewHeight > height * mPreviewWidth) {
				width = height * mPreviewWidth / mPreviewHeight;
			} else {
				height = width * mPreviewHeight / mPreviewWidth;
			}
		}
		setMeasuredDimension(width, height);
	}
}
