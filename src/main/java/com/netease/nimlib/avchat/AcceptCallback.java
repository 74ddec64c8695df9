/*
 * Handles the reply to an accept request and reports the outcome to the caller's AVChatCallback.
 * On exception or failure, it releases the manager before notifying. On success, if checkChatInfo
 * passes, it registers the control observer and starts the engine. It then reports success, or
 * failure with code -1 when startEngine returns false.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

/**
 * 接听请求发送回调
 */
final class AcceptCallback implements RequestCallback {
    final AVChatManager manager;
    final AVChatCallback callback;

    AcceptCallback(AVChatManager manager, AVChatCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void onException(Throwable th) {
        this.manager.release();
        AVChatManager.notifyCallException(this.callback, th);
            NimLogger.info("AVChatManager", "accept exception " + th.getMessage());
    }

    public final void onFailed(int code) {
        this.manager.release();
        AVChatManager.notifyCallFailed(this.callback, code);
            NimLogger.info("AVChatManager", "accept failed " + code);
    }

    public final void onSuccess(Object obj) {
        // When checkChatInfo returns false, none of the steps below run and nothing further is
        // reported from this method.
        if (this.manager.checkChatInfo(this.callback, "current chat info is null when accept request has response")) {
            // Registered before startEngine, so it stays registered even on the path that reports
            // -1.
            NIMClient.getService(AVChatService.class).observeControlNotification(this.manager.controlNotifyObserver, true);
            boolean startResult = this.manager.startEngine();
                NimLogger.info("AVChatManager", "startEngine " + startResult);
            if (startResult) {
                AVChatManager.notifyCallSuccess(this.callback, null);
                    NimLogger.info("AVChatManager", "accept success");
                return;
            }
            AVChatManager.notifyCallFailed(this.callback, -1);
                NimLogger.info("AVChatManager", "accept failed");
        }
    }
}
