package com.netease.nim.chatroom.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.chatroom.cache.ChatRoomMemberCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * Sender label of a chat room message: the nick the message carries, this user's own member nick
 * for messages sent here, else the account.
 */
public class ChatRoomViewHolderHelper {

    public static void setNameTextView(ChatRoomMessage message, TextView text, ImageView imageView, Context context) {
        String name = message.getFromNick();
        if (TextUtils.isEmpty(name) && TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount())) {
            ChatRoomMember member = ChatRoomMemberCache.getInstance().getMyMember(message.getSessionId());
            name = member != null ? member.nick : null;
        }
        text.setText(TextUtils.isEmpty(name) ? message.getFromAccount() : name);
        imageView.setVisibility(View.GONE);
    }
}
