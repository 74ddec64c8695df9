/*
 * Lays out one equal-width text tab per string and tracks which one is highlighted. updateTab
 * rebuilds all the tabs, and a tap only reports its index to the listener. The caller must call
 * setTab to move the red highlight.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;

import java.util.ArrayList;
import java.util.List;

/** TAB栏View */
public class TabView extends LinearLayout {

	private Context mContext;

	private List<String> mData;

	/**
	 * Index of the highlighted tab, or -1 when none is highlighted.
	 */
	private int preIndex = -1;

	private OnTabChangeListener mListener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TabView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		initTab();
	}

	private void initTab() {
		mData = new ArrayList<>();
	}

	public void updateTab(List<String> data) {
		mData.clear();
		mData.addAll(data);
		refreshView();
	}

	private void refreshView() {
		removeAllViews();
		// Reset so that setTab does not recolor a tab from the old set.
		preIndex = -1;
		int i = 0;
		for(String text : mData) {
			addView(createTab(text, i));
			i++;
		}
	}

	private View createTab(String text, int index) {
		TextView tab = new TextView(mContext);
		// A width of 0 with weight 1 gives every tab an equal share of the row.
		LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		tab.setLayoutParams(params);
		tab.setText(text);
		tab.setTextColor(getResources().getColor(R.color.text_color_2));
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				if(mListener != null) {
					mListener.onTabChange(index);
				}
			}
		});
		return tab;
	}

	/** 设置选中tab */
	public void setTab(int i) {
		// i must be the index of an existing tab. Example: setTab(2) then setTab(0) turns tab 0
		// red and returns tab 2 to the normal color; repeating the same index skips the restore.
		TextView tab = (TextView) getChildAt(i);
		tab.setTextColor(getResources().getColor(R.color.text_red_color_1));
		if(preIndex >= 0 && preIndex != i) {
			TextView preTab = (TextView) getChildAt(preIndex);
			preTab.setTextColor(getResources().getColor(R.color.text_color_2));
		}
		preIndex = i;
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.mListener = listener;
	}

	public static interface OnTabChangeListener {
		public void onTabChange(int index);
	}
}
