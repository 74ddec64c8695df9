/*
 * Passes a request's outcome straight to an AVChatCallback through AVChatManager's notify helpers,
 * without changing manager state. A success value is cast to AVChatResult first, so any other type
 * throws ClassCastException.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

/**
 * 结果转发回调
 */
final class ForwardCallback implements RequestCallback {
    final AVChatManager manager;
    final AVChatCallback callback;

    ForwardCallback(AVChatManager manager, AVChatCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void onException(Throwable th) {
        AVChatManager.notifyCallException(this.callback, th);
    }

    public final void onFailed(int code) {
        AVChatManager.notifyCallFailed(this.callback, code);
    }

    public final void onSuccess(Object obj) {
        AVChatResult info = (AVChatResult) obj;
        AVChatManager.notifyCallSuccess(this.callback, info);
    }
}
