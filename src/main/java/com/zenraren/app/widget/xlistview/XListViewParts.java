/*
 * Builds the pull-to-refresh header and load-more footer in code and drives them from the list's
 * touch events. The header's size is the layout height of its content row, and the footer's pull
 * is its own bottom padding. Moves grow these by the finger's travel divided by PULL_RESISTANCE,
 * and a release compares them with mHeaderHeight or half of it. mPullRefreshing and mPullLoading
 * block a second refresh or load until stopRefresh or updateBack, or stopLoadMore, resets them;
 * Callback is told when one starts.
 */
package com.zenraren.app.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-down header, the load-more footer and the touch handling that XListView and
 * EXListView share.
 */
class XListViewParts {

	interface Callback {
		void onRefresh();

		void onLoadMore();
	}

	// pulls move the header or footer by the finger's way divided by this
	private static final float PULL_RESISTANCE = 1.8f;

	private final ListView mList;
	private final Callback mCallback;
	final LinearLayout mHeader;
	final LinearLayout mFooter;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	// height of the header when it shows in full; pulled further, a release refreshes
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	/**
	 * False at first, so the footer content starts GONE until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * -1 means no gesture is being tracked; it is reset on each up or cancel.
	 */
	private float mLastY = -1;

	XListViewParts(ListView list, Callback callback) {
		mList = list;
		mCallback = callback;
		Context context = list.getContext();
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderContent = row(context);
		mHeaderProgress = progress(context);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderHint = text(context, "下拉刷新");
		mHeaderTime = text(context, null);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// A content height of 0 is the collapsed header; getVisibleHeight reads back this layout
		// value, not a measured height.
		mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

		mFooter = new LinearLayout(context);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterContent = row(context);
		mFooterProgress = progress(context);
		mFooterHint = text(context, "查看更多");
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterHint);
		View.OnClickListener loadMore = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		};
		mFooterContent.setOnClickListener(loadMore);
		mFooterHint.setOnClickListener(loadMore);
		// Two-thirds of the header height, which is 80 px at density 2.
		mFooter.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight * 2 / 3));
		mFooterContent.setVisibility(View.GONE);
	}

	private static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		return row;
	}

	private static ProgressBar progress(Context context) {
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		bar.setVisibility(View.GONE);
		return bar;
	}

	private static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.GRAY);
		view.setPadding(12, 0, 12, 0);
		return view;
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// Clamped at 0 so a push upward never sets -1 or -2, which layout would read as
		// MATCH_PARENT or WRAP_CONTENT.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private void setFooterPull(int pull) {
		mFooter.setPadding(0, 0, 0, Math.max(0, pull));
	}

	/**
	 * Feeds the list's touches in; a pull at the top moves the header, a pull at the end the
	 * footer, and the release refreshes or loads more when pulled far enough.
	 */
	void onTouchEvent(MotionEvent ev) {
		// If a gesture's first event is not a down, its own Y becomes the start, so the first dy
		// is not measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only while row 0 is the first visible row, and only if the header
			// is already open (so it can shrink) or the finger is moving down.
			if (mEnablePullRefresh && !mPullRefreshing && mList.getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || dy > 0)) {
				setVisibleHeight((int) (getVisibleHeight() + dy / PULL_RESISTANCE));
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to its top, so the growing header stays in view instead of
				// the list scrolling.
				mList.setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && mList.getLastVisiblePosition() == mList.getCount() - 1
					&& (mFooter.getPaddingBottom() > 0 || dy < 0)) {
				// Moving the finger up (negative dy) adds to the padding; dy of -36 adds 20 px.
				// The last visible position equal to getCount()-1 means the footer row is showing.
				setFooterPull((int) (mFooter.getPaddingBottom() - dy / PULL_RESISTANCE));
				// Past half the header height, for example 60 px at density 2, a release loads
				// more.
				mFooterHint.setText(mFooter.getPaddingBottom() > mHeaderHeight / 2 ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release during a refresh leaves the header at full height.
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
					showRefreshing();
					mCallback.onRefresh();
				} else {
					// A pull released short of mHeaderHeight snaps the header closed.
					setVisibleHeight(0);
				}
			}
			if (mFooter.getPaddingBottom() > 0) {
				if (mFooter.getPaddingBottom() > mHeaderHeight / 2) {
					startLoadMore();
				}
				// The footer padding always springs back; the loading state shows in the footer
				// content instead.
				setFooterPull(0);
			}
			break;
		}
	}

	private void showRefreshing() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		setVisibleHeight(mHeaderHeight);
	}

	private void startLoadMore() {
		// Guards against a pull and a click starting two loads, and does nothing while loading is
		// disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			mFooterProgress.setVisibility(View.VISIBLE);
			mCallback.onLoadMore();
		}
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Enabling also clears any loading state and progress left from before.
		if (enable) {
			stopLoadMore();
		}
	}

	/**
	 * Shows the header refreshing without asking the listener; the caller loads by itself.
	 */
	void fisrtRefresh() {
		showRefreshing();
	}

	void stopRefresh() {
		// Does nothing unless a refresh is showing, whereas updateBack resets the header
		// unconditionally.
		if (mPullRefreshing) {
			updateHeader();
		}
	}

	void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	/**
	 * Puts header and footer back to rest, whatever they were doing.
	 */
	void updateBack() {
		updateHeader();
		stopLoadMore();
	}

	private void updateHeader() {
		mPullRefreshing = false;
		mHeaderHint.setText("下拉刷新");
		mHeaderProgress.setVisibility(View.GONE);
		setVisibleHeight(0);
	}

	void setRefreshTime(String time) {
		// The time row stays hidden until the first call.
		mHeaderTime.setText("最后更新: " + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}
}
