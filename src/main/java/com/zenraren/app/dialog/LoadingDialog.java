/*
 * Shows a loading view whose message text setMessage can change. If the inflated layout contains
 * the dialog_view container, that container becomes the content, stretched to fill the window.
 * Otherwise the layout resource is set directly by id.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;

public class LoadingDialog extends Dialog {

	private TextView tipTextView;

	@SuppressLint("InflateParams")
	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		tipTextView = (TextView) v.findViewById(R.id.TextView_dlg_loading_msg);

		setCancelable(false);
		if (layout == null)
			setContentView(R.layout.dialog_loading);
		else
			setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog ends up cancelable by the back key, so the earlier false setting does not
		// last.
		setCancelable(true);
	}

	public void setMessage(String msg) {
		tipTextView.setText(msg);
	}
}
