/*
 * Shows a full-width bottom sheet with a cancel button and a delete button. The constructor
 * inflates the layout and wires both buttons, so the dialog is ready to show as soon as it is
 * built. The caller registers an OnConfirmListener to learn that delete was tapped.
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

import com.zenraren.app.R;

public class ConfirmDelImageDialog extends Dialog implements android.view.View.OnClickListener {

	public interface OnConfirmListener {
		void onDelete();
	}

	private Context mContext;

	private OnConfirmListener mListener;

	public ConfirmDelImageDialog(Context context) {
		super(context, R.style.PickDialog);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_del_image, null);
		setContentView(v);
		Window w = getWindow();
		w.setCallback(this);
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		initView();
	}

	private void initView() {
		findViewById(R.id.Btn_cancel).setOnClickListener(this);
		findViewById(R.id.Btn_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_cancel:
				dismiss();
				break;
			// Delete leaves the dialog showing. Only cancel calls dismiss here.
			case R.id.Btn_delete:
				if (mListener != null) {
					mListener.onDelete();
				}
				break;
			default:
				break;
		}
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mListener = listener;
	}

}
