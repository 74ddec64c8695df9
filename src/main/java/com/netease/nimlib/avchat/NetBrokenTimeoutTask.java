/*
 * Handler task that releases the manager and reports NET_BROKEN_TIMEOUT to timeoutObserver. It
 * does this only if the manager's established flag is still false when it runs; after
 * establishment, running it does nothing.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;

/**
 * 网络断开超时任务
 */
final class NetBrokenTimeoutTask implements Runnable {
    final AVChatManager manager;

    NetBrokenTimeoutTask(AVChatManager manager) {
        this.manager = manager;
    }

    public final void run() {
        if (!this.manager.established) {
            this.manager.release();
            AVChatManager.notifyObserver(this.manager.timeoutObserver, AVChatTimeOutEvent.NET_BROKEN_TIMEOUT);
                NimLogger.info("AVChatManager", "net broken timeout");
        }
    }
}
