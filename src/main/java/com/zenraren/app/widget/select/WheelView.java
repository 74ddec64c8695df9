/*
 * Draws up to seven text rows from a WheelAdapter around the current index mCurrent, shifted by a
 * pixel offset mOffset. A drag moves mOffset; each time it passes half a row, scroll takes one row
 * back off it and moves mCurrent by one through setCurrentItem, which wraps or clamps the index
 * and notifies listeners. On release the leftover offset is dropped. The height is five rows and
 * the width the adapter's widest item times the text size.
 */
package com.zenraren.app.widget.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: the rows are dragged up and down, the middle row is the current item.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height; onDraw draws VISIBLE_ITEMS / 2 + 1 = 3 rows each side, so rows
	 * entering at the edges show during a drag.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mCyclic;
	private boolean mShadow = true;
	private int mValueColor = Color.BLACK;
	private int mItemColor = Color.GRAY;
	// space between two rows' text
	private int mItemHeight;
	private int mTextSize;
	/**
	 * Index of the middle row, kept within 0 to count - 1 by setCurrentItem.
	 */
	private int mCurrent;
	// how far the rows are dragged off their places, in pixels
	private float mOffset;
	/**
	 * Y of the previous touch event; each move scrolls by the difference.
	 */
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The defaults are a 10dp gap and 16dp text, so a row is 26dp, 78 px at density 3.
		mItemHeight = (int) (10 * density);
		mTextSize = (int) (16 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// The layout is redone because the width depends on the adapter's getMaximumLength.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setTopAndBottomShadow(boolean shadow) {
		mShadow = shadow;
		invalidate();
	}

	public void setValueColor(int color) {
		mValueColor = color;
		invalidate();
	}

	public void setItemColor(int color) {
		mItemColor = color;
		invalidate();
	}

	public void setItemHeight(int height) {
		mItemHeight = height;
		requestLayout();
	}

	public void setTextSize(int size) {
		mTextSize = size;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Cyclic wraps, e.g. with count 10, -1 gives (-1 % 10 + 10) % 10 = 9 and 12 gives 2;
		// otherwise the index is clamped, so -1 gives 0 and 12 gives 9.
		index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners and a redraw come only on a real change; setting the same index is silent.
		if (index != mCurrent) {
			int old = mCurrent;
			mCurrent = index;
			for (OnWheelChangedListener l : mListeners) {
				l.onChanged(this, old, mCurrent);
			}
			invalidate();
		}
	}

	/**
	 * 0 without an adapter, which makes setCurrentItem return at once and onDraw draw no rows.
	 */
	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int getRowHeight() {
		return mTextSize + mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		// The width allows one text size per character of the widest item: maxLength 4 at 48 px
		// gives 192 plus padding, bounded by the parent's spec.
		int w = resolveSize(maxLength * mTextSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(getRowHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		int row = getRowHeight();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Cleared because the shadow step leaves a gradient on the shared paint, which would
		// otherwise tint the text and lines.
		mPaint.setShader(null);
		mPaint.setTextSize(mTextSize);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative and descent positive, so this centres the glyphs on y: ascent -40 and
		// descent 10 give 15.
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
			int index = mCurrent + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				// Without wrapping, rows past either end stay blank.
				continue;
			}
			// mOffset moves all the rows together with the finger.
			float y = cy + i * row + mOffset;
			// The row within half a row of the centre gets the value colour, so during a drag the
			// highlight moves to the nearest row.
			mPaint.setColor(Math.abs(y - cy) < row / 2f ? mValueColor : mItemColor);
			String text = mAdapter.getItem(index);
			canvas.drawText(text == null ? "" : text, cx, y + baseline, mPaint);
		}
		// lines above and below the current row
		mPaint.setColor(mItemColor);
		canvas.drawLine(0, cy - row / 2f, getWidth(), cy - row / 2f, mPaint);
		canvas.drawLine(0, cy + row / 2f, getWidth(), cy + row / 2f, mPaint);
		if (mShadow) {
			// The fades cover 1.5 rows at each edge, from white at 0xAA alpha to transparent.
			float edge = row * 1.5f;
			mPaint.setShader(new LinearGradient(0, 0, 0, edge, 0xAAFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, getWidth(), edge, mPaint);
			mPaint.setShader(new LinearGradient(0, getHeight() - edge, 0, getHeight(), 0x00FFFFFF, 0xAAFFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, getHeight() - edge, getWidth(), getHeight(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scroll(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		// Up, cancel and any other action end here; the index already moved during the drag, so
		// only the leftover offset is dropped.
		default:
			// released: the nearest row snaps into the middle
			mOffset = 0;
			invalidate();
			break;
		}
		// Every action is consumed, including ACTION_DOWN, so the later events of the gesture
		// arrive.
		return true;
	}

	private void scroll(float dy) {
		int count = getCount();
		int row = getRowHeight();
		mOffset += dy;
		// dragging down brings the previous item into the middle, dragging up the next one
		while (mOffset >= row / 2f && canMove(-1)) {
			mOffset -= row;
			setCurrentItem(mCurrent - 1);
		}
		while (mOffset <= -row / 2f && canMove(1)) {
			mOffset += row;
			setCurrentItem(mCurrent + 1);
		}
		// Without wrapping, the offset is pinned to 0 at the first and last items, so the rows
		// cannot be pulled past the ends.
		if (!mCyclic && ((mCurrent == 0 && mOffset > 0) || (mCurrent == count - 1 && mOffset < 0))) {
			mOffset = 0;
		}
		invalidate();
	}

	private boolean canMove(int step) {
		int next = mCurrent + step;
		// Needs at least two items; without wrapping, the next index must also exist.
		return getCount() > 1 && (mCyclic || (next >= 0 && next < getCount()));
	}
}
