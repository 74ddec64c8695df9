// Stand-in for the IM UI kit's message row: time, avatar, sender name and a bubble whose content the subclass fills.
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public abstract class MsgViewHolderBase extends TViewHolder {
    // a time line is shown above a message sent this long after the one before it
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected LinearLayout nameContainer;
    protected TextView nameTextView;
    protected ImageView nameIconView;

    private TextView mTimeText;
    private LinearLayout mBodyLayout;
    private LinearLayout mColumn;
    private ImageView mLeftAvatar;
    private ImageView mRightAvatar;

    // layout inflated into contentContainer; 0 when inflateContentView builds the content itself
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    // bubble backgrounds; 0 for the kit's own
    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    protected boolean onItemLongClick() {
        return false;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Compares the sender with the logged-in account, so a message with no sender counts as
     * received; the kit's own holder reads the message's direction instead.
     */
    protected boolean isReceivedMessage() {
        return message.getFromAccount() == null || !message.getFromAccount().equals(NimUIKit.getAccount());
    }

    /**
     * Builds the whole row in code, unlike the kit's own holder, which inflates its row from the
     * kit's layout resource.
     */
    @Override
    protected View inflate(LayoutInflater inflater) {
        int pad = ScreenUtil.dip2px(8);
        int avatarSize = ScreenUtil.dip2px(40);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad / 2);

        mTimeText = new TextView(context);
        mTimeText.setTextSize(12);
        mTimeText.setTextColor(Color.GRAY);
        mTimeText.setGravity(Gravity.CENTER);
        root.addView(mTimeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mBodyLayout = new LinearLayout(context);
        mBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mBodyLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mLeftAvatar = new ImageView(context);
        mLeftAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBodyLayout.addView(mLeftAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        mColumn.setPadding(pad, 0, pad, 0);
        mBodyLayout.addView(mColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        nameContainer.setGravity(Gravity.CENTER_VERTICAL);
        nameIconView = new ImageView(context);
        nameIconView.setVisibility(View.GONE);
        nameContainer.addView(nameIconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        nameTextView = new TextView(context);
        nameTextView.setTextSize(12);
        nameTextView.setTextColor(Color.GRAY);
        nameContainer.addView(nameTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mColumn.addView(nameContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentContainer = new FrameLayout(context);
        mColumn.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mRightAvatar = new ImageView(context);
        mRightAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBodyLayout.addView(mRightAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        view = root;
        if (getContentResId() != 0) {
            inflater.inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick();
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactEventListener listener = NimUIKit.getContactEventListener();
                if (listener != null && message != null) {
                    listener.onAvatarClick(context, message.getFromAccount());
                }
            }
        };
        mLeftAvatar.setOnClickListener(avatarClick);
        mRightAvatar.setOnClickListener(avatarClick);
        return root;
    }

    @Override
    protected void refresh(Object item) {
        message = (IMMessage) item;
        boolean received = isReceivedMessage();

        IMMessage previous = position > 0 ? (IMMessage) adapter.getItem(position - 1) : null;
        if (previous == null || message.getTime() - previous.getTime() >= SHOW_TIME_INTERVAL) {
            mTimeText.setVisibility(View.VISIBLE);
            mTimeText.setText(TimeUtil.getTimeShowString(message.getTime()));
        } else {
            mTimeText.setVisibility(View.GONE);
        }

        mLeftAvatar.setVisibility(received ? View.VISIBLE : View.INVISIBLE);
        mRightAvatar.setVisibility(received ? View.INVISIBLE : View.VISIBLE);
        mColumn.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
        bindUser();

        int background = received ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(ScreenUtil.dip2px(6));
            bubble.setColor(received ? Color.WHITE : Color.rgb(0xB8, 0xE0, 0xF8));
            bubble.setStroke(1, Color.rgb(0xDD, 0xDD, 0xDD));
            contentContainer.setBackgroundDrawable(bubble);
        }
        int pad = ScreenUtil.dip2px(8);
        contentContainer.setPadding(pad, pad, pad, pad);

        bindContentView();
    }

    // avatar and sender name; asks the server once for a user not known yet
    private void bindUser() {
        final String account = message.getFromAccount();
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        ImageLoaderKit.displayAvatar(isReceivedMessage() ? mLeftAvatar : mRightAvatar, user != null ? user.getAvatar() : null);
        setNameTextView();
        if (user == null && account != null) {
            final IMMessage bound = message;
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo result, Throwable exception) {
                    if (result != null && message == bound) {
                        bindUser();
                    }
                }
            });
        }
    }

    // sender name, shown on messages others send to a team
    public void setNameTextView() {
        if (message.getSessionType() == SessionTypeEnum.Team && isReceivedMessage()) {
            String account = message.getFromAccount();
            String name = TeamDataCache.getInstance().getTeamNick(message.getSessionId(), account);
            if (TextUtils.isEmpty(name)) {
                name = NimUserInfoCache.getInstance().getAlias(account);
            }
            nameTextView.setText(TextUtils.isEmpty(name) ? account : name);
            nameContainer.setVisibility(View.VISIBLE);
        } else {
            nameContainer.setVisibility(View.GONE);
        }
    }
}
