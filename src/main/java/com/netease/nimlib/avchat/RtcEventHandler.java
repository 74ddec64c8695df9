package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;

/**
 * rtc事件处理类
 */
final class RtcEventHandler implements IRtcEventHandler {
    /**
     * Turns engine events into AVChatStateObserver calls. Events carrying a uid are first mapped
     * to an account.
     */
    final AVChatManager manager;

    RtcEventHandler(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onCallEstablished() {
        NimLogger.info("AVChatManager", "onCallEstablished");
        // Manager state is updated before observers hear of the established call.
        AVChatManager.handleCallEstablished(this.manager);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onCallEstablished();
        }
    }

    public final void onConnectionTypeChanged(int i, int i2) {
        NimLogger.info("AVChatManager", "onConnectionTypeChanged->" + i + "#" + i2);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onConnectionTypeChanged(i, i2);
        }
    }

    public final void onDeviceEvent(long uid, int i, String str) {
        NimLogger.info("AVChatManager", "onDeviceEvent->" + uid + "#" + i + "#" + str);
        // Events for a uid with no known account are dropped without a log.
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onDeviceEvent(account, i, str);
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
        // Unknown uid: logged and dropped.
        if (TextUtils.isEmpty(account)) {
            NimLogger.warn("AVChatManager", "onFirstVideoFrameAvailable # account is null");
            return;
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onFirstVideoFrameAvailable(account);
        }
    }

    public final void onJoinedChannel(int i, String str, String str2) {
        NimLogger.info("AVChatManager", "onJoinedChannel, res=" + i);
        // Any result other than 200 releases the session, but observers still receive the raw
        // code.
        if (i != 200) {
            this.manager.release();
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onJoinedChannel(i, str, str2);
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
            // Removing before posting keeps a single retry pending, 500 ms after the latest
            // unknown join, however many uids are queued.
            this.manager.handler.removeCallbacks(this.manager.userJoinedTask);
            this.manager.handler.postDelayed(this.manager.userJoinedTask, 500);
            return;
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onUserJoined(account);
        }
    }

    public final void onUserLeave(long uid, int i) {
        NimLogger.info("AVChatManager", "onUserLeave, account=" + uid + ", event=" + i);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onUserLeave(account, i);
            }
        }
    }

    /**
     * Mute, switch and record-status events are ignored here.
     */
    public final void onUserMuteAudio(long uid, boolean isMute) {
    }

    public final void onUserMuteVideo(long uid, boolean isMute) {
    }

    public final void onUserSwitchToAudio(long uid) {
    }

    public final void onUserSwitchToVideo(long uid) {
    }

    public final void onProtocolIncompatible(int i) {
        NimLogger.warn("AVChatManager", "onProtocolIncompatible " + i);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onProtocolIncompatible(i);
        }
    }

    public final void onNetworkQuality(long uid, int i) {
            NimLogger.info("AVChatManager", "onNetworkQuality->" + uid + "#" + i);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onNetworkQuality(account, i);
            }
        }
    }

    public final void onUserRecordStatusChange(long uid, boolean isNowRecording) {
    }

    public final void onVideoFpsReported(long uid, int i) {
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (!TextUtils.isEmpty(account)) {
            for (AVChatStateObserver observer : this.manager.stateObservers) {
                observer.onVideoFpsReported(account, i);
            }
        }
    }

    public final void onRecordEnd(String[] files, int i) {
        // files must be non-null, since its length is read for the log.
        NimLogger.info("AVChatManager", "onRecordEnd->" + files.length + "#" + i);
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onLocalRecordEnd(files, i);
        }
    }

    public final void onTakeSnapshotResult(long uid, boolean z, String outputPath) {
        NimLogger.info("AVChatManager", "onTakeSnapshotResult->" + uid + "#" + z);
        String account = AVChatManager.getAccountByUid(this.manager, uid);
        if (TextUtils.isEmpty(account)) {
            NimLogger.warn("AVChatManager", "onTakeSnapshotResult # account is null");
            return;
        }
        for (AVChatStateObserver observer : this.manager.stateObservers) {
            observer.onTakeSnapshotResult(account, z, outputPath);
        }
    }
}
