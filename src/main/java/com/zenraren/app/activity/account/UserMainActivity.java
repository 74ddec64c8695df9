/*
 * Shows one user's profile page. The user id comes from the KEY_UID extra, or falls back to the
 * logged-in user. The header is drawn first from AppCache and then from the network. The user's
 * cards are loaded page by page into a UserMainView list. Clicks from the list, nav bar and header
 * lead to detail screens or to like, course join, chat, follow and blacklist requests, each sent
 * through NetManager with a DefaultNetCallback. The fields auth, isFans, state and page are shared
 * by these callbacks, and state tells the card callback whether to replace or append the list.
 */
package com.zenraren.app.activity.account;

import android.content.Intent;
import android.os.Bundle;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.ImageBrowserActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.activity.view.UserMainView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.MenuBlackDialog;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.BannerBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.model.UserSelfMainBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.session.SessionHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户首页
 */
public class UserMainActivity extends BaseActivity{
    /**
     * Id of the profile owner; set once in initData and passed to loadAuthor and to every loadInfo
     * page request.
     */
    private String uid;
    /**
     * Zero-based page index of the card list; initData resets it to 0 and each load-more
     * increments it before the call, so the second page requested is 1.
     */
    private int page = 0;
    private UserMainView mainView;
    private LoadingDialog mLoadingDialog;
    /**
     * Header data for the profile; starts from the cache, is replaced when loadAuthor succeeds,
     * and is changed in place by the follow and blacklist callbacks before they redraw.
     */
    private AuthorBean auth;
    /**
     * Either AppConfig.FIRST_REFRESH or AppConfig.ON_LOAD; read inside loadInfo's callback to
     * decide whether new cards replace the list or are appended.
     */
    private int state;
    private NavView nav;
    /**
     * Menu behind the right nav button; its item at index 0 is relabelled between add and cancel
     * blacklist as the state changes.
     */
    private MenuBlackDialog singleMenu;

    public static final String KEY_UID = "KEY_UID";
    /**
     * Follow state as last reported by loadAuthor or a follow call; keeps the follower count from
     * changing twice when a follow or unfollow matches the current state.
     */
    private boolean isFans = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        // initView runs first because initData calls mainView and updateUserInfo, which need the
        // views and the menu dialog that initView builds.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        mLoadingDialog = new LoadingDialog(mContext);
        uid = getIntent().getStringExtra(KEY_UID);
        // An intent without KEY_UID opens the logged-in user's own page.
        if(uid == null){
            uid = ZenraRenApp.uid;
        }

        //获取用户详情
        loadAuthor(uid);
        //缓存的用户详情
        auth = AppCache.getInstance(mContext).getAuth(uid);
        // The cached author is shown at once while loadAuthor is still in flight; the network
        // result later overwrites auth and redraws.
        if(auth!=null){
            mainView.updateUserInfo(auth);
            updateUserInfo(auth);
        }
        /**获取首页数据**/
        state = AppConfig.FIRST_REFRESH;
        // First-page load: FIRST_REFRESH makes loadInfo's callback replace the list rather than
        // append to it.
        page = 0;
        mainView.fisrtRefresh();
        loadInfo(uid, page);
    }
    @Override
    protected void initView() {
        nav = (NavView) findViewById(R.id.Nav);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                // The menu opens only when checkRelogin returns true for the argument {1}.
                if(checkRelogin(new Integer[]{1})){
                    singleMenu.show();
                }
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        singleMenu = new MenuBlackDialog(mContext);
        singleMenu.setOnMenuListener(new MenuBlackDialog.OnMenuListener() {
            @Override
            public void onClick(MenuBlackDialog.MenuType type) {
                // Which blacklist request is sent follows auth.isInBlack(); the callback then
                // flips that flag and relabels the item, so the next tap sends the opposite
                // request.
                if(type == MenuBlackDialog.MenuType.BlackMenu){
                    if(auth.isInBlack()){
                        cancelBlack(auth.getId());
                    }else{
                        addBlack(auth.getId());
                    }
                }else if(type == MenuBlackDialog.MenuType.ReportMenu){
                    Intent intent = new Intent(mContext, ReportUserActivity.class);
                    intent.putExtra("KEY_AUTHOR", auth);
                    startActivity(intent);
                }
            }
        });
        mainView = (UserMainView) findViewById(R.id.MainView);
        // Load-more stays off until a page arrives; loadInfo turns it on only when that page held
        // at least one card.
        mainView.setPullLoadEnable(false);
        mainView.updateUserInfo(auth);
        mainView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // ON_LOAD makes the result append; page is incremented before the call, so
                // requests go 0, 1, 2 in order.
                state = AppConfig.ON_LOAD;
                loadInfo(uid, ++page);
            }
        });
        mainView.setOnViewListener(new OnViewListener() {
            @Override
            public void onItem(
                    ItemViewFactory.ViewType type,
                    int position,
                    ItemViewFactory.ClickType clickType,
                    Object obj) {
                if (clickType == ItemViewFactory.ClickType.Praise) {// 点赞
                    if(checkRelogin(new Integer[]{1})){
                        String token = ZenraRenApp.getToken();
                        if (obj != null) {
                            CardDetailBean d = (CardDetailBean) obj;
                            // A like is sent only for a card not yet liked; like() marks the card
                            // liked at once, so repeated taps are dropped while the request runs.
                            if (!d.isLike()) {
                                like(position, token, d);
                            }
                        }
                    }
                } else if (clickType == ItemViewFactory.ClickType.Name) {//点击用户昵称
                    // For Name clicks obj is the user id string itself, whereas ToUser passes the
                    // whole card and the id is read from its author.
                    if (obj != null) {
                        String uid = null;
                        if (obj != null) {
                            uid = (String) obj;
                        }
                        Intent intent = new Intent(mContext, UserMainActivity.class);
                        intent.putExtra(UserMainActivity.KEY_UID, uid);
                        startActivity(intent);
                    }
                } else if (clickType == ItemViewFactory.ClickType.ToUser) {//点击用户到个人页
                    if (obj != null) {
                        CardDetailBean d = (CardDetailBean) obj;
                        String uid = d.getAuthor().getId();
                        Intent intent = new Intent(mContext, UserMainActivity.class);
                        intent.putExtra(UserMainActivity.KEY_UID, uid);
                        startActivity(intent);
                    }
                } else if (clickType == ItemViewFactory.ClickType.Join) {//课程加入
                    if(checkRelogin(new Integer[]{1})){
                        if(obj != null){
                            CardDetailBean d = (CardDetailBean) obj;
                            join(d);
                        }
                    }
                } else if (clickType == ItemViewFactory.ClickType.Sign) {//会议报名
                    // Meeting sign-up accepts a wider set of checkRelogin codes than the other
                    // actions, then opens the card's check URL in the in-app web page.
                    if(checkRelogin(new Integer[]{-1, 0, 1, 2})){
                        if(obj != null){
                            CardDetailBean d = (CardDetailBean) obj;
                            Intent intent = new Intent(mContext, InnerWebActivity.class);
                            intent.putExtra("KEY_WEB_URL", d.getMeetingExt().getCheckUrl());
                            intent.putExtra("KEY_NAV_TITLE", "报名参会");
                            startActivity(intent);
                        }
                    }
                } else {
                    // Any other click opens a detail screen chosen by view type; only the generic
                    // detail is started for result, with request code 100, which onActivityResult
                    // uses to patch the card on return.
                    if (obj != null) {
                        CardDetailBean d = (CardDetailBean) obj;
                        if (type == ItemViewFactory.ViewType.Meet) {//会议
                            Intent i = new Intent(mContext, MeetDetailActivity.class);
                            i.putExtra("KEY_DETAIL_ID", d.getId());
                            startActivity(i);
                        } else if (type == ItemViewFactory.ViewType.Course) {//课程
                            Intent i = new Intent(mContext, CourseDetailActivity.class);
                            i.putExtra("KEY_DETAIL_ID", d.getId());
                            startActivity(i);
                        }else{
                            Intent intent = new Intent(mContext, BaseDetailActivity.class);
                            intent.putExtra("KEY_ID", d.getId());
                            startActivityForResult(intent, 100);
                        }
                    }
                }
            }
            @Override
            public void onBanner(int index, BannerBean data) {
            }
            @Override
            public void onImages(ItemViewFactory.ViewType type, int pos, int imgIndex, List<String> imgs) {
                if (imgs != null && !imgs.isEmpty()) {
                    Intent intent = new Intent(mContext,
                            ImageBrowserActivity.class);
                    intent.putExtra("KEY_IMGS", (Serializable) imgs);
                    intent.putExtra("KEY_IMG_INDEX", imgIndex);
                    startActivity(intent);
                }
            }
        });
        mainView.setOnUserMainListener(new UserMainView.OnUserMainListener() {
            @Override
            public void onSendMsg(AuthorBean author) {
                if(checkRelogin(new Integer[]{1})){
                    if(auth != null){
                        // The chat opens with the id from auth, not from the author argument
                        // passed by the view.
                        SessionHelper.startP2PSession(mContext, auth.getId());
                    }
                }
            }

            @Override
            public void onFocus(AuthorBean author) {
                if (checkRelogin(new Integer[]{1})) {
                    // The author's fans flag decides the request: a fan gets an unfollow, anyone
                    // else a follow.
                    if (author.isFans()) {
                        unfocusUser(author.getId());
                    } else {
                        focusUser(author.getId());
                    }
                }
            }
        });
    }
    /**
     * 加入课程
     */
    protected void join(final CardDetailBean data) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        // The dialog is shown before the request and handed to DefaultNetCallback with the
        // context.
        mLoadingDialog.show();
        NetManager.getInstance().joinCourse(ZenraRenApp.getToken(), data.getId(),
                new DefaultNetCallback(mContext, mLoadingDialog) {
                    @Override
                    public void success(int code, String msg, String result,
                                        JSONObject json, Object[] arguments) {
                        // On success the card is marked joined in the view; the server message is
                        // toasted in every case, so a success shows two toasts.
                        if (code == 0) {
                            ToastUtil.toast(mContext, R.string.tip_is_join_course);
                            mainView.setCourseSign(data, true);
                        }
                        ToastUtil.toast(mContext, msg);
                    }
                });
    }

    private void updateUserInfo(AuthorBean data) {
        if (data != null) {
            // Only for another user's page does the nav get a menu icon and the blacklist item get
            // a label that matches the current state; the header is redrawn either way.
            if (!data.getId().equals(ZenraRenApp.uid)) {//查看他人
                nav.setNavRightDefaultIcon(R.drawable.menu_icon);
                singleMenu.setMenu(0, data.isInBlack() ? R.string.common_cancel_black : R.string.common_add_black);
            }
            mainView.updateUserInfo(data);
        }
    }
    private void loadAuthor(final String uid) {
        NetManager.getInstance().getUserMainPage(ZenraRenApp.getToken(), uid, new DefaultNetCallback(mContext) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    // The response holds the author plus a separate fans flag, which is copied
                    // onto the author and into isFans so later follow calls adjust the count from
                    // the server's view.
                    UserSelfMainBean userSelfMainBean = new Gson().fromJson(result, UserSelfMainBean.class);
                    auth = userSelfMainBean.getAuthor();
                    if(auth != null){
                        auth.setFans(userSelfMainBean.isFans());
                        isFans = userSelfMainBean.isFans();
                        updateUserInfo(auth);
                    }
                    // Cached under the requested uid so that a later visit can draw the header
                    // before its own request returns.
                    AppCache.getInstance(mContext).setAuth(uid, auth);
                }
            }
        });
    }
    private void loadInfo(String uid, int page) {
        // Fetches one page of the user's cards; on success and on error it calls onComplete with
        // the current state and keeps pull-to-refresh off, since onRefresh does nothing here.
        NetManager.getInstance().getUserCards(ZenraRenApp.getToken(), uid, page, new DefaultNetCallback(mContext) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    Type type = new TypeToken<List<CardDetailBean>>() {
                    }.getType();
                    List<CardDetailBean> cards = new Gson().fromJson(result, type);
                    // Example: with state FIRST_REFRESH this passes true and the list is replaced;
                    // with ON_LOAD it passes false and the page is appended.
                    mainView.updateData(cards, state != AppConfig.ON_LOAD);
                    // An empty page turns load-more off, which is how the end of the list is
                    // detected.
                    mainView.setPullLoadEnable(cards.size() == 0 ? false : true);
                } else {
                    ToastUtil.toast(mContext, msg);
                }
                onComplete(mainView, state, null);
                mainView.setPullRefreshEnable(false);
            }

            @Override
            public void error(final String msg) {
                onComplete(mainView, state, null);
                mainView.setPullRefreshEnable(false);
            }
        });
    }

    protected void like(final int pos, String token, final CardDetailBean d) {
        // The item is marked liked before the request so a second tap is ignored while it runs. A
        // non-zero code rolls the flag back.
        d.setLike(true);
        NetManager.getInstance().like(token, d.getId(),
                new DefaultNetCallback(mContext) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        if (code == 0) {
                            // The response is parsed as an AuthorBean, whose id and name go with
                            // the card to mainView.like for that list position.
                            AuthorBean a = JsonUtil.fromJson(result, AuthorBean.class);
                            mainView.like(pos, a.getId(), a.getName(), d);
                        } else {
                            ToastUtil.toast(mContext, msg);
                            d.setLike(false);
                        }
                    }
                });

    }
    /**
     * 关注用户
     */
    private void focusUser(final String doctorId) {
        mLoadingDialog.show();
        NetManager.getInstance().focusUser(ZenraRenApp.getToken(), doctorId, new DefaultNetCallback(mContext, mLoadingDialog) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    if (auth != null) {
                        auth.setFans(true);
                        // isFans prevents double counting: a follow when already a fan leaves the
                        // count as it is, otherwise it rises by one, e.g. 10 becomes 11.
                        auth.setFansCount(auth.getFansCount() + (isFans == true ? 0 : 1));
                        isFans = true;
                        mainView.updateUserInfo(auth);
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }
    /**
     * 取消关注
     */
    private void unfocusUser(final String doctorId) {
        mLoadingDialog.show();
        NetManager.getInstance().unfocusUser(ZenraRenApp.getToken(), doctorId, new DefaultNetCallback(mContext, mLoadingDialog) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    if (auth != null) {
                        auth.setFans(false);
                        // Mirror of focusUser: the count drops by one only if the user was a fan,
                        // e.g. 11 becomes 10.
                        auth.setFansCount(auth.getFansCount() + (isFans == true ? -1 : 0));
                        isFans = false;
                        mainView.updateUserInfo(auth);
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }

    /**
     * 取消黑名单
     */
    private void cancelBlack(String accountId) {
        mLoadingDialog.show();
        NetManager.getInstance().cancelBlack(ZenraRenApp.getToken(), accountId, new DefaultNetCallback(mContext, mLoadingDialog) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    if (singleMenu != null) {
                        // The local flag and the menu label change only after the server confirms.
                        auth.setInBlack(false);
                        singleMenu.setMenu(0, R.string.common_add_black);
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }

    /**
     * 加入黑名单
     */
    private void addBlack(String accountId) {
        mLoadingDialog.show();
        NetManager.getInstance().addBlack(ZenraRenApp.getToken(), accountId, new DefaultNetCallback(mContext, mLoadingDialog) {
            @Override
            public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                if (code == 0) {
                    if (singleMenu != null) {
                        auth.setInBlack(true);
                        singleMenu.setMenu(0, R.string.common_cancel_black);
                    }
                } else {
                    ToastUtil.toast(mContext, msg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the generic card detail started from the list; it returns the card id
        // and, optionally, its like and comments, and either one that is absent is passed on as
        // null.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            LikeBean like = null;
            if (data.hasExtra("like")) {
                like = (LikeBean) data.getSerializableExtra("like");
            }
            List<CommentBean> comments = null;
            if (data.hasExtra("comments")) {
                comments = (List<CommentBean>) data.getSerializableExtra("comments");
            }
            mainView.update(data.getStringExtra("id"), like, comments);
        }
    }
}
