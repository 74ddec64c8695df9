/*
 * Shows a centered, content-sized confirmation box with an optional title, a message and submit
 * and cancel buttons. The constructor inflates the layout and caches the title and message views,
 * so the text and visibility setters work at any time after construction. Either button first
 * dismisses the dialog and then reports the choice through OnBtnListener, when one is set.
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

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {

	public interface OnBtnListener {
		void onConfirm();

		void onCancel();
	}

	private TextView contentTxt;

	private TextView titleTxt;

	private Context mContext;

	private OnBtnListener mListener;

	public ConfirmDialog(Context context) {
		super(context, R.style.PickDialog);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
		setContentView(v);
		Window w = getWindow();
		w.setCallback(this);
		// Both sizes wrap content, so the box is only as wide as its title, message and buttons
		// need.
		w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.CENTER);
		initView();
	}

	private void initView() {
		contentTxt = (TextView) findViewById(R.id.Confirm_content);
		titleTxt = (TextView) findViewById(R.id.Confirm_title);
		findViewById(R.id.Btn_cancel).setOnClickListener(this);
		findViewById(R.id.Btn_submit).setOnClickListener(this);
	}

	/**
	 * @param isShow
	 *            true为显示,false为不显示
	 */
	public void setTitleShowable(boolean isShow) {
		titleTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * GONE rather than INVISIBLE removes the message from layout, so the box shrinks around what
	 * remains, as it does for the title.
	 */
	public void setMessageShowable(boolean isShow) {
		contentTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setTitleTxt(String content) {
		titleTxt.setText(content);
	}

	public void setTitleTxt(int resId) {
		titleTxt.setText(resId);
	}

	public void setMessage(String content) {
		contentTxt.setText(content);
	}

	public void setMessage(int resId) {
		contentTxt.setText(resId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_submit:
				// On both buttons the dialog is dismissed before the listener runs.
				dismiss();
				if (mListener != null) {
					mListener.onConfirm();
				}
				break;
			case R.id.Btn_cancel:
				dismiss();
				if (mListener != null) {
					mListener.onCancel();
				}
				break;
			default:
				break;
		}
	}

	public void setOnBtnListener(OnBtnListener listener) {
		mListener = listener;
	}

}
