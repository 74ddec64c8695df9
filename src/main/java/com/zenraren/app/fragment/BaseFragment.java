/*
 * Abstract base for the app's fragments: it keeps the host activity from onAttach, finds views
 * inside the fragment's own view, and ends a list's pull-to-refresh or load-more once data
 * arrives, picking the step by the state passed in.
 */
package com.zenraren.app.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.widget.xlistview.EXListView;
import com.zenraren.app.widget.xlistview.XListView;

/**
 * Base of the app's fragments: the host activity in mActivity, view lookup in the fragment's
 * view, and the list completion of the base activities.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set only here, so it stays null until the fragment is attached.
		mActivity = activity;
	}

	protected View findViewById(int id) {
		// Searches the view made in onCreateView, so call it after that.
		return getView().findViewById(id);
	}

	public void onComplete(XListView listview, int state, String time) {
		// A null time stamps the list with the current time.
		if (time == null) {
			time = DateTimeUtil.getCurrentTime();
		}
		if (state == AppConfig.ON_REFRESH) {
			listview.stopRefresh();
			listview.setRefreshTime(time);
		} else if (state == AppConfig.FIRST_REFRESH) {
			listview.updateBack();
			listview.setRefreshTime(time);
		} else {
			listview.stopLoadMore();
		}
	}

	/**
	 * Same steps as the XListView overload, for EXListView.
	 */
	public void onComplete(EXListView listview, int state, String time) {
		if (time == null) {
			time = DateTimeUtil.getCurrentTime();
		}
		if (state == AppConfig.ON_REFRESH) {
			listview.stopRefresh();
			listview.setRefreshTime(time);
		} else if (state == AppConfig.FIRST_REFRESH) {
			listview.updateBack();
			listview.setRefreshTime(time);
		} else {
			listview.stopLoadMore();
		}
	}

	protected abstract void initData();

	protected abstract void initView();
}
