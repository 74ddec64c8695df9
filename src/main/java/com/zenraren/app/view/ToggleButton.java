/*
 * Draws an on/off switch as a rounded track with a round spot. setState stores the state, moves
 * the spot position nowX to one extreme and notifies the listener. onDraw picks the track color
 * and clamps the spot position from nowX. Colors and spot margin come from XML attributes when
 * given, and from the field defaults otherwise.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.app.R;

public class ToggleButton extends View {
	private int spotColor = Color.parseColor("#feffff");
	private int onColor = Color.parseColor("#4dd966");
	private int offColor = Color.parseColor("#EFEFEF");
	/**
	 * In pixels; a value read from XML by getDimension is in pixels too.
	 */
	private float spotMargin = 10;

	private Paint paint;
	private Paint spotPaint;

	private boolean lastChoose;
	private float nowX;
	private float downX;
	private int radius;
	private RectF rect;
	private OnChangeListener mListener;

	public ToggleButton(Context context) {
		super(context);
		init();
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// -1 marks that no default style attribute was passed.
		init(attrs, -1);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		init(attrs, defStyleAttr);
	}

	private void init() {
		paint = new Paint();
		spotPaint = new Paint();
		rect = new RectF();
	}

	public void setState(boolean isChoose) {
		lastChoose = isChoose;
		// Integer.MAX_VALUE stands for the far right, and onDraw clamps it to the end of the
		// track.
		if(isChoose)
			nowX = Integer.MAX_VALUE;
		else nowX = 0;
		// The listener fires on every call, including calls made from code.
		if(mListener != null) {
			mListener.onChange(lastChoose);
		}
		invalidate();

	}

	public boolean getState() {
		return lastChoose;
	}

	private void init(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButtonStyle);
		if(defStyle != -1)
			a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButtonStyle, defStyle, 0);
		spotColor = a.getColor(R.styleable.ToggleButtonStyle_spotColor, spotColor);
		onColor = a.getColor(R.styleable.ToggleButtonStyle_onColor, onColor);
		offColor = a.getColor(R.styleable.ToggleButtonStyle_offColor, offColor);
		spotMargin = a.getDimension(R.styleable.ToggleButtonStyle_spotMargin, spotMargin);
		a.recycle();
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		radius = getHeight() / 2;
		spotPaint.setColor(spotColor);
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(offColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The track takes onColor once nowX reaches half the width, so the on state draws onColor
		// and the off state draws offColor.
		if(nowX < (getWidth() / 2)) {
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			paint.setColor(onColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// spot position clamped to the track, nowX itself is kept
		float x = nowX;
		if(x < (radius))
			x = radius;
		else if(x > (getWidth() - radius))
			x = getWidth() - radius;
		// Example: a 100 px by 40 px view gives radius 20, so the spot sits at x 80 when on and x
		// 20 when off, with radius 20 minus spotMargin.
		canvas.drawCircle(x, getHeight() / 2, getHeight() / 2 - spotMargin, spotPaint);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	public static interface OnChangeListener {
		public void onChange(boolean isChoose);
	}
}
