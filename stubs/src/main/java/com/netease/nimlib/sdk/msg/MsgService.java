// Stand-in for the IM SDK's message service.
package com.netease.nimlib.sdk.msg;

import java.util.List;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface MsgService {
    // the sender's changed recent contact reaches the recent contact observers
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    // messages of the anchor's session older than the anchor (an empty message with time 0: the newest), newest first
    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit);

    // like queryMessageListByType for all types; asc gives them oldest first
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    // newest first
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void deleteChattingHistory(IMMessage message);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
