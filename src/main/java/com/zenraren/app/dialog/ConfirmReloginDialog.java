/*
 * Shows a centered prompt with a tip text, a confirm button and a cancel button. Callers set the
 * tip and the confirm label by string resource id and register an OnConfirmListener. Confirm only
 * notifies the listener and leaves the dialog open, while cancel only dismisses it.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;

public class ConfirmReloginDialog extends Dialog implements OnClickListener {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private TextView tipTxt;

	private OnConfirmListener mListener;

	private TextView confirmBtn;

	private Context mContext;

	public ConfirmReloginDialog(Context context) {
		super(context, R.style.PickDialog);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_relogin, null);
		setContentView(v);
		Window w = getWindow();
		w.setCallback(this);
		// The integer division runs first. A 1080-pixel screen gives 1080 / 4 = 270, times 3 = 810
		// pixels, and a 1082-pixel screen also gives 810.
		w.setLayout(ScreenUtil.getScreenWidth(mContext) / 4 * 3, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.CENTER);
		initView();
	}

	private void initView() {
		tipTxt = (TextView) findViewById(R.id.Confirm_tip);
		findViewById(R.id.Btn_cancel).setOnClickListener(this);
		confirmBtn = (TextView) findViewById(R.id.Btn_submit);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_submit:
				if (mListener != null) {
					mListener.onConfirm();
				}
				break;
			case R.id.Btn_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

	public void setTipInfo(int tip) {
		tipTxt.setText(tip);
	}

	public void setConfrimBtn(int btn) {
		confirmBtn.setText(btn);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mListener = listener;
	}
}
