// Stand-in for the IM SDK's internal call notification service (no call reaches this client, so no notification comes).
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

public interface AVChatService {
    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);

    void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);
}
