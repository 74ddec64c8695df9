/*
 * Shows a bottom sheet with three buttons: one whose label the caller can change, a report button
 * and cancel. Each of the first two dismisses the sheet and then reports a MenuType to the
 * OnMenuListener, when one is set. Cancel only dismisses.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.zenraren.app.R;

public class MenuBlackDialog extends Dialog implements android.view.View.OnClickListener {

	public interface OnMenuListener {
		void onClick(MenuType type);
	}

	/**
	 * Each value matches one action button: BlackMenu goes with Btn_black and ReportMenu with
	 * Btn_report.
	 */
	public enum MenuType {
		BlackMenu, ReportMenu
	}

	private Context mContext;

	private OnMenuListener mListener;

	private TextView blackBtn;

	public MenuBlackDialog(Context context) {
		super(context, R.style.PickDialog);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_menu_black, null);
		setContentView(v);
		Window w = getWindow();
		w.setCallback(this);
		// The sheet is full width and content height, anchored at the bottom edge of the screen.
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		initView();
	}

	private void initView() {
		findViewById(R.id.Btn_cancel).setOnClickListener(this);
		// This button is kept as a field because setMenu relabels it after construction.
		blackBtn = (TextView) findViewById(R.id.Btn_black);
		blackBtn.setOnClickListener(this);
		findViewById(R.id.Btn_report).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_cancel:
				// Cancel sends nothing to the listener.
				dismiss();
				break;
			case R.id.Btn_report:
				dismiss();
				if (mListener != null) {
					mListener.onClick(MenuType.ReportMenu);
				}
				break;
			case R.id.Btn_black:
				dismiss();
				if (mListener != null) {
					mListener.onClick(MenuType.BlackMenu);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sets the text of the black menu button; index is not used.
	 */
	public void setMenu(int index, String name){
		blackBtn.setText(name);
	}

	/**
	 * Sets the text of the black menu button; index is not used.
	 */
	public void setMenu(int index, int name){
		blackBtn.setText(name);
	}
	
	public void setOnMenuListener(OnMenuListener listener) {
		mListener = listener;
	}

}
