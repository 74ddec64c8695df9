/*
 * Draws chat room text messages, changing only how the sender name row is laid out.
 */
package com.netease.nim.chatroom.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public class ChatRoomViewHolderText extends MsgViewHolderText {

    @Override
    public void setNameTextView() {
        // Indents the name container six dp on the left before the helper fills in the name and
        // icon.
        nameContainer.setPadding(ScreenUtil.dip2px(6.0F), 0, 0, 0);
        ChatRoomViewHolderHelper.setNameTextView((ChatRoomMessage) message, nameTextView, nameIconView, context);
    }
}
