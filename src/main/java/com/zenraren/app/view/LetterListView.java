/*
 * A vertical letter index bar. Each letter is drawn centered in its own row, each row is a
 * thirtieth of the view height, and the whole block is centered vertically. A touch is mapped to a
 * row index. Moving onto a new valid row sends the listener state 1 with that letter and shows it
 * in a LetterDialog; lifting the finger sends state 0 with null. startY and singleHeight are set
 * in onMeasure and updateData and shared by drawing and touch mapping.
 */
package com.zenraren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenraren.app.R;
import com.zenraren.app.dialog.LetterDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class LetterListView extends View 
{
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;//回调接口
	
	/**
	 * Index of the letter last reported, or -1 when none is chosen.
	 */
	int choose = -1;
	private Paint paint = new Paint();
	private boolean isSelect;
	private int selectBgColor = Color.parseColor("#33000000");
	private int unselectBgColor = Color.parseColor("#00000000");
	private int textColor = Color.parseColor("#999999");//字母选中背景色和字体色
	/**
	 * Row height is always height divided by this count, whatever the number of letters.
	 */
	private int letterMaxCount = 30;//最大字母个数
	private float textSize;//字母尺寸
	private float startY;
	private int width;
	private int height;
	private float singleHeight;
	private LetterDialog letterDlg;
	private List<String> letters;

	public LetterListView(Context context)
	{
		super(context);
		init();
	}
	
	public LetterListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public LetterListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 更新数据
	 * @param data
	 */
	public void updateData(List<String> data)
	{
		letters.clear();
		this.letters.addAll(data);
		// Integer division on both halves: height 600, singleHeight 20, 9 letters gives 300 - 4*20
		// = 220.
		this.startY = ((height / 2)  - ((data.size() / 2) * singleHeight));
		invalidate();
	}
	
	private void init()
	{
		letters = new ArrayList<String>();
		textSize = getResources().getDimension(R.dimen.text_size_12);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
        // For example 600 / 30 = 20 pixels per row.
        singleHeight = (float) height / letterMaxCount;
        this.startY = ((height / 2)  - ((letters.size() / 2) * singleHeight));
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		//获取焦点改变背景颜色
		canvas.drawColor(isSelect ? selectBgColor : unselectBgColor); 
		
		for (int i = 0; i < letters.size(); i++) 
		{
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
			float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
			// The baseline sits at the bottom of row i: with startY 220 and rows of 20, letter 0
			// is drawn at y = 240.
			float yPos = startY + (singleHeight * i) + singleHeight;
			canvas.drawText(letters.get(i).toUpperCase(), xPos, yPos, paint);
			// The paint is reset after each letter, so its settings are applied again on every
			// pass.
			paint.reset();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		float y = event.getY();
		int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		
		// y = 265 gives (265-220)/20 = 2.25, so 2; the cast truncates toward zero, so y = 210
		// gives -0.5, which becomes index 0.
		final int index = (int) ((y - startY) / singleHeight);
		
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
				if (oldChoose != index) 
				{
					if (index >= 0 && index < letters.size())
					{
						if (listener != null)
						{
							listener.onTouchingLetterChanged(1, letters.get(index));
						}
						show(letters.get(index));
						isSelect = true;
						choose = index;
						invalidate();
					}
				}
				else 
				{
					// Staying on the already chosen row clears isSelect without redrawing.
					isSelect = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (oldChoose != index) 
				{
					if (index >= 0 && index < letters.size()) 
					{
						if (listener != null)
						{
							listener.onTouchingLetterChanged(1, letters.get(index));//判断用户点击的是否是字母，是的话显示出来
						}
						show(letters.get(index));
						choose = index;
						isSelect = true;
						invalidate();
					}
				}
				else 
				{
					isSelect = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Resetting to -1 lets the next touch on the same letter report again.
				choose = -1;
				isSelect = false;
				invalidate();
				if (listener != null) 
				{
					listener.onTouchingLetterChanged(0, null);
				}
				break;
		}
		// The event is always consumed and super is never called, so onTouchEvent and click
		// listeners don't receive it.
		return true;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return super.onTouchEvent(event);
	}
	
	/*
	 * 接口
	 */
	public interface OnTouchingLetterChangedListener 
	{
		public void onTouchingLetterChanged(int state, String letter);
	}
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener)
	{
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@SuppressLint("InflateParams")
	public void show(String letter)
	{
		// The dialog is created once on first use and reused afterwards.
		if(letterDlg == null)
		{
			letterDlg = new LetterDialog(getContext());
		}
		letterDlg.show(letter);
	}
}
