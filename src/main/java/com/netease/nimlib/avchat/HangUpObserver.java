/*
 * Handles the other side's hang-up. When checkChatInfo passes with a null callback and the chat id
 * matches the event, it releases the manager and then forwards the event to hangUpObserver. Events
 * for other chats are ignored.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;

/**
 * 对方挂断观察者
 */
final class HangUpObserver implements Observer {
    final AVChatManager manager;

    HangUpObserver(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object obj) {
        AVChatCommonEvent event = (AVChatCommonEvent) obj;
        if (this.manager.checkChatInfo(null, "current chat info is null when received a hang up notify") && this.manager.chatData.getChatId() == event.getChatId()) {
            this.manager.release();
            AVChatManager.notifyObserver(this.manager.hangUpObserver, event);
                NimLogger.info("AVChatManager", "received hang up notification");
        }
    }
}
