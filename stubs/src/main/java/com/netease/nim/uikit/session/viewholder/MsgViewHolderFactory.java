// Stand-in for the IM UI kit's choice of message row: the holder registered for the attachment's class, else the text row.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class MsgViewHolderFactory {
    private static final Map<Class<?>, Class<? extends MsgViewHolderBase>> sViewHolders = new LinkedHashMap<Class<?>, Class<? extends MsgViewHolderBase>>();

    public static void register(Class<? extends MsgAttachment> attachmentClass, Class<? extends MsgViewHolderBase> holderClass) {
        sViewHolders.put(attachmentClass, holderClass);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null) {
            for (Class<?> clazz = attachment.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                Class<? extends MsgViewHolderBase> holder = sViewHolders.get(clazz);
                if (holder != null) {
                    return holder;
                }
            }
        }
        return MsgViewHolderText.class;
    }

    // the registered holders and the text row
    public static int getViewTypeCount() {
        return sViewHolders.size() + 1;
    }
}
