/*
 * Shows the publishing toolbar's pick-image and at buttons and reports taps on them as PubBtnType
 * values to an OnPubBtnListener. It also wraps the system InputMethodManager to toggle and query
 * the keyboard.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenraren.app.R;

/** 发布btn */
public class PubBtnsView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private ImageView pickImgBtn;
	private ImageView atBtn;

	private OnPubBtnListener mListener;

	public static enum PubBtnType {
		PickImg, At, CancelKeyboard, OpenKeyboard
	}

	public PubBtnsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public PubBtnsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PubBtnsView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_pub_btns, this, true);
		pickImgBtn = (ImageView) this.findViewById(R.id.Btn_pick_image);
		atBtn = (ImageView) this.findViewById(R.id.Btn_at);
		pickImgBtn.setOnClickListener(this);
		atBtn.setOnClickListener(this);
	}
	
	/** 切换键盘 */
	public void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With 0 as the show flags and HIDE_NOT_ALWAYS as the hide flags, a keyboard opened with
		// SHOW_FORCED is not hidden by this toggle.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	public boolean getKeyboardStatus() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Reports whether any view is currently active in the input method.
		return imm.isActive();  
	}
	
	/**
	 * Asking also hides the keyboard for this view's window, because the answer is whatever
	 * hideSoftInputFromWindow returns.
	 */
	public boolean isOpen() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindowToken(), 0);  
	}

	public void setOnPubBtnListener(OnPubBtnListener listener) {
		this.mListener = listener;
	}

	/**
	 * Only PickImg and At are sent from here; this class never emits CancelKeyboard or
	 * OpenKeyboard.
	 */
	@Override public void onClick(View v) {
		switch(v.getId()) {
			case R.id.Btn_pick_image:
				if(mListener != null) {
					mListener.onClick(PubBtnType.PickImg);
				}
				break;
			case R.id.Btn_at:
				if(mListener != null) {
					mListener.onClick(PubBtnType.At);
				}
				break;
		}
	}

	public static interface OnPubBtnListener {
		public void onClick(PubBtnType type);
	}
}
