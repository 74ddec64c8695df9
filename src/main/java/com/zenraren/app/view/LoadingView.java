package com.zenraren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;

/**
 * Full-size panel showing a spinner, an image and a message.
 */
public class LoadingView extends LinearLayout
{
	private Context mContext;
	
	private View rootView;
	private ProgressBar loadingView;
	private TextView msgTxt;
	
	public LoadingView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	
	public LoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init()
	{
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_loading, this, true);
		loadingView = (ProgressBar) findViewById(R.id.ProgressBar_loading);
		msgTxt = (TextView) findViewById(R.id.TextView_loading_msg);
		
		ImageView img =(ImageView) findViewById(R.id.ImageView_img);//图片
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		int width = ScreenUtil.getScreenWidth(mContext);//获取屏幕宽度
		// The image is sized from screen width: 1080 px gives a width of 432 and a height of
		// 432/3.5 = 123, truncated.
		layoutParams.width = (int) (width/2.5);
		layoutParams.height = (int) (layoutParams.width/3.5);
	}
	
	/**
	 * 设置背景色
	 * @param color
	 */
	public void setBgColor(int color)
	{
		rootView.setBackgroundColor(color);
	}
	
	/**
	 * loading
	 */
	public void showLoading()
	{
		setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		// Clears the reload text and any click handler on the message itself; setting the null
		// handler makes the text clickable, so that is undone to leave taps on it to the overlay.
		msgTxt.setText(null);
		msgTxt.setOnClickListener(null);
		msgTxt.setClickable(false);
	}
	
	/**
	 * reload
	 */
	public void showReload()
	{
		// The spinner is hidden so only the reload prompt shows. Any click handling is set by the
		// caller.
		loadingView.setVisibility(View.GONE);
		msgTxt.setText("点击屏幕，重新加载");
	}
	
	public TextView getMsgText()
	{
		return msgTxt;
	}
	
	/**
	 * 隐藏自己
	 */
	public void hide()
	{
		setVisibility(View.GONE);
	}
}
