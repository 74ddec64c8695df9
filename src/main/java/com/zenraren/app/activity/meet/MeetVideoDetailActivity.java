/*
 * Plays one meeting video taken from the launching Intent and shows a paged list of its comments
 * below it, with an input box for posting comments or replies. onCreate starts playback from the
 * beginning and requests comment page 0; pull-to-refresh and load-more then reuse loadData, and
 * the shared fields page and state decide which page is asked for and whether the result replaces
 * or extends the list. A reply picked in the list fills the input box and sets commentedId, which
 * is sent as the target when the comment is posted. Full-screen mode hides the comment panels and
 * turns the screen to landscape, and the back button and the back key leave full screen before
 * they close the screen.
 */
package com.zenraren.app.activity.meet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.FullVideoActivity;
import com.zenraren.app.activity.view.MeetVideoCommentView;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.VideoBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ConnectionUtil;
import com.zenraren.app.util.EditTextUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.widget.video.VideoView;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 宝贝视频视频播放和评论
 *
 */
public class MeetVideoDetailActivity extends BaseActivity {

    /**
     * Shown while a comment is being posted and handed to that request's DefaultNetCallback; the
     * comment-list requests do not use it.
     */
    private LoadingDialog mLoadingDialog;
    private VideoView video;
    public final static String KEY_DATA = "KEY_DATA";
    /**
     * The video passed in under KEY_DATA: getVideo gives the URL to play, and getId is the id sent
     * with every comment and comment-list request.
     */
    private VideoBean mData;
    private MeetVideoCommentView commentView;
    /**
     * Index of the next comment page to request: it starts at 0, goes back to 0 on pull-to-refresh
     * and goes up by one after each successful response, so load-more asks for the page after the
     * last one received.
     */
    private int page;
    /**
     * The kind of load in progress (FIRST_REFRESH, ON_REFRESH or ON_LOAD). It is set before each
     * loadData call and read when the response arrives, to choose between appending and replacing
     * and to tell onComplete which refresh to finish.
     */
    private int state;
    private EditText commentEt;
    private boolean isFullScreen = false;
    /**
     * Id of the comment being replied to, sent as targetId; null means a top-level comment. replay
     * sets it, and the text watcher clears it when the input becomes empty.
     */
    private String commentedId;
    private View emptyComment;
    private boolean isFristLoading = true;// 是否第一次加载视频;
    private boolean isFristLoad = true;// 是否第一次加载评论列表;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_video_detail);
        init();
        // state must be FIRST_REFRESH before loadData runs, because the response reads it to
        // replace the list and set the empty tip.
        this.updateVideo(0);
        this.state = AppConfig.FIRST_REFRESH;
        commentView.fisrtRefresh();
        loadData(page);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initData() {
        mLoadingDialog = new LoadingDialog(mContext);
        this.mData = (VideoBean) this.getIntent().getSerializableExtra(KEY_DATA);
    }

    @Override
    protected void initView() {
        emptyComment = findViewById(R.id.View_comment_tip);
        video = (VideoView) this.findViewById(R.id.VideoView);
        // Kept invisible until updateVideo shows it.
        video.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) video.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The division happens first, so a 1080-pixel-wide screen gives 1080 / 4 * 3 = 810, and
        // 1078 gives 269 * 3 = 807.
        lp.height = ScreenUtil.getScreenWidth(this) / 4 * 3;// 高度为屏幕宽度的 3/4
        this.commentView = (MeetVideoCommentView) this.findViewById(R.id.listView);
        commentView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                MeetVideoDetailActivity.this.state = AppConfig.ON_REFRESH;
                // Going back to page 0 makes the response replace the list, because state is no
                // longer ON_LOAD.
                MeetVideoDetailActivity.this.page = 0;
                loadData(MeetVideoDetailActivity.this.page);
            }

            @Override
            public void onLoadMore() {
                MeetVideoDetailActivity.this.state = AppConfig.ON_LOAD;
                // Uses page unchanged, because the previous successful load has already moved it
                // to the next index.
                loadData(MeetVideoDetailActivity.this.page);
            }
        });
        // Load-more stays off until a response returns at least one comment.
        commentView.setPullLoadEnable(false);
        commentView.setOnCommentListener(new MeetVideoCommentView.OnCommentListener() {

            @Override
            public void replay(int position, CommentBean bean) {
                // A reply prefills "@name " and records the target id. If the user deletes all the
                // text, the watcher drops the target, so the post becomes a top-level comment.
                commentEt.setText("@" + bean.getAccountName() + " ");
                commentedId = bean.getId();
            }
        });
        this.findViewById(R.id.Btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back button only restores the normal layout; otherwise it
                // hides the keyboard and then closes the screen.
                if (isFullScreen) {
                    isFullScreen = false;
                    showFullScreen(isFullScreen);
                } else {
                    EditTextUtil.closeSoftKeyboard(MeetVideoDetailActivity.this, commentEt);
                    finish();
                }
            }
        });
        video.setOnVideoListener(new VideoView.OnVideoListener() {
            @Override
            public boolean onFullScreen(boolean flag) {
                // The flag argument is ignored: the activity's own isFullScreen is toggled, and
                // the new value is returned to the video view.
                isFullScreen = !isFullScreen;
                showFullScreen(isFullScreen);
                return isFullScreen;
            }
        });
        initCommentEt();
    }

    /**
     * Hides both comment panels, requests landscape or portrait, and changes the video height on
     * the existing layout params object to MATCH_PARENT or to three quarters of the screen width.
     */
    private void showFullScreen(boolean isFullSreen) {
        this.findViewById(R.id.LinearLayout_comments).setVisibility(
                isFullSreen ? View.GONE : View.VISIBLE);
        this.findViewById(R.id.LinearLayout_show_comments).setVisibility(
                isFullSreen ? View.GONE : View.VISIBLE);
        setRequestedOrientation(isFullSreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) video.getLayoutParams();
        lp.height = isFullSreen ? LinearLayout.LayoutParams.MATCH_PARENT
                : ScreenUtil.getScreenWidth(this) / 4 * 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the full-screen request with RESULT_OK replays, seeking to the int extra "data" (0
        // when absent).
        if (requestCode == FullVideoActivity.REQ_VIDOE && resultCode == RESULT_OK) {
            int position = data.getIntExtra("data", 0);
            updateVideo(position);
        }
    }

    private void updateVideo(int position) {

        // The dialog is built on every call but shown only on the first call when
        // ConnectionUtil.GetNetype returns 0. Confirm starts playback without seeking; cancel
        // closes the screen.
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setTitleTxt("目前网络状态为非Wifi状态");
        dialog.setTitleShowable(true);
        dialog.setCancelable(false);
        dialog.setMessage("点击确定继续观看,取消返回上一页");
        dialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {

            @Override
            public void onConfirm() {
                video.playVideo();
            }

            @Override
            public void onCancel() {
                MeetVideoDetailActivity.this.finish();
            }
        });
        int netype = ConnectionUtil.GetNetype(mContext);
        String url = this.mData.getVideo();
        // The view is made visible even when the URL is empty; in that case nothing is loaded or
        // played.
        if (video.getVisibility() != View.VISIBLE) {
            video.setVisibility(View.VISIBLE);
        }
        if (!TextUtil.isEmpty(url)) {
            video.setVideoPath(url);
            // isFristLoading is cleared once the dialog has been shown, so later calls such as the
            // one from onActivityResult play and seek at once.
            if (netype == 0 && isFristLoading) {
                dialog.show();
                isFristLoading = false;
            } else {
                video.playVideo();
                // Seeks after playVideo, to the position passed in (0 from onCreate).
                video.setPosition(position);
            }

        }
    }

    /**
     * 评论
     *
     * @param token
     * @param id
     * @param content
     * @param targetId
     */
    private void comment(String token, String id, String content, String targetId) {
        // Posts the comment. On code 0 it clears the input, parses the returned CommentBean and
        // inserts it into the list; any other code shows the server message as a toast.
        mLoadingDialog.show();
        NetManager.getInstance().videoComment(token, id, content, targetId,
                new DefaultNetCallback(mContext, mLoadingDialog) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json,
                                        Object[] arguments) {
                        if (code == 0) {
                            // Emptying the input also fires the text watcher, which resets
                            // commentedId to null.
                            commentEt.setText(null);
                            CommentBean data = new Gson().fromJson(result, CommentBean.class);
                            commentView.insertCommentData(data);
                        } else {
                            ToastUtil.toast(MeetVideoDetailActivity.this.mContext, msg);
                        }
                    }
                });
    }

    /**
     * 初始化评论输入框
     */
    private void initCommentEt() {
        this.commentEt = (EditText) findViewById(R.id.EditText_comment);
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled. false is always returned, so the editor's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (checkRelogin()) {
                        String content = commentEt.getText().toString();
                        if (TextUtil.isEmpty(content)) {
                            ToastUtil.toast(
                                    mContext,
                                    MeetVideoDetailActivity.this.getResources().getString(
                                            R.string.tip_is_empty, "评论内容"));
                        } else {
                            comment(ZenraRenApp.getToken(), mData.getId(), content, commentedId);
                        }
                    } else {
                        // When checkRelogin returns false, the typed text is thrown away and the
                        // soft keyboard is hidden.
                        commentEt.setText(null);
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, whether by the user or after a successful post, ends any
                // pending reply.
                if (s == null || TextUtils.isEmpty(s)) {
                    commentedId = null;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 获取评论列表
     *
     * @param pageIndex
     */
    private void loadData(int pageIndex) {
        // Fetches one comment page for mData's id. On code 0 the JSON array is parsed into
        // CommentBeans; an ON_LOAD result is appended, and any other result replaces the list and
        // shows or hides the empty tip. Example: a first load of 10 items moves page to 1 and
        // turns load-more on; a later empty page still moves page forward but turns load-more off.
        NetManager.getInstance().loadVideoCommentList(ZenraRenApp.getToken(), mData.getId(),
                pageIndex, new DefaultNetCallback(mContext) {
                    @Override
                    public void success(int code, String msg, String result, JSONObject json,
                                        Object[] arguments) {
                        if (0 == code) {
                            Type typeOfT = new TypeToken<List<CommentBean>>() {
                            }.getType();
                            List<CommentBean> temp = new Gson().fromJson(result, typeOfT);
                            if (state == AppConfig.ON_LOAD) {
                                commentView.updateData(temp, false);
                            } else {
                                if (temp.isEmpty()) {
                                    emptyComment.setVisibility(View.VISIBLE);
                                } else {
                                    emptyComment.setVisibility(View.GONE);
                                }
                                commentView.updateData(temp, true);
                            }
                            // page goes up after every successful response, even an empty one.
                            page++;
                            findViewById(R.id.View_background).setVisibility(
                                    temp.size() > 0 ? View.GONE : View.VISIBLE);
                            commentView.setPullLoadEnable(temp.size() > 0);
                        }
                        // onComplete runs whatever the code is, and also from error, so the list's
                        // refresh state always ends.
                        MeetVideoDetailActivity.this.onComplete(commentView, state, null);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        MeetVideoDetailActivity.this.onComplete(commentView, state, null);
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the system status bar on the video view; portrait shows it again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            video.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the on-screen back button: it leaves full screen first and only
        // otherwise uses the default back behaviour.
        if (isFullScreen) {
            isFullScreen = false;
            showFullScreen(isFullScreen);
        } else {
            super.onBackPressed();
        }
    }

}
