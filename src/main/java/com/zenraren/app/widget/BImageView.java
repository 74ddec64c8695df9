/*
 * Adds a badge to an `ImageView`: when `setV(true)` has been called, the badge bitmap loaded once
 * in `init` is drawn over the normal image in the bottom-right third of the view. `setV` does not
 * request a redraw, so the change appears on the next draw.
 */
package com.zenraren.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenraren.app.R;

@SuppressLint("DrawAllocation")
public class BImageView extends ImageView {
	private Bitmap vbmp;
	private boolean isV;
	private Paint vpaint;
	
	public BImageView(Context context) {
		super(context);
		init();
	}
	
	public BImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		vbmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_v);
		vpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isV) return;
		Rect src = new Rect(0, 0, vbmp.getWidth(), vbmp.getHeight());
		// Integer division rounds down before the multiply: a 100 px wide view gives 100 / 3 * 2 =
		// 66, so the badge spans x 66 to 100, 34 px wide.
		Rect dst = new Rect(getWidth() / 3 * 2, getHeight() / 3 * 2, getWidth(), getHeight());
		canvas.drawBitmap(vbmp, src, dst, vpaint);
	}

	public void setV(boolean v) {
		this.isV = v;
	}
}
