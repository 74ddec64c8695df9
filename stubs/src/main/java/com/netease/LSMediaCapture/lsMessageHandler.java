// Stand-in for the live-streaming SDK's message callback: the capture object reports its events here.
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int type, Object obj);
}
