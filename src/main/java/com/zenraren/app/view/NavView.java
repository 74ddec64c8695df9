/*
 * Builds a title bar from the view_nav layout. init inflates it, initAttrs copies the Nav
 * styleable attributes into fields when XML attributes exist, and initViews applies those fields
 * to the child views, so the order inflate, read, apply is required. The public setters later
 * change single parts. Taps on the back button, the right text and the two right icons all go
 * through one onClick, which turns them into OnNavListener calls.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;

/** 全局导航View */
public class NavView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private TextView titleTxt;
	private TextView rightTxtBtn;
	private ImageView backBtn;
	private ImageView rightIconBtn;
	private ImageView rightIconDefaultBtn;
	private ImageView titleIcon;
	private View dividerView;

	/** 根布局 */
	private View rootView;
	
	private int rightIconResId;
	private int rightIconResDefaultId;

	private OnNavListener mListener;

	private boolean hasBack = false;
	private boolean hasDivider = true;
	private int backResId;
	private int titleResId;
	private String title;
	private float titleFontsize;
	private int titleColor;
	private String rightTxtStr;
	
	private int navBackgroundColor;
	private int navRightTxtColor;
	
	private Drawable navRightTxtBackgroundSrc;

	public NavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	public NavView(Context context) {
		super(context);
		mContext = context;
		init(null);
	}

	/**
	 * The code-only constructor passes null, so the fields keep their declared defaults instead of
	 * XML values.
	 */
	private void init(AttributeSet attrs) {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_nav, this, true);
		if(attrs != null) {
			initAttrs(attrs);
		}
		initViews();
	}

	/**
	 * The back and right icon ids default to -1, which initViews tests with "> -1" to decide
	 * whether an icon was given; the title icon defaults to 0 instead.
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.Nav);
		hasBack = array.getBoolean(R.styleable.Nav_navHasBack, false);
		hasDivider = array.getBoolean(R.styleable.Nav_navHasDivider, true);
		title = array.getString(R.styleable.Nav_navTitle);
		// getDimension returns pixels, so the 15 dp default is also converted to pixels, and
		// initViews applies the size with COMPLEX_UNIT_PX so it is not scaled twice.
		titleFontsize = array.getDimension(R.styleable.Nav_navTitleSize, ScreenUtil.dip2px(mContext, 15));
		titleColor = array.getColor(R.styleable.Nav_navTitleColor, Color.RED);
		navBackgroundColor = array.getColor(R.styleable.Nav_navBackground, Color.BLUE);
		navRightTxtColor = array.getColor(R.styleable.Nav_navRightTxtColor,
				getResources().getColor(R.color.text_color_3));
		navRightTxtBackgroundSrc = array.getDrawable(R.styleable.Nav_navRightTxtBackground);
		// resource
		backResId = array.getResourceId(R.styleable.Nav_navBackIcon, -1);
		titleResId = array.getResourceId(R.styleable.Nav_navTitleIcon, 0);
		rightTxtStr = array.getString(R.styleable.Nav_navRightTxt);
		rightIconResId = array.getResourceId(R.styleable.Nav_navRightIcon, -1);
		rightIconResDefaultId = array.getResourceId(R.styleable.Nav_navRightDefaultIcon, -1);
		Log.d(getClass().toString(), "navTitleFontSize：" + titleFontsize);
		// The TypedArray is recycled only after every read, since it must not be read after
		// recycling.
		array.recycle();
	}

	private void initViews() {
		titleTxt = (TextView) this.findViewById(R.id.Nav_title_txt);
		titleIcon = (ImageView) this.findViewById(R.id.Nav_title_icon);
		backBtn = (ImageView) this.findViewById(R.id.Nav_back_icon);
		rightTxtBtn = (TextView) this.findViewById(R.id.Nav_right_txt);
		rightIconBtn = (ImageView) this.findViewById(R.id.Nav_right_icon);
		rightIconDefaultBtn = (ImageView) this.findViewById(R.id.Nav_right_icon_default);
		dividerView = findViewById(R.id.Nav_divider);
		// background
		rootView.setBackgroundColor(navBackgroundColor);
		// hasBack sets visibility here and again in the branch below, which also loads the back
		// icon.
		backBtn.setVisibility(hasBack ? VISIBLE : GONE);
		titleTxt.setText(title);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontsize);
		titleTxt.setTextColor(titleColor);
		titleIcon.setImageResource(titleResId);

		if(hasBack) {
			backBtn.setImageResource(backResId);
			backBtn.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.GONE);
		}
		if(hasDivider)
			dividerView.setVisibility(VISIBLE);
		else dividerView.setVisibility(GONE);
		// The right text button is shown only when a text was given; otherwise its visibility
		// stays as the layout defines it.
		if(rightTxtStr != null) {
			rightTxtBtn.setVisibility(View.VISIBLE);
			rightTxtBtn.setText(rightTxtStr);
			rightTxtBtn.setBackgroundDrawable(navRightTxtBackgroundSrc);
		}
		if(rightIconResId > -1) {
			rightIconBtn.setImageResource(rightIconResId);
			rightIconBtn.setVisibility(View.VISIBLE);
		}
		if(rightIconResDefaultId > -1) {
			rightIconDefaultBtn.setImageResource(rightIconResDefaultId);
			rightIconDefaultBtn.setVisibility(View.VISIBLE);
		}

		// This view is the single click handler for all four buttons, and onClick tells them apart
		// by view id.
		backBtn.setOnClickListener(this);
		rightIconBtn.setOnClickListener(this);
		rightTxtBtn.setOnClickListener(this);
		rightTxtBtn.setTextColor(navRightTxtColor);
		rightIconDefaultBtn.setOnClickListener(this);
	}

	/**
	 * 设置是否显示返回箭头
	 * 
	 * @param hasback
	 */
	public void setHasBack(boolean hasback) {
		backBtn.setVisibility(hasback ? VISIBLE : GONE);
	}

	/**
	 * Changes only the icon, not whether the back button is visible.
	 */
	public void setBackRes(int backRes) {
		if(backBtn != null)
		backBtn.setImageResource(backRes);
		
	}

	public void setNavTitle(String title) {
		this.title = title;
		titleTxt.setText(title);
	}

	/**
	 * Takes a color resource id and resolves it, unlike setRightTxtBtnColor, which takes a color
	 * value.
	 */
	public void setNavTitleColor(int color) {
		if(titleTxt != null)
			titleTxt.setTextColor(getResources().getColor(color));
	}

	/**
	 * Leaves visibility unchanged, so the text is seen only if the button is already shown; the
	 * int overload also makes it visible.
	 */
	public void setNavRightTxt(String text) {
		this.rightTxtStr = text;
		rightTxtBtn.setText(text);
	}

	public void setNavRightTxt(int resId) {
		rightTxtStr = getResources().getString(resId);
		rightTxtBtn.setVisibility(VISIBLE);
		rightTxtBtn.setText(rightTxtStr);
	}

	public void setNavRightIcon(int resId) {
		this.rightIconResId = resId;
		rightIconBtn.setVisibility(VISIBLE);
		rightIconBtn.setImageResource(resId);
	}
	
	public void setNavRightDefaultIcon(int resId) {
		this.rightIconResDefaultId = resId;
		rightIconDefaultBtn.setVisibility(VISIBLE);
		rightIconDefaultBtn.setImageResource(resId);
	}

	public void setNavTitle(int res) {
		this.titleResId = res;
		title = getResources().getString(res);
		rightTxtBtn.setVisibility(VISIBLE);
		titleTxt.setText(res);
	}

	public void setOnNavListener(OnNavListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * A back tap calls onBack, so BackBtnIcon is never passed from here; the right text and both
	 * right icons call onClick with their NavBtnType. Taps are dropped while no listener is set.
	 */
	@Override public void onClick(View v) {
		switch(v.getId()) {
			case R.id.Nav_back_icon:
				if(mListener != null) {
					mListener.onBack();
				}
				break;
			case R.id.Nav_right_icon:
				if(mListener != null) {
					mListener.onClick(NavBtnType.RightBtnIcon);
				}
				break;
			case R.id.Nav_right_icon_default:
				if(mListener != null) {
					mListener.onClick(NavBtnType.RightBtnIconDefault);
				}
				break;
			case R.id.Nav_right_txt:
				if(mListener != null) {
					mListener.onClick(NavBtnType.RightBtnTxt);
				}
				break;
		}
	}

	public void setRightTxtBtnEnable(boolean enabled) {
		rightTxtBtn.setEnabled(enabled);
	}

	public void setRightTxtBtnColor(int color) {
		rightTxtBtn.setTextColor(color);
	}

	public TextView getRightTxtBtn() {
		return rightTxtBtn;
	}

	public ImageView getRightIconDefaultBtn() {
		return rightIconDefaultBtn;
	}

	public static enum NavBtnType {
		BackBtnIcon, RightBtnTxt, RightBtnIcon, RightBtnIconDefault
	}

	public static interface OnNavListener {
		public void onBack();

		public void onClick(NavBtnType t);
	}
}
