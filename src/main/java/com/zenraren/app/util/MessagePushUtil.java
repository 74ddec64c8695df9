/*
 * Turns NIM SDK notifications on or off. When the KEY_NOTIFICATION_STATE preference is unset or
 * true, isBackground is passed through; when it is false, notifications are switched off.
 */
package com.zenraren.app.util;

import android.content.Context;

import com.zenraren.app.constants.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;

public class MessagePushUtil {
    public static void setMessagePush(Context mContext,boolean isBackground) {
        // 判断是否打开了接受消息通知,如果为false 禁止接受消息
        boolean isPush = SharedPreferencesUtil.getBoolean(mContext, "KEY_NOTIFICATION_STATE", true);
        if (isPush) {
            NIMClient.toggleNotification(isBackground);
        } else {
            NIMClient.toggleNotification(false);
        }
    }
}
