// Stand-in for the IM SDK's system message service.
package com.netease.nimlib.sdk.msg;

import java.util.List;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageService {
    // newest first
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    int querySystemMessageUnreadCountBlock();

    void setSystemMessageRead(long messageId);

    void deleteSystemMessage(long messageId);
}
