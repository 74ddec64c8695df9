// Stand-in for the IM UI kit's chat module callbacks: what the input panel asks of the chat screen.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    // sends the message into the session; false when it may not be sent
    boolean sendMessage(IMMessage msg);
}
