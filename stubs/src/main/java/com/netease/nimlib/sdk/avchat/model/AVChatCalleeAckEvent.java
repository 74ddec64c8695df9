// Stand-in for the IM SDK's callee answer event.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.avchat.AVChatData;

/**
 * Lacks the SDK's getEvent() getter.
 */
public class AVChatCalleeAckEvent {
    private final AVChatEventType mEvent;
    private final AVChatData mData;

    public AVChatCalleeAckEvent(AVChatEventType event, AVChatData data) {
        mEvent = event;
        mData = data;
    }
}
