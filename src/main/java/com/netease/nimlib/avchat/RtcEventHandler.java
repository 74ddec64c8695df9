/*
 * Receives the RTC engine's callbacks and relays them to each AVChatStateObserver in the manager's
 * stateObservers. Callbacks that carry a numeric uid map it to an account with getAccountByUid and
 * drop the event when no account is found. A user join is the exception: its uid is queued in
 * pendingUsers and userJoinedTask is posted to retry after 500 ms. Call establishment goes through
 * handleCallEstablished before observers hear of it, and a join result other than 200 releases the
 * manager. Mute, switch and record-status callbacks are accepted and do nothing.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;

/**
 * rtc事件处理类
 */
final class RtcEventHandler implements IRtcEventHandler {
    final AVChatManager manager;

    RtcEventHandler(AVChatManager manager) {
        this.manager = manager;
    }

    /**
     * The manager handles establishment before any observer is told.
     */
    public final void onCallEstablished() {
        NimLogger.info("AVChatManager", "onCallEstablished");
        AVChatManager.handleCallEstablished(this.manager);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onCallEstablished();
        }
    }

    public final void onConnectionTypeChanged(int type, int netType) {
        NimLogger.info("AVChatManager", "onConnectionTypeChanged->" + type + "#" + netType);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onConnectionTypeChanged(type, netType);
        }
    }

    /**
     * Events for an unknown uid are dropped without a log line, unlike the frame and snapshot
     * callbacks, which log a warning.
     */
    public final void onDeviceEvent(long uid, int event, String desc) {
        NimLogger.info("AVChatManager", "onDeviceEvent->" + uid + "#" + event + "#" + desc);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onDeviceEvent(account, event, desc);
            }
        }
    }

    public final void onDisconnectServer() {
        NimLogger.warn("AVChatManager", "onDisconnectServer");
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onDisconnectServer();
        }
    }

    public final void onFirstVideoFrameAvailable(long uid) {
        NimLogger.info("AVChatManager", "onFirstVideoFrameAvailable->" + uid);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (TextUtils.isEmpty(account)) {
            NimLogger.warn("AVChatManager", "onFirstVideoFrameAvailable # account is null");
            return;
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onFirstVideoFrameAvailable(account);
        }
    }

    public final void onJoinedChannel(int result, String audioFile, String videoFile) {
        NimLogger.info("AVChatManager", "onJoinedChannel, res=" + result);
        // Any result other than 200 releases the manager first. Observers receive the result
        // either way.
        if (result != 200) {
            this.manager.release();
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onJoinedChannel(result, audioFile, videoFile);
        }
    }

    public final void onLeaveChannel() {
        NimLogger.warn("AVChatManager", "onLeaveChannel");
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onLeaveChannel();
        }
    }


    public final void onUserJoined(long uid) {
        NimLogger.info("AVChatManager", "onUserJoin, id=" + uid);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (TextUtils.isEmpty(account)) {
            // account not known yet: queue the uid and retry shortly
            this.manager.pendingUsers.add(Long.valueOf(uid));
            // Removing before posting restarts the 500 ms wait. Several unknown joins in a row
            // therefore lead to one retry, 500 ms after the last of them.
            this.manager.handler.removeCallbacks(this.manager.userJoinedTask);
            this.manager.handler.postDelayed(this.manager.userJoinedTask, 500);
            return;
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onUserJoined(account);
        }
    }

    public final void onUserLeave(long uid, int event) {
        NimLogger.info("AVChatManager", "onUserLeave, account=" + uid + ", event=" + event);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onUserLeave(account, event);
            }
        }
    }

    /**
     * This and the next three callbacks have empty bodies, so observers are not told of mutes or
     * audio/video switches.
     */
    public final void onUserMuteAudio(long uid, boolean isMute) {
    }

    public final void onUserMuteVideo(long uid, boolean isMute) {
    }

    public final void onUserSwitchToAudio(long uid) {
    }

    public final void onUserSwitchToVideo(long uid) {
    }

    public final void onProtocolIncompatible(int status) {
        NimLogger.warn("AVChatManager", "onProtocolIncompatible " + status);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onProtocolIncompatible(status);
        }
    }

    /**
     * Logged for every uid, but only known accounts reach observers.
     */
    public final void onNetworkQuality(long uid, int quality) {
            NimLogger.info("AVChatManager", "onNetworkQuality->" + uid + "#" + quality);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onNetworkQuality(account, quality);
            }
        }
    }

    public final void onUserRecordStatusChange(long uid, boolean isNowRecording) {
    }

    /**
     * Not logged; as elsewhere, only known accounts reach observers.
     */
    public final void onVideoFpsReported(long uid, int fps) {
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onVideoFpsReported(account, fps);
            }
        }
    }

    /**
     * Has no uid, so every observer receives it as onLocalRecordEnd. files must not be null,
     * because its length is read for the log.
     */
    public final void onRecordEnd(String[] files, int event) {
        NimLogger.info("AVChatManager", "onRecordEnd->" + files.length + "#" + event);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onLocalRecordEnd(files, event);
        }
    }

    /**
     * When the uid maps to no account, a warning is logged and no observer is called.
     */
    public final void onTakeSnapshotResult(long uid, boolean success, String outputPath) {
        NimLogger.info("AVChatManager", "onTakeSnapshotResult->" + uid + "#" + success);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (TextUtils.isEmpty(account)) {
            NimLogger.warn("AVChatManager", "onTakeSnapshotResult # account is null");
            return;
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onTakeSnapshotResult(account, success, outputPath);
        }
    }
}
