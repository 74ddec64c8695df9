// Stand-in for the IM SDK's internal call manager: the call state its helpers read; there is no call engine, so no call is placed.
package com.netease.nimlib.avchat;

import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
final class AVChatManager {
    final Handler handler = new Handler(Looper.getMainLooper());
    AVChatData chatData;
    boolean established;
    boolean videoEnabled;
    AVChatCallback<Void> switchCallback;
    final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new ArrayList<>();
    final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    final Set<Long> pendingUsers = new HashSet<>();
    // engine uid -> account
    final Map<Long, String> accounts = new HashMap<>();
    Observer<AVChatTimeOutEvent> timeoutObserver;
    Observer<AVChatControlEvent> controlEventObserver;
    Observer<AVChatCommonEvent> hangUpObserver;
    final Observer calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent event) {
            for (Observer<AVChatCalleeAckEvent> observer : new ArrayList<>(calleeAckObservers)) {
                observer.onEvent(event);
            }
        }
    };
    final Observer controlNotifyObserver = new ControlObserver(this);
    final Observer hangUpNotifyObserver = new HangUpObserver(this);
    final Runnable outgoingTimeoutTask = new OutgoingTimeoutTask(this);
    final Runnable joinChannelTask = new JoinChannelTask(this);
    final Runnable userJoinedTask = new Runnable() {
        @Override
        public void run() {
            for (Long uid : new ArrayList<>(pendingUsers)) {
                String account = accounts.get(uid);
                if (account != null) {
                    pendingUsers.remove(uid);
                    for (AVChatStateObserver observer : stateObservers) {
                        observer.onUserJoined(account);
                    }
                }
            }
        }
    };

    static void cancelPendingRequest(AVChatManager manager) {
        manager.handler.removeCallbacks(manager.outgoingTimeoutTask);
    }

    static String getAccountByUid(AVChatManager manager, long uid) {
        return manager.accounts.get(uid);
    }

    static void handleCallEstablished(AVChatManager manager) {
        manager.established = true;
        manager.handler.removeCallbacks(manager.outgoingTimeoutTask);
    }

    // there is no engine to join a channel with
    static void joinChannel(AVChatManager manager) {
        NimLogger.warn("AVChatManager", "no call engine");
    }

    static void notifyCallException(AVChatCallback callback, Throwable e) {
        if (callback != null) {
            callback.onException(e);
        }
    }

    static void notifyCallFailed(AVChatCallback callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    static void notifyCallSuccess(AVChatCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    static void notifyObserver(Observer observer, Object event) {
        if (observer != null) {
            observer.onEvent(event);
        }
    }

    static void prepareCallSession(AVChatManager manager) {
        manager.established = false;
    }

    static void setVideoEnabled(AVChatManager manager, boolean enabled) {
        manager.videoEnabled = enabled;
    }

    static void startCallTimers(AVChatManager manager) {
        manager.handler.postDelayed(manager.outgoingTimeoutTask, 45000);
    }

    boolean checkChatInfo(AVChatCallback callback, String error) {
        if (chatData == null) {
            NimLogger.warn("AVChatManager", error);
            notifyCallFailed(callback, -1);
            return false;
        }
        return true;
    }

    void hangUp(AVChatCallback callback) {
        release();
        notifyCallSuccess(callback, null);
    }

    void release() {
        chatData = null;
        established = false;
        switchCallback = null;
        handler.removeCallbacks(outgoingTimeoutTask);
        handler.removeCallbacks(joinChannelTask);
        handler.removeCallbacks(userJoinedTask);
        pendingUsers.clear();
        AVChatService service = NIMClient.getService(AVChatService.class);
        service.observeCalleeAckNotification(calleeAckObserver, false);
        service.observeControlNotification(controlNotifyObserver, false);
        service.observeHangUpNotification(hangUpNotifyObserver, false);
    }

    void setChatInfo(AVChatData data) {
        chatData = data;
    }

    // there is no engine to start
    boolean startEngine() {
        return false;
    }
}
