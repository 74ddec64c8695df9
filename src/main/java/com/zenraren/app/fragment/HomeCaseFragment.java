/*
 * Shows a pull-to-refresh list of case items whose loading, paging and listeners come from
 * BaseMainItemFragment. This class supplies only the layout, the item type 3 and the refresh and
 * load-more triggers.
 */
package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.fragment.view.CaseView;
import com.zenraren.app.widget.xlistview.XListView;

public class HomeCaseFragment extends BaseMainItemFragment {

	/********************************* Custom View *******************************************/
	private CaseView caseView;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_case, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
	}

	@Override
	protected void initData() {
		type = 3;
		state = AppConfig.FIRST_REFRESH;
		page = 0;
		loadData(page);
	}

	@Override
	protected void initView() {
		caseView = (CaseView) findViewById(R.id.CaseView);
		baseView = caseView;
		// Load-more starts disabled; onLoadMore requests page + 1 and leaves page itself unchanged
		// here.
		caseView.setPullLoadEnable(false);
		caseView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh resets page to 0 and records ON_REFRESH in the inherited state
				// before loading.
				state = AppConfig.ON_REFRESH;
				page = 0;
				loadData(page);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadData(page + 1);
			}
		});
		setListener();
	}
}
