// Stand-in for the RTC engine's event callback interface (no engine runs here, so nothing calls it).
package com.netease.nrtc.engine.rawapi;

public interface IRtcEventHandler {
    void onCallEstablished();

    void onConnectionTypeChanged(int type, int netType);

    void onDeviceEvent(long uid, int event, String desc);

    void onDisconnectServer();

    void onFirstVideoFrameAvailable(long uid);

    void onJoinedChannel(int result, String audioFile, String videoFile);

    void onLeaveChannel();

    void onNetworkQuality(long uid, int quality);

    void onProtocolIncompatible(int status);

    void onRecordEnd(String[] files, int event);

    void onTakeSnapshotResult(long uid, boolean success, String file);

    void onUserJoined(long uid);

    void onUserLeave(long uid, int event);

    void onUserMuteAudio(long uid, boolean muted);

    void onUserMuteVideo(long uid, boolean muted);

    void onUserRecordStatusChange(long uid, boolean recording);

    void onUserSwitchToAudio(long uid);

    void onUserSwitchToVideo(long uid);

    void onVideoFpsReported(long uid, int fps);
}
