package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.fragment.view.MainView;
import com.zenraren.app.widget.xlistview.XListView;

/**
 * 首页 -：推荐
 */
public class HomeMainFragment extends BaseMainItemFragment {
    private MainView mainView;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_home_main, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        type = 0;
        setListener();
        state = AppConfig.FIRST_REFRESH;
        mainView.fisrtRefresh();
        loadData(page);
    }

    @Override
    protected void initView() {
        mainView = (MainView) findViewById(R.id.MainView);
        baseView = mainView;
        mainView.setPullLoadEnable(false);
        mainView.updateAds(null);
        mainView.setXListViewListener(new XListView.IXListViewListener() {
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
    }
}
