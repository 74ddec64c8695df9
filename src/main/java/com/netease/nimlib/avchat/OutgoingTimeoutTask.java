/*
 * Hangs up through the manager with a null callback, then reports OUTGOING_TIMEOUT to
 * timeoutObserver. ControlObserver removes this task from the handler when the callee is busy.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;

/**
 * 呼叫超时等待任务
 */
final class OutgoingTimeoutTask implements Runnable {
    final AVChatManager manager;

    OutgoingTimeoutTask(AVChatManager manager) {
        this.manager = manager;
    }

    public final void run() {
        this.manager.hangUp(null);
        AVChatManager.notifyObserver(this.manager.timeoutObserver, AVChatTimeOutEvent.OUTGOING_TIMEOUT);
            NimLogger.info("AVChatManager", "outgoing timeout");
    }
}
