/*
 * Shows one course's detail screen. It loads the record by the id from the launching intent,
 * builds the tab pages and chat room once, and plays the course video or shows its pictures.
 * onResume calls loadDetail on every resume; the first successful load runs updateView, and every
 * successful load runs updateVideo. Local broadcasts about audio playback and recording pause and
 * resume the video through the isPlayChange, isAudioPlay and isRecording flags. startTime, endTime
 * and duration measure viewing seconds across onStart, onStop and onDestroy, and the total is
 * reported when the screen is destroyed.
 */
package com.zenraren.app.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.FullVideoActivity;
import com.zenraren.app.activity.course.fragment.CourseDiscussFragment;
import com.zenraren.app.activity.meet.fragment.MeetDiscussFragment;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.ShareDialog;
import com.zenraren.app.dialog.ShareListenerImpl;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.fragment.EmptyDiscussFragment;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ConnectionUtil;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.util.ReportCardTimeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LoadingLayout;
import com.zenraren.app.view.LoadingLayout.OnLoadingLayoutListener;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.TabView;
import com.zenraren.app.widget.InputWindowListener;
import com.zenraren.app.widget.layout.SizeListentLinearLayout;
import com.zenraren.app.widget.video.VideoView;
import com.google.gson.Gson;
import com.netease.nim.chatroom.cache.ChatRoomMemberCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CourseDetailActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the detail id, which is read in initData and used by loadDetail and the
     * share listener.
     */
    public static final String KEY_DETAIL_ID = "KEY_DETAIL_ID";

    /** 开始播放 **/
    public static final int FLAG_AUDIO_PLAY_START = 1;
    /** 结束播放 **/
    public static final int FLAG_AUDIO_PLAY_END = 2;
    /** 开始录音 **/
    public static final int FLAG_AUDIO_RECORD_START = 3;
    /** 结束录音 **/
    public static final int FLAG_AUDIO_RECORD_END = 4;
    /**
     * Tab titles from the course_top_tabs array; initIndicator divides the screen width by this
     * array's length, so the array must not be empty.
     */
    private String[] topTabArr;

    private TabView topTab;
    private View indicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Pages built by updateView and read by the pager adapter; index 0 is the discussion page, or
     * an EmptyDiscussFragment for users without status 1.
     */
    private List<BaseFragment> fragments;

    /** 存储聊天室消息 **/
    private MeetDiscussFragment messageFragment;

    /**
     * Indicator width in pixels; indicatorSpace is the gap on each side, so each tab slot spans
     * indicatorW + 2 * indicatorSpace.
     */
    private int indicatorW;
    private int indicatorSpace;
    private int preIndex;

    private LoadingDialog mLoadingDialog;
    private ShareDialog shareDialog;
    private String detailId;
    private CardDetailBean mData;
    private NavView navView;

    /**
     * Stays true until the first successful load, so the tabs, chat room and loading layout are
     * set up only once; later loads only refresh the video.
     */
    private boolean firstIn = true;
    private LoadingLayout loadingLayout;

    private VideoView video;
    /** 是否已经在播放视频中 **/
    private boolean isAudioPlay;
    /** 是否在录音中 **/
    private boolean isRecording = false;

    /** 视频播放状态是否因音频播放或录音而被切换 **/
    private boolean isPlayChange = false;
    /** 视频播放的位置 **/
    private int position;
    private boolean isFullScreen = false; // 是否是全屏状态

    private ConfirmDialog dialog;

    /** 数据统计 **/
    private long startTime;
    private long endTime;
    private int duration = 0;

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    /**
     * Pending chat room enter request, cleared by onLoginDone when any outcome arrives.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    /**
     * Chat room id taken from the detail data in updateView and reused when leaving the room and
     * clearing its member cache.
     */
    private String roomId;

    private boolean isAllowMobile = false; // 非WIFI下是否允许播放

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to the screen refetches the detail and reapplies
        // the video with the position saved in onPause.
        loadDetail(detailId);
    }

    @Override
    protected void onPause() {
        // Saving the position here lets updateVideo, which runs after the reload in onResume, seek
        // back to the same point.
        position = video.getPosition(); // 在此处记录一下播放位置
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        // Order matters: initData sets topTabArr and detailId, which initIndicator and initShare
        // in initView read, and initView assigns loadingLayout before loading() is called below.
        initData();
        initView();
        initNav();

        loadingLayout.loading();
        // Starts the first viewing interval; onStart, onStop and onDestroy continue the count.
        startTime = System.currentTimeMillis();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 控制音乐播放广播
        intentFilter = new IntentFilter();
        localReceiver = new LocalReceiver();
        intentFilter.addAction("com.zenraren.mybroadcast.PlayAudio");
        // Registered for the life of the activity and unregistered in onDestroy.
        registerLocalBroadcast(true);

        // 添加ViewPager布局高度变化的监听器
        listenerViewPageSizeChange();
    }

    /**
     * 监听话题ViewPageFragment高度变化
     */
    private void listenerViewPageSizeChange() {
        // When the soft keyboard closes, the video height is set back to three quarters of the
        // screen width, dividing before multiplying: for a width of 1082 px, 1082 / 4 = 270, times
        // 3 gives 810.
        SizeListentLinearLayout viewPagerParentsLl = (SizeListentLinearLayout) findViewById(R.id.LinearLayout_viewpager_parents);
        viewPagerParentsLl.setInputWindowListener(new InputWindowListener() {

            @Override
            public void show() {

            }

            @Override
            public void hidden() {
                // 恢复视频区域高度
                LayoutParams lp = (LayoutParams) video.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = ScreenUtil.getScreenWidth(mContext) / 4 * 3;
            }
        });
    }

    // 视频播放事件广播
    private void registerLocalBroadcast(boolean register) {
        // true registers the receiver with the in-app local broadcast manager and false
        // unregisters it; the filter only accepts the PlayAudio action.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        if (register) {
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        } else {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Keeps the video and voice audio from playing together: audio playback and recording pause
     * the video, and their end events resume it only if it had been playing before.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Works out whether the video was playing before any interruption. Trace: the video is
            // playing and PLAY_START arrives, so isPlayChange is false and isAudioPlay becomes
            // true; the video pauses and isPlayChange flips to true. On PLAY_END, isAudioPlay =
            // !isPlaying() = true, so the video restarts and isPlayChange flips back to false.
            isAudioPlay = isPlayChange ? !video.mVideo.isPlaying() : video.mVideo.isPlaying();

            int playAudioFlag = intent.getIntExtra("isPlayAudioFlag", 0);
            switch (playAudioFlag) {
                case FLAG_AUDIO_PLAY_START:
                    if (video.mVideo.isPlaying()) {
                        video.mVideo.pause();
                        // Every pause or start done here flips the flag, so a pause followed by a
                        // resume leaves it false again.
                        isPlayChange = isPlayChange ? false : true;
                    }
                    break;

                case FLAG_AUDIO_PLAY_END:
                    // Playback ending does not resume the video while a recording is active;
                    // RECORD_END then handles the resume.
                    if (!isRecording && isAudioPlay && !video.mVideo.isPlaying()) {
                        video.mVideo.start();
                        isPlayChange = isPlayChange ? false : true;
                    }
                    break;

                case FLAG_AUDIO_RECORD_START:
                    isRecording = true;

                    if (video.mVideo.isPlaying()) {
                        video.mVideo.pause();
                        isPlayChange = isPlayChange ? false : true;
                    }

                    break;

                case FLAG_AUDIO_RECORD_END:
                    isRecording = false;

                    if (isAudioPlay && !video.mVideo.isPlaying()) {
                        video.mVideo.start();
                        isPlayChange = isPlayChange ? false : true;
                    }

                    break;
                default:
                    break;
            }

            // 根据是否播放来设置播放按钮的显示
            video.mPlay.setImageResource(video.mVideo.isPlaying() ? R.drawable.video_btn_stop : R.drawable.video_btn_play);
        }
    }

    @Override
    protected void onDestroy() {
        registerLocalBroadcast(false);

        // If the activity went to the background, onStop already added the elapsed time and set
        // startTime to endTime, so this adds 0. Otherwise the current interval is closed now. The
        // division is integer division, so 2999 ms gives 2, plus 0.5 is 2.5, which casts to 2.
        if (isBackground) {
            duration += (int) ((endTime - startTime) / 1000 + 0.5f);
        } else {
            endTime = System.currentTimeMillis();
            duration += (int) ((endTime - startTime) / 1000 + 0.5f);
        }

        // Nothing is reported if no detail was ever loaded.
        if (mData != null) {
            ReportCardTimeUtil.reportCardTime(mContext, mData, duration);
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Opens a new viewing interval when returning from the background; the time spent in the
        // background is not counted.
        if (isBackground) {
            startTime = System.currentTimeMillis();
            isBackground = false;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // When isBackground is already set at stop time, the elapsed seconds are added and
        // startTime moves to endTime, so onDestroy does not count them again.
        endTime = System.currentTimeMillis();
        if (isBackground) {
            duration += (int) ((endTime - startTime) / 1000 + 0.5f);
            startTime = endTime;
        }
        super.onStop();
    }

    @Override
    protected void initData() {
        mLoadingDialog = new LoadingDialog(mContext);
        detailId = getIntent().getStringExtra(KEY_DETAIL_ID);
        topTabArr = getResources().getStringArray(R.array.course_top_tabs);
        fragments = new ArrayList<BaseFragment>();
    }

    @Override
    protected void initView() {
        // Must run first: it assigns the video field that the full-screen listener and the
        // broadcast receiver use, and it hides the view until updateVideo shows it.
        initVideoSize();

        // 顶部导航条
        topTab = (TabView) findViewById(R.id.TabView_top);
        topTab.updateTab(Arrays.asList(topTabArr));
        // Tapping a tab scrolls the pager to that page; the pager's selection callback then moves
        // the indicator and highlights the tab.
        topTab.setOnTabChangeListener(new TabView.OnTabChangeListener() {

            @Override
            public void onTabChange(int position) {
                mViewPager.setCurrentItem(position, true);
            }
        });
        topTab.setTab(0);

        mViewPager = (ViewPager) findViewById(R.id.Viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                startIndicatorAnimation(position, preIndex);
                topTab.setTab(position);
                // Hides the keyboard on every page change, so an input opened on one page does not
                // stay over the next one.
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initIndicator();
        video.setOnVideoListener(new VideoView.OnVideoListener() {

            @Override
            public boolean onFullScreen(boolean flag) {
                isFullScreen = !isFullScreen;
                showFullScreen(isFullScreen);
                return isFullScreen;
            }
        });
        initShare();
        initLoadingLayout();
    }

    /**
     * Hides the nav bar and switches to landscape with a full-height video in full screen;
     * otherwise shows the nav bar, uses portrait, and sets the height to 3/4 of the width. The
     * keyboard is hidden only when entering full screen, and only if the message field is an
     * EditText.
     */
    private void showFullScreen(boolean isFullSreen) {
        findViewById(R.id.Nav).setVisibility(isFullSreen ? View.GONE : View.VISIBLE);
        setRequestedOrientation(isFullSreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LayoutParams lp = (LayoutParams) video.getLayoutParams();
        lp.height = isFullSreen ? LayoutParams.MATCH_PARENT : ScreenUtil.getScreenWidth(CourseDetailActivity.this) / 4 * 3;

        if (isFullSreen) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = findViewById(R.id.editTextMessage);
            if (view != null && view instanceof EditText) {
                imm.hideSoftInputFromWindow(((EditText) view).getWindowToken(), 0);
            }
        }
    }

    /**
     * true shrinks the video to a quarter of the screen width and false sets it to three quarters;
     * on a 1080 px width that is 270 or 810 px.
     */
    public void togglerVideoView(boolean state) {
        LayoutParams lp = (LayoutParams) video.getLayoutParams();

        if (state) { // 收缩 1/4
            lp.height = ScreenUtil.getScreenWidth(mContext) / 4;
        } else { // 展开到 3/4
            lp.height = ScreenUtil.getScreenWidth(mContext) * 3 / 4;
        }
    }

    private void initNav() {
        navView = (NavView) findViewById(R.id.Nav);
        navView.setOnNavListener(new NavView.OnNavListener() {

            @Override
            public void onClick(NavBtnType type) {
                // Favorite toggling only happens when checkRelogin passes and a detail is loaded;
                // it calls the server, and the icon changes only after that call succeeds.
                if (type == NavBtnType.RightBtnIcon) {
                    if (checkRelogin(new Integer[]{0, 1, 2})) {
                        if (mData != null) {
                            if (mData.isFavors()) {
                                unfavorite(mData.getId());
                            } else {
                                favorite(mData.getId());
                            }
                        }
                    }
                } else if (type == NavBtnType.RightBtnIconDefault) {
                    shareDialog.show();
                }
            }

            @Override
            public void onBack() {
                // Back in the nav bar leaves the chat room, which also finishes the activity.
                logoutChatRoom();
            }
        });
    }

    private void initShare() {
        shareDialog = new ShareDialog(mContext);
        // Uses detailId, so initData must already have run.
        shareDialog.setOnShareListener(new ShareListenerImpl(mContext, detailId));
    }

    private void initLoadingLayout() {
        loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
        loadingLayout.setOnLoadingLayoutListener(new OnLoadingLayoutListener() {

            @Override
            public void onReload() {
                // Retry after a failed first load goes through the same path as onResume.
                loadDetail(detailId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed first to the discussion page's input panel, if page 0 is a
        // CourseDiscussFragment, before this activity handles its own request codes.
        if (fragments.size() > 0) {
            if (fragments.get(0) instanceof CourseDiscussFragment) {
                ((CourseDiscussFragment) fragments.get(0)).getInputPanel().onActivityResult(requestCode, resultCode, data);
            }
        }

        switch (requestCode) {
            // Full-screen playback returns the playback position under "data".
            // The video is resized and hidden, then shown again by updateVideo.
            case FullVideoActivity.REQ_VIDOE:
                if (resultCode == RESULT_OK) {
                    position = data.getIntExtra("data", 0); // 得到全屏播放位置，并刷新位置
                    initVideoSize();
                    updateVideo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called only on the first successful load. It enters the chat room for status 1 accounts,
     * builds the tab fragments and installs a new adapter.
     */
    private void updateView(CardDetailBean data) {
        if (data == null) {
            return;
        }

        setFavorite();

        // getClassExt is dereferenced without a check, so the detail must carry class data.
        roomId = data.getClassExt().getChatId();
        if (ZenraRenApp.account != null && ZenraRenApp.account.getStatus() == 1) {
            if (!TextUtil.isEmpty(roomId)) {
                enterRoom(roomId);
            }
        }

        try {
            int i = 0;
            fragments.clear();
            // One fragment per class in AppConfig.COURSE_TAB_FRAGMENTS. Each is created by
            // reflection with newInstance, and the first is replaced for users who are not logged
            // in or whose status is not 1.
            for (Class<?> clazz : AppConfig.COURSE_TAB_FRAGMENTS) {

                BaseFragment fragment;
                if (i == 0 && (ZenraRenApp.account == null || ZenraRenApp.account.getStatus() != 1)) {
                    fragment = new EmptyDiscussFragment();
                } else {
                    fragment = (BaseFragment) clazz.newInstance();
                    if (fragment instanceof MeetDiscussFragment) {
                        // Kept so that onBackPressed can let the message page consume the back
                        // key.
                        messageFragment = (MeetDiscussFragment) fragment;
                    }
                }

                Bundle bundle = new Bundle();
                // Each page gets the whole detail bean under "data".
                bundle.putSerializable("data", data);
                fragment.setArguments(bundle);
                fragments.add(fragment);

                i += 1;
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mAdapter = new CourseFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Opens on the second page (index 1), not the discussion page.
        mViewPager.setCurrentItem(1); // 默认显示第二个Fragment
    }

    private void updateVideo() {
        // The Wi-Fi warning dialog is created once and reused. Confirm starts playback at the
        // saved position and sets isAllowMobile so later calls play without asking; cancel closes
        // the screen.
        if (dialog == null) {
            dialog = new ConfirmDialog(mContext);
            dialog.setTitleTxt("目前网络状态为非Wifi状态");
            dialog.setTitleShowable(true);
            dialog.setCancelable(false);
            dialog.setMessage("点击确定继续观看,取消返回上一页");
            dialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {

                @Override
                public void onConfirm() {
                    // 接着网络加载视频
                    video.playVideo();
                    video.setPosition(position);
                    isAllowMobile = true; // 允许移动网络播放
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }

        // 判断是否在WIFI环境，否则显示提示dialog
        int netype = ConnectionUtil.GetNetype(mContext);
        if (mData != null) {
            // 获取课程视频地址
            String url = mData.getClassExt().getVideo();
            int status = mData.getClassExt().getStatus();

            if (video.getVisibility() != View.VISIBLE) {
                // Undoes the hiding done by initVideoSize.
                video.setVisibility(View.VISIBLE);
            }

            // Status 0 shows pictures instead of video: each entry in the pic list is a JSON
            // string parsed into an ImageBean, and its url is used. If the list is null, no images
            // are set.
            if (status == 0) {
                // 当课程视频未上传时显示课程图片，调用VideoView的setImgs（List<String> imgs)显示图片
                List<String> pics = mData.getPic();
                List<String> imgs = new ArrayList<String>();
                if (pics != null) {
                    for (String pic : pics) {
                        ImageBean imgBean = new Gson().fromJson(pic, ImageBean.class);
                        imgs.add(imgBean.getUrl());
                    }
                    video.setImgs(imgs);
                }
            } else if (status == 1) { // 课程视频正在直播
                if (!TextUtil.isEmpty(url)) { // 判断视频URL是否为空
                    video.setVideoPath(url);
                    long sysTime = mData.getSysTime(); // 得到系统时间
                    long startTime = NumberUtil.toLong(mData.getClassExt().getStartTime(), 0L); // 得到课程播放时间
                    long duration = NumberUtil.toLong(mData.getClassExt().getDuration(), 0L); // 得到课程时长
                    // Live case. The stream plays only while the elapsed time fits in the course
                    // duration. With sysTime 1000, start 940 and duration 3600, elapsed is 60 ≤
                    // 3600, so playback seeks to 60 * 1000 = 60000. If more time has passed than
                    // the duration, nothing plays.
                    if ((sysTime - startTime) <= duration) { // 当系统时间-课程开始播放时间<=课程时长时，满足直播条件，开始直播
                        // 自动滑动到视频直播位置
                        position = (int) (sysTime - startTime) * 1000;
                        video.setPosition(position);
                        video.setIsLivingState(true); // 设置视频为直播状态
                        if (netype == 0 && !isAllowMobile) { // 在非WIFI环境下显示提示框
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                        } else { // 在WIFI环境下直接播放视频
                            video.playVideo();
                            video.setPosition(position);
                        }
                    }
                }
            } else { // 课程视频已上传

                // Any other status is a recorded video, which resumes from the saved position,
                // after the same network check.
                if (!TextUtil.isEmpty(url)) { // 判断视频URL是否为空
                    video.setVideoPath(url);

                    if (netype == 0 && !isAllowMobile) { // 在非WIFI环境下显示提示框
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    } else { // 在WIFI环境下直接播放视频
                        video.playVideo();
                        video.setPosition(position);
                    }
                }
            }

        }
    }

    private void initIndicator() {
        indicator = findViewById(R.id.Indicator);

        indicatorSpace = ScreenUtil.dip2px(this, 8);
        // For example, if 8 dp is 24 px, a 1080 px screen with 3 tabs gives 1080 / 3 - 48 = 312
        // px.
        indicatorW = ScreenUtil.getScreenWidth(this) / topTabArr.length - 2 * indicatorSpace;

        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.width = indicatorW;
        lp.leftMargin = indicatorSpace;
    }

    /**
     * Serves the fragments list as it is when the adapter is built; updateView creates a new
     * adapter after refilling the list.
     */
    class CourseFragmentPagerAdapter extends FragmentPagerAdapter {
        public CourseFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void startIndicatorAnimation(int toIndex, int fromIndex) {
        // The start x is fromIndex * (indicatorW + 2 * indicatorSpace) + indicatorSpace, and the
        // end x is toIndex times the same slot width. With a width of 312 and a gap of 24, a move
        // from 0 to 1 runs from 24 to 360. setFillAfter keeps the indicator where the animation
        // ends.
        TranslateAnimation anim = new TranslateAnimation(fromIndex * (indicatorW + indicatorSpace * 2) + indicatorSpace, toIndex * (indicatorW + indicatorSpace * 2), 0, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        indicator.startAnimation(anim);
    }

    private void loadDetail(String detailId) {
        // Result code 0 means success: the bean is replaced on every load, and the view is built
        // only on the first one. Failures show the reload state only before the first success;
        // later failures leave the screen as it is.
        NetManager.getInstance().getDetail(ZenraRenApp.getToken(), detailId, new DefaultNetCallback(this) {

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    mData = JsonUtil.fromJson(result, CardDetailBean.class);
                    if (firstIn) {
                        updateView(mData);

                        loadingLayout.hide();
                        firstIn = false;
                    }
                    updateVideo(); // 更新视频
                } else {
                    if (firstIn) {
                        loadingLayout.reload();
                        ToastUtil.toast(CourseDetailActivity.this, msg);
                    }
                }
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                if (firstIn) {
                    loadingLayout.reload();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the system status bar over the video; portrait shows it again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当屏幕水平方向时全屏显示
            video.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 当屏幕竖直方向时恢复正常显示
            video.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 全屏时退出全屏，否则先交给消息页处理返回键，再退出聊天室
     */
    @Override
    public void onBackPressed() {
        // Back first leaves full screen. Otherwise the message page may consume the key; if it
        // does not, the chat room is exited, which also finishes the activity.
        if (isFullScreen) {
            isFullScreen = false;
            showFullScreen(isFullScreen);
        } else {
            if (messageFragment == null || !messageFragment.onBackPressed()) {
                super.onBackPressed();
                logoutChatRoom();
            }
        }
    }

    // ///////////////////////////////////////////
    // ////////////聊天室相关逻辑(进入，退出等)////////////
    // ///////////////////////////////////////////

    /**
     * 进入聊天室
     */
    private void enterRoom(String roomId) {
        // The request is kept in enterRequest until a callback arrives. Failures and exceptions
        // show a toast and finish the activity; success sets the member's room id from the room
        // info.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {

            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                ChatRoomInfo roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();

                // Codes 13003 and 404 have their own messages; any other code shows the raw value.
                if (code == 13003) { // 您已被拉入黑名单;
                    ToastUtil.toast(CourseDetailActivity.this, "你已被拉入黑名单，不能再进入");
                } else if (code == 404) {
                    ToastUtil.toast(CourseDetailActivity.this, "聊天室不存在");
                } else {
                    ToastUtil.toast(CourseDetailActivity.this, "enter chat room failed, code=" + code);
                }

                finish();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                ToastUtil.toast(CourseDetailActivity.this, "enter chat room exception, e=" + exception.getMessage());
                finish();
            }
        });
    }

    /**
     * 注销聊天室
     */
    private void logoutChatRoom() {
        // Leaves the room and then clears its cache, which finishes the activity, so every caller
        // ends the screen.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    /**
     * Clears the cached members for the current roomId and closes the activity.
     */
    public void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }

    /**
     * Runs on success, failure and exception alike, so the progress dialog is always dismissed.
     */
    private void onLoginDone() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void setFavorite() {
        if (mData == null)
            return;
        // The icon follows the loaded isFavors flag; with no data, the icon is left unchanged.
        navView.setNavRightIcon(mData.isFavors() ? R.drawable.favorite_icon : R.drawable.unfavorite_icon);
    }

    private void favorite(String cardId) {
        mLoadingDialog.show();
        // The loading dialog is shown before the request and passed to the callback; on code 0 the
        // local flag and icon switch to favorited, otherwise the server message is shown.
        NetManager.getInstance().favoritCard(ZenraRenApp.getToken(), cardId, new DefaultNetCallback(mContext, mLoadingDialog) {

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    if (mData != null) {
                        mData.setFavors(true);
                        setFavorite();
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }

    private void unfavorite(String cardId) {
        mLoadingDialog.show();
        // Mirror of favorite: on code 0 the local flag and icon switch back to not favorited,
        // otherwise the server message is shown.
        NetManager.getInstance().unfavoritCard(ZenraRenApp.getToken(), cardId, new DefaultNetCallback(mContext, mLoadingDialog) {

            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    if (mData != null) {
                        mData.setFavors(false);
                        setFavorite();
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }

    /**
     * Looks up the video view again, hides it and sets its size to full width by 3/4 of the screen
     * width. It runs at startup and after returning from full-screen playback, and updateVideo
     * shows the view again.
     */
    private void initVideoSize() {
        video = (VideoView) findViewById(R.id.VideoView);
        video.setVisibility(View.INVISIBLE);

        LayoutParams lp = (LayoutParams) video.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtil.getScreenWidth(CourseDetailActivity.this) / 4 * 3;
    }

}
