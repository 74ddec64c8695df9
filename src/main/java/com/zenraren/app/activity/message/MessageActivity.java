package com.zenraren.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.activity.view.MessageView;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.netease.nim.session.extension.SystemAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 * */
public class MessageActivity extends BaseActivity {
    public final static String KEY_ACCOUNT = "KEY_ACCOUNT";

    private final int LOAD_MESSAGE_COUNT = 20;

    private MessageView msgView;
    private EmptyView emptyView;
    private ConfirmDialog delDlg;

    private String account;
    private IMMessage anchor;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;

    // 1: 初始加载, 2: 下拉刷新, 3: 加载更多
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();

        msgView.fisrtRefresh();
        state = AppConfig.FIRST_REFRESH;
        loadData();

    }

    @Override
    protected void initData() {
        account = getIntent().getStringExtra(KEY_ACCOUNT);
    }

    @Override
    protected void initView() {
        emptyView = (EmptyView) findViewById(R.id.EmptyView);
        emptyView.setMsg("您还没有消息!");

        NavView nav = (NavView) findViewById(R.id.Nav);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        msgView = (MessageView) findViewById(R.id.MessageView);
        msgView.setPullLoadEnable(false);
        msgView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                anchor = null;
                state = AppConfig.ON_REFRESH;
                loadData();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                loadData();
            }
        });
        msgView.setOnMessageListener(new MessageView.OnMessageListener() {

            @Override
            public void onMsg(final int position, SystemAttachment.SystemMsg data) {
                int ty = data.getGotoType();
                if (ty == 1) {// 按卡路由
                    if(data != null){
                        String detailId = data.getGotoData();
                        int type = data.getCardType();
                        if (type == 1 || type == 2 || type == 3) {
                            Intent it = new Intent(mContext, BaseDetailActivity.class);
                            it.putExtra("KEY_ID", detailId);
                            startActivity(it);
                        } else if(type == 4){//活动
                            Intent it = new Intent(mContext, MeetDetailActivity.class);
                            it.putExtra("KEY_DETAIL_ID", detailId);
                            startActivity(it);
                        } else if(type == 5){//课程
                            Intent it = new Intent(mContext, CourseDetailActivity.class);
                            it.putExtra("KEY_DETAIL_ID", detailId);
                            startActivity(it);
                        }
                    }
                } else if (ty == 2) {// 按内容路由
                    Intent it = new Intent(mContext, InnerWebActivity.class);
                    it.putExtra("KEY_NAV_TITLE", data.getContent());
                    if(data.getGotoData()!=null){
                        it.putExtra("KEY_WEB_URL", String.valueOf(data.getGotoData()));
                    }
                    startActivity(it);
                }
            }

            @Override
            public void onDel(final int position, final IMMessage data) {
                if (delDlg == null) {
                    delDlg = new ConfirmDialog(mContext);
                    delDlg.setMessage("是否删除消息？");
                }
                delDlg.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
                    @Override
                    public void onConfirm() {
                        delItem(position, data);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                delDlg.show();
            }
        });
    }

    private void loadData() {
        NIMClient.getService(MsgService.class).queryMessageListByType(
                MsgTypeEnum.custom,
                anchor(),
                LOAD_MESSAGE_COUNT
        ).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> msgs) {
                List<IMMessage> temp = new ArrayList<IMMessage>();
                for (IMMessage msg : msgs) {
                    MsgAttachment attachment = msg.getAttachment();
                    if (attachment instanceof SystemAttachment) {
                        temp.add(msg);
                        anchor = msg;
                    }
                }

                if (state == AppConfig.ON_LOAD) {
                    msgView.updateData(temp, false);
                } else {
                    msgView.updateData(temp, true);
                }

                if (temp.isEmpty()) {
                    msgView.setPullLoadEnable(false);
                } else {
                    msgView.setPullLoadEnable(true);
                }

                onComplete(msgView, state, null);
                emptyView.setVisibility(msgView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int i) {

                System.out.println(i);
            }

            @Override
            public void onException(Throwable throwable) {
                System.out.println(throwable);
            }
        });
    }

    private IMMessage anchor() {
        return anchor == null ? MessageBuilder.createEmptyMessage(account, sessionType, 0) : anchor;
    }

    private void delItem(final int position, final IMMessage msg) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(msg);
        msgView.removeMessage(position);

        emptyView.setVisibility(msgView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
