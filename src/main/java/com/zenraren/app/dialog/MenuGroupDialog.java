/*
 * Shows a bottom sheet with three action buttons and a cancel button. Each action dismisses the
 * sheet and then passes its MenuType to the OnMenuListener, if one is set, while cancel only
 * dismisses. The button views are looked up once, at construction, through the dialog's content
 * view.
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

public class MenuGroupDialog extends Dialog implements android.view.View.OnClickListener {

	public interface OnMenuListener {
		void onClick(MenuType type);
	}

	public enum MenuType {
		/**
		 * There is one value per action button: Btn_search_user, Btn_create_group and
		 * Btn_search_group, in that order.
		 */
		SearchUserBtn, CreateGroupBtn, SearchGroupBtn
	}

	private Context mContext;

	private TextView searchUserBtn;

	private TextView createGroupBtn;

	private OnMenuListener mListener;

	/**
	 * Root of the inflated layout.
	 */
	private View rootView;

	private TextView searchGroupBtn;

	public MenuGroupDialog(Context context) {
		super(context, R.style.PickDialog);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_menu_group, null);
		setContentView(rootView);
		Window w = getWindow();
		w.setCallback(this);
		// The sheet is full width and content height, at the bottom edge of the screen.
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		initView();
	}

	private void initView() {
		// Buttons are wired only when the layout was inflated. init() always assigns rootView before this
		// runs.
		if (rootView != null) {
			findViewById(R.id.Btn_cancel).setOnClickListener(this);
			searchUserBtn = (TextView) findViewById(R.id.Btn_search_user);
			searchUserBtn.setOnClickListener(this);
			createGroupBtn = (TextView) findViewById(R.id.Btn_create_group);
			createGroupBtn.setOnClickListener(this);
			searchGroupBtn = (TextView) findViewById(R.id.Btn_search_group);
			searchGroupBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_cancel:
				dismiss();
				break;
			case R.id.Btn_search_user:
				dismiss();
				if (mListener != null) {
					mListener.onClick(MenuType.SearchUserBtn);
				}
				break;
			case R.id.Btn_create_group:
				dismiss();
				if (mListener != null) {
					mListener.onClick(MenuType.CreateGroupBtn);
				}
				break;
			case R.id.Btn_search_group:
				// This case falls through into default, which only breaks, so it behaves like the
				// other action cases.
				dismiss();
				if (mListener != null) {
					mListener.onClick(MenuType.SearchGroupBtn);
				}
			default:
				break;
		}
	}

	/**
	 * A later call replaces the earlier listener, and passing null silences all three actions.
	 */
	public void setOnMenuListener(OnMenuListener listener) {
		mListener = listener;
	}

}
