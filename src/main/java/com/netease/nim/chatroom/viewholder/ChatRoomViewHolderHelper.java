package com.netease.nim.chatroom.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * Sender label of a chat room message: the nick the message carries (a message sent here has
 * none yet), else the user's name, else the account.
 */
public class ChatRoomViewHolderHelper {

    public static void setNameTextView(ChatRoomMessage message, TextView text, ImageView imageView, Context context) {
        String name = message.getFromNick();
        if (TextUtils.isEmpty(name)) {
            name = NimUserInfoCache.getInstance().getAlias(message.getFromAccount());
        }
        text.setText(TextUtils.isEmpty(name) ? message.getFromAccount() : name);
        imageView.setVisibility(View.GONE);
    }
}
