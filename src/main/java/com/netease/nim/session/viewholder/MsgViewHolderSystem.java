/*
 * Shows a system message as text: the SystemAttachment's content followed by "!".
 */
package com.netease.nim.session.viewholder;

import com.netease.nim.session.extension.SystemAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 系统消息
 */
public class MsgViewHolderSystem extends MsgViewHolderText {
    @Override
    protected String getDisplayText() {
        SystemAttachment systemAttachment = (SystemAttachment) message.getAttachment();
        return  systemAttachment.getValue().getContent() +"!";
    }
}
