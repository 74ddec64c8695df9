package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisMainActivity;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.TabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页界面
 *
 */
public class HomeFragment extends BaseFragment {
    private View mRootView;
    private TabView topTab;
    String isDiagnosis = "0";
    private String[] topTabArr;
    private ViewPager mViewPager;
    private View indicator;
    private int indicatorW, indicatorSpace;
    private int preIndex;
    private List<BaseFragment> fragments;
    private FragmentPagerAdapter mAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_main, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isDiagnosis = SharedPreferencesUtil.get(mActivity, "KEY_IS_DIAGNOSIS_STRING", "0");
        //是否开启诊断功能
        findViewById(R.id.RelativeLayout_diagnosis_tip).setVisibility(!"0".equals(isDiagnosis) ? View.VISIBLE : View.GONE);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updataDiagnosisable() {
        if (mActivity != null) {//是否开启诊断功能
            isDiagnosis = SharedPreferencesUtil.get(mActivity, "KEY_IS_DIAGNOSIS_STRING", "0");
            findViewById(R.id.RelativeLayout_diagnosis_tip).setVisibility(!"0".equals(isDiagnosis) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initData() {
        topTabArr = getResources().getStringArray(R.array.main_top_tabs);
        fragments = new ArrayList<BaseFragment>();

        try {
            for (Class<?> clazz : AppConfig.HOME_TAB_FRAGMENTS) {
                fragments.add((BaseFragment) clazz.newInstance());
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initView() {
        topTab = (TabView) findViewById(R.id.TabView_top);
        topTab.updateTab(Arrays.asList(topTabArr));
        topTab.setOnTabChangeListener(new TabView.OnTabChangeListener() {

            @Override
            public void onTabChange(int position) {
                mViewPager.setCurrentItem(position, true);
            }
        });
        topTab.setTab(0);
        mViewPager = (ViewPager) findViewById(R.id.Viewpager);
        mAdapter = new MainFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //滑动位置
                startIndicatorAnimation(position, preIndex);
                //切换Tab
                topTab.setTab(position);
                preIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setOffscreenPageLimit(4);
        initIndicator();

        //nav
        initNav();
    }

    private void initIndicator() {
        indicator = findViewById(R.id.Indicator);
        indicatorSpace = ScreenUtil.dip2px(mActivity, 8);
        indicatorW = ScreenUtil.getScreenWidth(mActivity)
                / topTabArr.length - indicatorSpace * 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        lp.width = indicatorW;
        lp.leftMargin = indicatorSpace;
    }

    private void startIndicatorAnimation(int toIndex, int fromIndex) {
        TranslateAnimation anim = new TranslateAnimation(indicatorSpace
                + fromIndex * (indicatorW + indicatorSpace * 2), toIndex
                * (indicatorW + indicatorSpace * 2), 0, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        indicator.startAnimation(anim);
    }

    class MainFragmentPagerAdapter extends FragmentPagerAdapter {

        public MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

    }

    public void refresh() {
        if (fragments.size() >= mViewPager.getCurrentItem()) {
            Fragment fragment = fragments.get(mViewPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof BaseMainItemFragment) {
                    ((BaseMainItemFragment) fragment).refresh();
                } else if (fragment instanceof HomeMeetFragment) {
                    ((HomeMeetFragment) fragment).refresh();
                } else if (fragment instanceof HomeCourseFragment) {
                    ((HomeCourseFragment) fragment).refresh();
                }
            }
        }
    }

    //未读数据统计
    public void initUnReadDiagnosisMsgCount(int diagnosisUnreadNum) {
        if (mRootView != null) {
            mRootView.findViewById(R.id.TextView_message_tip).setVisibility(diagnosisUnreadNum > 0 ? View.VISIBLE : View.GONE);
            if (diagnosisUnreadNum > 0) {
                ((TextView) mRootView.findViewById(R.id.TextView_message_tip)).setText(String.valueOf(diagnosisUnreadNum));
            }
        }

    }

    private void initNav() {
        findViewById(R.id.RelativeLayout_diagnosis_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof MainActivity) {
                    MainActivity activity = ((MainActivity) mActivity);
                    isDiagnosis = SharedPreferencesUtil.get(mActivity, "KEY_IS_DIAGNOSIS_STRING", "0");
                    activity.startDiagnosisMainActivity(isDiagnosis.equals("1"));
                }
            }
        });
        NavView nav = (NavView) findViewById(R.id.Nav);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onClick(NavView.NavBtnType type) {
                DiagnosisMainActivity.start(mActivity);
            }
        });
    }
}
