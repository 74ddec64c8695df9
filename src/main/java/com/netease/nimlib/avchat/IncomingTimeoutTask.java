/*
 * Releases the AVChatManager, then reports INCOMING_TIMEOUT to its timeoutObserver and logs it. It
 * does not check the call state before releasing.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;

/**
 * 被叫等待超时挂断任务
 */
final class IncomingTimeoutTask implements Runnable {
    final AVChatManager manager;

    IncomingTimeoutTask(AVChatManager manager) {
        this.manager = manager;
    }

    public final void run() {
        this.manager.release();
        AVChatManager.notifyObserver(this.manager.timeoutObserver, AVChatTimeOutEvent.INCOMING_TIMEOUT);
            NimLogger.info("AVChatManager", "incoming timeout");
    }
}
