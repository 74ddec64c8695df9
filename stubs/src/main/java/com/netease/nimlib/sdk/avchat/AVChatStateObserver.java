// Stand-in for the IM SDK's call state observer.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserver {
    void onCallEstablished();

    void onConnectionTypeChanged(int type, int netType);

    void onDeviceEvent(String account, int code, String desc);

    void onDisconnectServer();

    void onFirstVideoFrameAvailable(String account);

    void onJoinedChannel(int code, String audioFile, String videoFile);

    void onLeaveChannel();

    void onLocalRecordEnd(String[] files, int event);

    void onNetworkQuality(String account, int quality);

    void onProtocolIncompatible(int status);

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onVideoFpsReported(String account, int fps);
}
