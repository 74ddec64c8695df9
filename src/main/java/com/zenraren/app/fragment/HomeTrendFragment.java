package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.fragment.view.TrendView;
import com.zenraren.app.widget.xlistview.XListView;

/**
 * 首页 -：宝宝动态
 */
public class HomeTrendFragment extends BaseMainItemFragment {

    private TrendView trendView;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_home_trend, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        type = 2;
        state = AppConfig.FIRST_REFRESH;
        page = 0;
        loadData(page);
    }

    @Override
    protected void initView() {
        trendView = (TrendView) findViewById(R.id.TrendView);
        baseView = trendView;
        trendView.setPullLoadEnable(false);
        trendView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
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
