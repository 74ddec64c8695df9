// Stand-in for the IM SDK's message observer service.
package com.netease.nimlib.sdk.msg;

import java.util.List;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface MsgServiceObserve {
    // messages from others (and from this account on other clients), as the poll brings them
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    // recent contacts that changed (new message, unread count)
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
