// Stand-in for the IM UI kit's recent-contact row: avatar, name, digest of the last message, time and unread count.
package com.netease.nim.uikit.recent.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class CommonRecentViewHolder extends TViewHolder {
    protected RecentContact recent;

    private ImageView mAvatar;
    private TextView mNameText;
    private TextView mTimeText;
    private TextView mContentText;
    private TextView mUnreadText;

    /**
     * Builds the row's views in code, whereas the UI kit's recent-contact row inflates its own
     * layout resource.
     */
    @Override
    protected View inflate(LayoutInflater inflater) {
        int pad = ScreenUtil.dip2px(10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mAvatar = new ImageView(context);
        mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int avatarSize = ScreenUtil.dip2px(46);
        root.addView(mAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, 0, 0);
        root.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout top = new LinearLayout(context);
        column.addView(top);
        mNameText = new TextView(context);
        mNameText.setTextSize(16);
        mNameText.setTextColor(Color.BLACK);
        mNameText.setSingleLine(true);
        mNameText.setEllipsize(TextUtils.TruncateAt.END);
        top.addView(mNameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTimeText = new TextView(context);
        mTimeText.setTextSize(12);
        mTimeText.setTextColor(Color.GRAY);
        top.addView(mTimeText);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(bottom);
        mContentText = new TextView(context);
        mContentText.setTextSize(14);
        mContentText.setTextColor(Color.GRAY);
        mContentText.setSingleLine(true);
        mContentText.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(mContentText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mUnreadText = new TextView(context);
        mUnreadText.setTextSize(12);
        mUnreadText.setTextColor(Color.WHITE);
        mUnreadText.setGravity(Gravity.CENTER);
        mUnreadText.setMinWidth(ScreenUtil.dip2px(18));
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(ScreenUtil.dip2px(9));
        badge.setColor(Color.RED);
        mUnreadText.setBackgroundDrawable(badge);
        bottom.addView(mUnreadText);
        return root;
    }

    @Override
    protected void refresh(Object item) {
        recent = (RecentContact) item;
        bindName();
        mContentText.setText(getContent());
        mTimeText.setText(TimeUtil.getTimeShowString(recent.getTime()));
        int unread = recent.getUnreadCount();
        mUnreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        mUnreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    // name and avatar of the contact or team; asks the server once for one not known yet
    private void bindName() {
        final RecentContact bound = recent;
        String id = recent.getContactId();
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(id);
            mNameText.setText(team != null ? team.getName() : id);
            ImageLoaderKit.displayAvatar(mAvatar, team != null ? team.getIcon() : null);
            if (team == null) {
                TeamDataCache.getInstance().fetchTeamById(id, new SimpleCallback<Team>() {
                    @Override
                    public void onResult(boolean success, Team result) {
                        if (success && recent == bound) {
                            bindName();
                        }
                    }
                });
            }
        } else {
            NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(id);
            mNameText.setText(user != null ? user.getName() : id);
            ImageLoaderKit.displayAvatar(mAvatar, user != null ? user.getAvatar() : null);
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(id, new RequestCallbackWrapper<NimUserInfo>() {
                    @Override
                    public void onResult(int code, NimUserInfo result, Throwable exception) {
                        if (result != null && recent == bound) {
                            bindName();
                        }
                    }
                });
            }
        }
    }

    // digest of the last message: the host's callback first, then getDefaultDigest
    protected String getContent() {
        RecentContactsCallback callback = adapter instanceof RecentContactAdapter ? ((RecentContactAdapter) adapter).getCallback() : null;
        String digest = null;
        if (callback != null) {
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            } else if (recent.getAttachment() != null) {
                digest = callback.getDigestOfAttachment(recent.getAttachment());
            }
        }
        return digest != null ? digest : getDefaultDigest(recent.getAttachment());
    }

    public String getDefaultDigest(MsgAttachment attachment) {
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音消息]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case tip:
                return "[通知提醒]";
            case notification:
                return TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(), (NotificationAttachment) attachment);
            default:
                return "[自定义消息]";
        }
    }
}
