package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.fragment.adapter.MeetListAdapter;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.MainPageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.widget.xlistview.EXListView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 -：名医会诊
 */
@SuppressLint("InflateParams")
public class HomeMeetFragment extends BaseFragment {
    private EXListView mListView;
    private MeetListAdapter mAdapter;
    private int state;
    private int page = 0;
    private boolean isLoading;
    private int ctime;
    private int type = 4;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_home_meet, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        state = AppConfig.FIRST_REFRESH;
        mListView.fisrtRefresh();
        loadData(page);
    }

    @Override
    protected void initData() {
    }

    public void refresh() {
        if (!isLoading) {
            state = AppConfig.FIRST_REFRESH;
            mListView.fisrtRefresh();
            page = 0;
            isLoading = true;
            loadData(page);
        }
    }

    @Override
    protected void initView() {
        mListView = (EXListView) findViewById(R.id.xlistview);
        mAdapter = new MeetListAdapter(mActivity, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new EXListView.IXListViewListener() {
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
        mListView.setPullLoadEnable(false);

        mAdapter.setOnMeetClickListener(new MeetListAdapter.OnMeetClickListener() {

            @Override
            public void onJoin(CardDetailBean data) {
                if (((BaseFragmentActivity) mActivity).checkRelogin(-1, 0, 1, 2)) {
                    Intent intent = new Intent(mActivity, InnerWebActivity.class);
                    intent.putExtra("KEY_WEB_URL", data.getMeetingExt().getCheckUrl());
                    intent.putExtra("KEY_NAV_TITLE", "报名参会");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(CardDetailBean data) {
                Intent intent = new Intent(mActivity, MeetDetailActivity.class);
                intent.putExtra("KEY_DETAIL_ID", data.getId());
                startActivity(intent);
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }


    private void loadData(final int pageIndex) {
        if (state == AppConfig.FIRST_REFRESH || state == AppConfig.ON_REFRESH) {
            NetManager.getInstance().getHomeData2PageRefresh(ZenraRenApp.getToken(), ctime, type, new DefaultNetCallback(mActivity) {

                @Override
                public void success(int code, String msg, String result,
                                    JSONObject json, Object[] arguments) {
                    if (code == 0) {

                        MainPageBean data = new Gson().fromJson(result, MainPageBean.class);
                        if (data != null) {
                            mAdapter.updateData(data.getCardList(), true);
                        }
                        ctime = data.getCtime();
                        mListView.setPullLoadEnable(!data.getCardList().isEmpty());
                        try {
                            AppCache.getInstance(mActivity).setHomeCardInfo(ZenraRenApp.uid, type, json.getJSONObject("result"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.toast(mActivity, msg);
                    }
                    onComplete(mListView, state, DateTimeUtil.formatUnix(ctime));
                    isLoading = false;
                }

                @Override
                public void error(String msg) {
                    if (page == 0 && ZenraRenApp.getUid() != null) {
                        MainPageBean data = AppCache.getInstance(mActivity).getHomeCardInfo(ZenraRenApp.uid, type);
                        if (data != null) {
                            ctime = data.getCtime();
                            mAdapter.updateData(data.getCardList(), true);
                        }
                    }
                    onComplete(mListView, state,
                            ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
                    isLoading = false;
                }
            });
        } else {
            NetManager.getInstance().getHomeData2PageTurn(ZenraRenApp.getToken(), ctime, pageIndex, type, new DefaultNetCallback(mActivity) {
                @Override
                public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                    if (code == 0) {
                        MainPageBean data = new Gson().fromJson(result, MainPageBean.class);
                        mAdapter.updateData(data.getCardList(), false);
                        ctime = data.getCtime();
                        mListView.setPullLoadEnable(!data.getCardList().isEmpty());
                        page++;
                    } else {
                        ToastUtil.toast(mActivity, msg);
                    }
                    onComplete(mListView, state, DateTimeUtil.formatUnix(ctime));
                    isLoading = false;
                }

                @Override
                public void error(String msg) {
                    onComplete(mListView, state,
                            ctime <= 0 ? null : DateTimeUtil.formatUnix(ctime));
                    isLoading = false;
                }
            });
        }
    }
}
