/*
 * Shows a short message in a square box as a centered Toast rather than a Dialog. The constructor
 * builds the view and the Toast once, and each show call swaps the text and shows the same Toast
 * again.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;

public class LetterDialog {

	private TextView tipTextView;
	private Toast toast;

	@SuppressLint("InflateParams")
	public LetterDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_letter, null);
		tipTextView = (TextView) v.findViewById(R.id.TextView_msg);
		// The box is a fifth of the screen width on each side, so 1080 / 5 gives a 216-pixel
		// square. The cast requires the text view's parent in dialog_letter to be a LinearLayout.
		int wh = ScreenUtil.getScreenWidth(context) / 5;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipTextView.getLayoutParams();
		lp.height = wh;
		lp.width = wh;

		toast = new Toast(context);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	public void show(String msg) {
		tipTextView.setText(msg);
		toast.show();
	}
}
