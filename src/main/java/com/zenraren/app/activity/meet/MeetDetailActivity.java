/*
 * Shows a meeting card fetched by the id in the Intent: a banner image, a favorite toggle and a
 * share dialog in the nav bar, and a ViewPager of tab fragments kept in step with a TabView.
 * onCreate runs init, wires the nav bar and starts loadDetail. A successful response fills mData,
 * and updateView then builds the fragments. For accounts whose status is 1 and a card with a
 * non-empty roomId, it also enters a NetEase chat room. Leaving through back or the nav back
 * button exits that room and finishes. Meanwhile startTime, endTime and duration track how long
 * the screen is shown, and onDestroy reports that total for mData.
 */
package com.zenraren.app.activity.meet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.meet.fragment.MeetDiscussFragment;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.ShareDialog;
import com.zenraren.app.dialog.ShareListenerImpl;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.fragment.EmptyDiscussFragment;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.ReportCardTimeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LoadingLayout;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.TabView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MeetDetailActivity extends BaseFragmentActivity {

    public static final String KEY_DETAIL_ID = "KEY_DETAIL_ID";

    private NavView navView;

    private TabView topTab;

    private ViewPager mViewPager;

    private ImageView bgImg;

    private LoadingLayout loadingLayout;

    private String detailId;

    private String[] topTabArr;

    /**
     * Bounds of the current visible stretch in milliseconds. startTime is reset on each return
     * from the background, so only foreground time is summed.
     */
    private long startTime;
    private long endTime;

    /**
     * Accumulated visible time in whole seconds. It is summed over stretches and passed to
     * ReportCardTimeUtil in onDestroy.
     */
    private int duration = 0;

    /**
     * Chat room id taken from the card's meeting extension in updateView. logoutChatRoom and
     * clearChatRoom use it even when no detail has loaded and it is still null.
     */
    private String roomId;

    /**
     * Pending chat-room entry, cleared by onLoginDone once the SDK answers.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;

    /**
     * Set only when the discuss tab is a real MeetDiscussFragment. It stays null for accounts that
     * get EmptyDiscussFragment, and onBackPressed then skips it.
     */
    private MeetDiscussFragment messageFragment;

    /**
     * Pages of the ViewPager in MEET_TAB_FRAGMENTS order. Index 1 is the discuss tab, which
     * onActivityResult depends on.
     */
    private List<BaseFragment> fragments;

    private FragmentPagerAdapter mAdapter;

    private CardDetailBean mData;

    private LoadingDialog mLoadingDialog;

    private ShareDialog shareDialog;

    private DisplayImageOptions options;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_detail);
        init();
        initNav();
        loadingLayout.loading();
        loadDetail(detailId);
        // The first visible stretch starts here. Later stretches restart in onStart.
        startTime = System.currentTimeMillis();

    }

    @Override
    protected void onDestroy() {
        // Adds the last stretch, rounded to whole seconds: 2400 ms gives 2.4 + 0.5 = 2.9, cast to
        // 2, and 2600 ms gives 3. When isBackground is set, onStop has already counted up to
        // endTime and moved startTime there, so this adds only what lies between them. Otherwise
        // the stretch is measured up to now.
        if (isBackground) {
            duration += (int) ((float) (endTime - startTime) / 1000 + 0.5);
        } else {
            endTime = System.currentTimeMillis();
            duration += (int) ((float) (endTime - startTime) / 1000 + 0.5);
        }
        // Nothing is reported if the detail never loaded.
        if (mData != null) {
            ReportCardTimeUtil.reportCardTime(mContext, mData, duration);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Coming back from the background opens a new stretch and clears the inherited
        // isBackground flag, so the time spent away is not added.
        if (isBackground) {
            startTime = System.currentTimeMillis();
            isBackground = false;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // endTime is recorded on every stop. The stretch is added here only when isBackground is
        // already set; otherwise onDestroy measures up to its own call.
        endTime = System.currentTimeMillis();
        if (isBackground) {
            duration += (int) ((float) (endTime - startTime) / 1000 + 0.5);
            // Moving startTime to endTime keeps this stretch from being counted a second time in
            // onDestroy.
            startTime = endTime;
        }
        super.onStop();
    }

    @Override
    protected void initData() {
        mLoadingDialog = new LoadingDialog(mContext);
        // The banner is cached in memory and on disk and fades in over 200 ms.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(200)).build();
        detailId = getIntent().getStringExtra(KEY_DETAIL_ID);
        topTabArr = getResources().getStringArray(R.array.meet_top_tabs);
        fragments = new ArrayList<>();
    }

    private void initNav() {
        navView = (NavView) findViewById(R.id.Nav);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.RightBtnIcon) {
                    // The toggle acts only when checkRelogin returns true and the detail has
                    // loaded. The current isFavors value decides which request is sent.
                    if (checkRelogin(0, 1, 2)) {
                        if (mData != null) {
                            if (mData.isFavors()) {
                                unfavorite(mData.getId());
                            } else {
                                favorite(mData.getId());
                            }
                        }
                    }
                } else if (type == NavView.NavBtnType.RightBtnIconDefault) {
                    // Share works even before the detail loads, because initShare gave
                    // ShareListenerImpl the detailId from the Intent.
                    shareDialog.show();
                }
            }

            @Override
            public void onBack() {
                logoutChatRoom();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the tab at index 1, and only when it is a real MeetDiscussFragment
        // with an input panel. With EmptyDiscussFragment there, nothing is forwarded.
        if (fragments.size() > 1 && fragments.get(1) instanceof MeetDiscussFragment && ((MeetDiscussFragment) fragments.get(1)).getInputPanel() != null) {
            ((MeetDiscussFragment) fragments.get(1)).getInputPanel().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView() {
        bgImg = (ImageView) findViewById(R.id.ImageView_img);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bgImg.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The banner fills the width and is a quarter of the screen width tall: a 1080-pixel-wide
        // screen gives 270.
        lp.height = ScreenUtil.getScreenWidth(this) / 4;

        topTab = (TabView) findViewById(R.id.TabView_top);
        topTab.updateTab(Arrays.asList(topTabArr));
        // Tab taps move the pager here, and page swipes move the tab in onPageSelected, so both
        // stay on the same index.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                topTab.setTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initLoadingLayout();
        initShare();
    }

    private void initShare() {
        shareDialog = new ShareDialog(mContext);
        shareDialog.setOnShareListener(new ShareListenerImpl(mContext, detailId));
    }

    private void initLoadingLayout() {
        loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
        loadingLayout.setOnLoadingLayoutListener(new LoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onReload() {
                loadDetail(detailId);
            }
        });
    }

    private void updateView(CardDetailBean data) {
        if (data != null) {
            setFavorite();
            // roomId is set from the meeting extension before any chat-room step below reads it.
            roomId = data.getMeetingExt().getChatId();
            List<String> pics = data.getPic();
            // The banner is the second picture, stored as a JSON string that is parsed into an
            // ImageBean. With fewer than two pictures the banner stays empty.
            if (pics != null && pics.size() > 1) {
                ImageBean imgBean = new Gson().fromJson(pics.get(1), ImageBean.class);
                ImageLoader.getInstance().displayImage(imgBean.getUrl(), bgImg, options);
            }
            // Only accounts with status 1 enter the chat room, and only when the card carries a
            // chat id.
            if (ZenraRenApp.account != null && ZenraRenApp.account.getStatus() == 1) {
                if (!TextUtil.isEmpty(roomId)) {
                    enterRoom(roomId);
                }
            }
            int i = 0;
            try {
                for (Class<?> clazz : AppConfig.MEET_TAB_FRAGMENTS) {
                    BaseFragment fragment;
                    // Fragments follow AppConfig.MEET_TAB_FRAGMENTS by index. When the account is
                    // missing or its status is not 1, the second slot gets EmptyDiscussFragment
                    // instead of the configured class. Every page receives the whole card under
                    // the key "data".
                    if (i == 1 && (ZenraRenApp.account == null || ZenraRenApp.account.getStatus() != 1)) {
                        fragment = new EmptyDiscussFragment();
                    } else {
                        fragment = (BaseFragment) clazz.newInstance();
                        if (fragment instanceof MeetDiscussFragment) {
                            messageFragment = (MeetDiscussFragment) fragment;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    i++;
                }
                mAdapter = new MeetFragmentPagerAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mAdapter);
                // An offscreen limit of size minus one keeps every page alive: with three tabs the
                // limit is 2, so no page is destroyed while swiping.
                mViewPager.setOffscreenPageLimit(fragments.size() - 1);
            } catch (InstantiationException e) {
                // If reflection fails, the error is only printed and the pager is left without an
                // adapter.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadDetail(String detailId) {
        NetManager.getInstance().getDetail(ZenraRenApp.getToken(), detailId, new DefaultNetCallback(this) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                // Code 0 means success. Any other code switches the loading layout to its retry
                // state, whose onReload calls loadDetail again, and shows the server's message.
                if (code == 0) {
                    mData = JsonUtil.fromJson(result, CardDetailBean.class);
                    updateView(mData);
                    loadingLayout.hide();
                } else {
                    loadingLayout.reload();
                    ToastUtil.toast(MeetDetailActivity.this, msg);
                }
            }

            @Override
            public void error(String err) {
                // Network errors get the base callback's handling first, then the retry state.
                super.error(err);
                loadingLayout.reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // messageFragment gets the first chance at back. Only an unconsumed back press runs
        // logoutChatRoom, which finishes the screen.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
            logoutChatRoom();
        }
    }


    /**
     * Serves pages straight from fragments, so the list must be complete before the adapter is
     * set, as updateView does.
     */
    class MeetFragmentPagerAdapter extends FragmentPagerAdapter {

        public MeetFragmentPagerAdapter(FragmentManager fm) {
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

    private void enterRoom(String roomId) {
        // Entry goes through the NetEase NIM chat-room service. The returned future is kept in
        // enterRequest until one of the callbacks fires.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                // The member record gets the room id from the result before it is cached as this
                // user's own member.
                ChatRoomInfo roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);

            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                // Codes 13003 and 404 get their own messages, and any other code is shown raw.
                // Every failure closes the screen.
                if (code == 13003) {
                    ToastUtil.toast(MeetDetailActivity.this, "你已被拉入黑名单，不能再进入");
                } else if (code == 404) {
                    ToastUtil.toast(MeetDetailActivity.this, "聊天室不存在");
                } else {
                    ToastUtil.toast(MeetDetailActivity.this, "enter chat room failed, code=" + code);
                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                // An exception also closes the screen after showing its message.
                onLoginDone();
                ToastUtil.toast(MeetDetailActivity.this, "enter chat room exception, e=" + exception.getMessage());
                finish();
            }
        });
    }

    /**
     * Exits the room on the SDK side, then drops the cached members for it and finishes. Both back
     * paths run it whether or not the room was entered.
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    /**
     * Unlike logoutChatRoom, this does not call exitChatRoom. It only clears the room cache and
     * finishes.
     */
    public void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }

    /**
     * Shared by all three enter callbacks: drops the finished request and dismisses the
     * DialogMaker progress dialog.
     */
    private void onLoginDone() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void setFavorite() {
        if (mData != null) {
            // The nav icon follows mData.isFavors and is refreshed after each successful toggle.
            navView.setNavRightIcon(mData.isFavors() ? R.drawable.favorite_icon : R.drawable.unfavorite_icon);
        }
    }

    private void favorite(String cardId) {
        // The loading dialog is shown here and handed to DefaultNetCallback with the request. The
        // local flag changes only after the server returns code 0, so a failed request leaves the
        // icon as it was.
        mLoadingDialog.show();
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
        // Mirrors favorite: on code 0 the flag is cleared and the icon refreshed; on any other
        // code the server's message is shown.
        mLoadingDialog.show();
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
}
