/*
 * A view holding a message and an image, shown or hidden as a whole, with a settable background
 * colour and message text.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;

/**
 * 空提示界面
 *
 */
public class EmptyView  extends LinearLayout {
	private TextView msgTxt;
	private View rootView;

	private Context mContext;

	public EmptyView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init() {
		// rootView is this view, since inflate with attachToRoot true returns the given root, so
		// setBgColor colours this layout.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_empty, this, true);
		msgTxt = (TextView) findViewById(R.id.TextView_empty_msg);
		ImageView img = (ImageView) findViewById(R.id.ImageView_img);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
		// Image width is screen width divided by 2.5 and height that width divided by 3.5, both
		// truncated: 1080 gives 432 by 123.
		lp.width = (int) (ScreenUtil.getScreenWidth(mContext)/2.5);
		lp.height = (int) (lp.width / 3.5);
	}
	/**
	 * 设置默认的背景颜色
	 */
	public void setBgColor(int color) {
		rootView.setBackgroundColor(color);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setMsg(String msg) {
		msgTxt.setText(msg);
	}
}
