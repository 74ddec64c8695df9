/*
 * Turns height changes at an unchanged width into listener calls.
 */
package com.zenraren.app.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenraren.app.widget.InputWindowListener;

/**
 * Reports the soft keyboard: the layout shrinks when it shows and grows back when it hides.
 */
public class SizeListentLinearLayout extends LinearLayout {

	private InputWindowListener mListener;

	public SizeListentLinearLayout(Context context) {
		super(context);
	}

	public SizeListentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInputWindowListener(InputWindowListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0), any width change and a missing listener report nothing.
		// Example: 1800 to 1000 px calls show; back to 1800 calls hidden.
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		if (h < oldh) {
			mListener.show();
		} else if (h > oldh) {
			mListener.hidden();
		}
	}
}
