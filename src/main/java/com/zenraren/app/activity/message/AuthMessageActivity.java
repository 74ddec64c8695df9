package com.zenraren.app.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.view.AuthMessageView;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.widget.xlistview.XListView;
import com.netease.nim.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * 验证消息列表
 * */
public class AuthMessageActivity extends BaseActivity {

    private final int LOAD_MESSAGE_COUNT = 20;

    private EmptyView emptyView;
    private ConfirmDialog delDlg;
    private AuthMessageView msgView;

    // 1: 初始加载, 2: 下拉刷新, 3: 加载更多
    private int state;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_message);
        init();

        msgView.fisrtRefresh();
        state = AppConfig.FIRST_REFRESH;
        page = 0;
        loadData(page);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        emptyView = (EmptyView) findViewById(R.id.EmptyView);
        emptyView.setMsg("您还没有验证消息！");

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

        msgView = (AuthMessageView) findViewById(R.id.MessageView);
        msgView.setPullLoadEnable(false);
        msgView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = AppConfig.ON_REFRESH;
                page = 0;
                loadData(page);
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                loadData(page+1);
            }
        });
        msgView.setOnMessageListener(new AuthMessageView.OnMessageListener() {
            @Override
            public void onMsg(final int position, final SystemMessage data) {

            }

            @Override
            public void onDel(final int position, final SystemMessage data) {
                if (delDlg == null) {
                    delDlg = new ConfirmDialog(mContext);
                    delDlg.setMessage("是否删除消息？");
                }
                delDlg.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
                    @Override
                    public void onConfirm() {
                        delItem(position, data.getMessageId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                delDlg.show();
            }

            @Override
            public void refuse(final int position, final SystemMessage data) {
                if (data.getType() == SystemMessageType.TeamInvite) {
                    refuseInvite(position, data);
                } else if (data.getType() == SystemMessageType.ApplyJoinTeam) {
                    rejectApply(position, data);
                }
            }

            @Override
            public void agree(final int position, final SystemMessage data) {
                if (data.getType() == SystemMessageType.TeamInvite) {
                    agreeInvite(position, data);
                } else if (data.getType() == SystemMessageType.ApplyJoinTeam) {
                    agreeApply(position, data);
                }
            }
        });
    }

    private void loadData(final int pageIndex) {
        final int start = pageIndex * LOAD_MESSAGE_COUNT;

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SystemMessage> temps = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(start, LOAD_MESSAGE_COUNT);

                msgView.updateData(temps, state == AppConfig.ON_REFRESH);
                if (state == AppConfig.ON_LOAD && !temps.isEmpty()) {
                    page ++;
                }

                if (temps == null || temps.isEmpty()) {
                    msgView.setPullLoadEnable(false);
                } else {
                    msgView.setPullLoadEnable(true);
                }

                onComplete(msgView, state, null);
                emptyView.setVisibility(msgView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void agreeInvite(final int position, final SystemMessage message) {
        Team team = (Team) message.getAttachObject();
        String teamId = team.getId();
        String account = message.getFromAccount();

        NIMClient.getService(TeamService.class).acceptInvite(teamId, account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Team team = (Team) message.getAttachObject();
                SessionHelper.startTeamSession(mContext, team.getId());
                delItem(position, message.getMessageId());
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.toast(mContext, R.string.common_fail);
                delItem(position, message.getMessageId());
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.toast(mContext, R.string.network_is_not_available);
                delItem(position, message.getMessageId());
            }
        });
    }

    private void refuseInvite(final int position, final SystemMessage message) {
        Team team = (Team) message.getAttachObject();
        String teamId = team.getId();
        String account = message.getFromAccount();

        NIMClient.getService(TeamService.class).declineInvite(teamId, account, null).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.toast(mContext, "您已经拒绝邀请！");
                delItem(position, message.getMessageId());
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.toast(mContext, R.string.common_fail);
                delItem(position, message.getMessageId());
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.toast(mContext, R.string.network_is_not_available);
                delItem(position, message.getMessageId());
            }
        });
    }

    private void agreeApply(final int position, final SystemMessage message) {
        NIMClient.getService(TeamService.class).passApply(
                message.getTargetId(),
                message.getFromAccount()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.toast(mContext, "您已经同意请求！");
                delItem(position, message.getMessageId());
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.toast(mContext, R.string.common_fail);
                delItem(position, message.getMessageId());
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.toast(mContext, R.string.network_is_not_available);
                delItem(position, message.getMessageId());
            }
        });
    }

    private void rejectApply(final int position, final SystemMessage message) {
        NIMClient.getService(TeamService.class).rejectApply(
                message.getTargetId(),
                message.getFromAccount(),
                null).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.toast(mContext, "您已经拒绝请求！");
                delItem(position, message.getMessageId());
            }

            @Override
            public void onFailed(int i) {
                ToastUtil.toast(mContext, R.string.common_fail);
                delItem(position, message.getMessageId());
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.toast(mContext, R.string.network_is_not_available);
                delItem(position, message.getMessageId());
            }
        });
    }

    private void delItem(final int position, final long msgId) {
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msgId);
        msgView.remove(position);
        emptyView.setVisibility(msgView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
