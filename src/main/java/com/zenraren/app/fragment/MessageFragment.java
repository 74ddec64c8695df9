package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.message.AuthMessageActivity;
import com.zenraren.app.activity.message.MessageActivity;
import com.zenraren.app.util.ScreenUtil;
import com.netease.nim.fragment.MainRecentContactsFragment;
import com.netease.nim.session.SessionHelper;
import com.netease.nim.session.extension.SystemAttachment;
import com.netease.nim.session.viewholder.RecentMessageViewHolder;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.viewholder.TeamRecentViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.analytics.MobclickAgent;

public class MessageFragment extends MainRecentContactsFragment {
    private TextView messageTipTxt;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCallback(new RecentContactsCallback() {

            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {

                // 回调打开item事件
                if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    MsgAttachment attach = recent.getAttachment();
                    if (attach != null && (attach instanceof SystemAttachment)) {
                        Intent intent = new Intent(getActivity(),
                                MessageActivity.class);
                        intent.putExtra("KEY_ACCOUNT",
                                recent.getContactId());
                        startActivity(intent);
                        NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
                        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                    } else {
                        SessionHelper.startP2PSession(getActivity(),
                                recent.getContactId());
                    }
                } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.startTeamSession(getActivity(),
                            recent.getContactId());
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }
        });
        ImageView authImg = (ImageView) findView(R.id.ImageView_auth);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) authImg.getLayoutParams();
        lp.width = lp.height = (int) (ScreenUtil.getScreenWidth(getActivity()) / 7.5);
        getView().findViewById(R.id.Btn_auth_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuthMessageActivity.class);
                startActivity(intent);
            }
        });
        messageTipTxt = (TextView) findView(R.id.TextView_message_tip);
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        SessionTypeEnum sessionType = items.get(position).getSessionType();
        return sessionType == SessionTypeEnum.Team ? TeamRecentViewHolder.class
                : RecentMessageViewHolder.class;
    }

    public void initUnReadSystemMsgCount() {
        int unreadNum = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
        if (messageTipTxt != null) {
            messageTipTxt.setText(String.valueOf(unreadNum));
            messageTipTxt.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initUnReadSystemMsgCount();
        // 友盟页面埋点
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
