// Stand-in for the IM UI kit's recent-contacts callback: the host screen's part in the recent-contacts list.
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    // digest of a tip message; null for the default
    String getDigestOfTipMsg(RecentContact recent);

    // digest of a message with an attachment; null for the default
    String getDigestOfAttachment(MsgAttachment attachment);
}
