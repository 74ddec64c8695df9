/*
 * Handles the reply to an outgoing call request. Each outcome first cancels the pending request in
 * AVChatManager. Exception and failure are then passed to the caller's callback. On success, the
 * returned AVChatData is completed and stored as the manager's chat info. The manager then
 * prepares the session, subscribes to callee-ack, hang-up and control notifications, and starts
 * its timers before reporting success with that data.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * 呼叫请求发送回调
 */
final class CallRequestCallback implements RequestCallback {
    final AVChatManager manager;
    final AVChatType chatType;
    final String account;
    final AVChatCallback callback;

    CallRequestCallback(AVChatManager manager, AVChatType avChatType, String account, AVChatCallback callback) {
        this.manager = manager;
        this.chatType = avChatType;
        this.account = account;
        this.callback = callback;
    }

    public final void onException(Throwable throwable) {
        AVChatManager.cancelPendingRequest(this.manager);
        AVChatManager.notifyCallException(this.callback, throwable);
    }

    public final void onFailed(int code) {
        AVChatManager.cancelPendingRequest(this.manager);
        AVChatManager.notifyCallFailed(this.callback, code);
            NimLogger.info("AVChatManager", "call failed " + code);
    }

    public final void onSuccess(Object obj) {
        AVChatData resp = (AVChatData) obj;
        AVChatManager.cancelPendingRequest(this.manager);
        // Set from the constructor values before setChatInfo, so the stored chat info carries this
        // call's type and account.
        resp.chatType = this.chatType;
        resp.account = this.account;
        this.manager.setChatInfo(resp);
        AVChatManager.prepareCallSession(this.manager);
        NIMClient.getService(AVChatService.class).observeCalleeAckNotification(this.manager.calleeAckObserver, true);
        NIMClient.getService(AVChatService.class).observeHangUpNotification(this.manager.hangUpNotifyObserver, true);
        NIMClient.getService(AVChatService.class).observeControlNotification(this.manager.controlNotifyObserver, true);
        // Runs after all three observers are registered and before the caller is told of success.
        AVChatManager.startCallTimers(this.manager);
        AVChatManager.notifyCallSuccess(this.callback, resp);
            NimLogger.info("AVChatManager", "call success");
    }
}
