/*
 * A ListView with the same delegation to XListViewParts as EXListView. The constructor adds the
 * shared header and footer as rows that cannot be selected, and every touch event passes through
 * the parts before ListView handles it. The parts' refresh and load-more callbacks reach the
 * listener set here, and nothing happens while none is set.
 */
package com.zenraren.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with a pull-down refresh header and a load-more footer.
 */
public class XListView extends ListView {

	private IXListViewListener mListener;
	private XListViewParts mParts;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mParts = new XListViewParts(this, new XListViewParts.Callback() {
			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		// These are added during construction, before any adapter can be set, as older Android
		// versions require for header and footer views.
		addHeaderView(mParts.mHeader, null, false);
		addFooterView(mParts.mFooter, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mParts.onTouchEvent(ev);
		// Super always runs after the parts, so normal scrolling and item clicks are unaffected by
		// pull handling.
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mParts.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mParts.setPullLoadEnable(enable);
	}

	/**
	 * Shows the header refreshing for a load the caller starts itself.
	 */
	public void fisrtRefresh() {
		mParts.fisrtRefresh();
	}

	public void stopRefresh() {
		mParts.stopRefresh();
	}

	public void stopLoadMore() {
		mParts.stopLoadMore();
	}

	/**
	 * Ends the first load: header and footer back to rest.
	 */
	public void updateBack() {
		mParts.updateBack();
	}

	public void setRefreshTime(String time) {
		mParts.setRefreshTime(time);
	}

	public interface IXListViewListener {

		void onRefresh();

		void onLoadMore();
	}
}
