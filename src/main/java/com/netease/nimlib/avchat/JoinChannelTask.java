/*
 * Removes any queued joinChannelTask callbacks from the manager's handler, then has AVChatManager
 * join the channel.
 */
package com.netease.nimlib.avchat;

/**
 * 加入频道任务
 */
final class JoinChannelTask implements Runnable {
    final AVChatManager manager;

    JoinChannelTask(AVChatManager manager) {
        this.manager = manager;
    }

    public final void run() {
        this.manager.handler.removeCallbacks(this.manager.joinChannelTask);
        AVChatManager.joinChannel(this.manager);
    }
}
