/*
 * Reacts to control notifications for the manager's current call. Events arriving with no
 * chatData, or with a different chat id, are dropped. BUSY cancels the outgoing timeout, tells
 * each callee-ack observer that the callee is busy and releases the manager, without passing the
 * event on. Other commands can switch video off or on while a switch callback is set, and are then
 * forwarded to controlEventObserver.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制通知观察者
 */
final class ControlObserver implements Observer {
    final AVChatManager manager;

    ControlObserver(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object obj) {
        AVChatControlEvent event = (AVChatControlEvent) obj;
            NimLogger.info("AVChatManager", "received control notification " + event.getControlCommand().name());
        if (this.manager.chatData != null && this.manager.chatData.getChatId() == event.getChatId()) {
            if (event.getControlCommand() == AVChatControlCommand.BUSY) {
                this.manager.handler.removeCallbacks(this.manager.outgoingTimeoutTask);
                // Iterating a copy keeps the loop off the manager's own list while observers run.
                List<Observer> observers = new ArrayList(this.manager.calleeAckObservers.size());
                observers.addAll(this.manager.calleeAckObservers);
                for (Observer observer : observers) {
                    // Each observer gets a new AVChatData built from chatData's id, account and
                    // type. This happens before release() runs.
                    observer.onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_BUSY, new AVChatData(this.manager.chatData.getChatId(), this.manager.chatData.getAccount(), this.manager.chatData.getChatType())));
                }
                this.manager.release();
                    NimLogger.info("AVChatManager", " callee busy");
                return;
            }
            // Reads as: if switchCallback is set and the command is SWITCH_VIDEO_TO_AUDIO, turn
            // video off. The next check turns video on for SWITCH_AUDIO_TO_VIDEO_AGREE under the
            // same condition.
            if (!(this.manager.switchCallback == null || event.getControlCommand() != AVChatControlCommand.SWITCH_VIDEO_TO_AUDIO)) {
                AVChatManager.setVideoEnabled(this.manager, false);
            }
            if (!(this.manager.switchCallback == null || event.getControlCommand() != AVChatControlCommand.SWITCH_AUDIO_TO_VIDEO_AGREE)) {
                AVChatManager.setVideoEnabled(this.manager, true);
            }
            AVChatManager.notifyObserver(this.manager.controlEventObserver, event);
        }
    }
}
