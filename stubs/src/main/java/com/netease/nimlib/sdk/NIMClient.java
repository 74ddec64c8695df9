// Stand-in for the IM SDK's entry point: its services talk over Hprose to the IM server stand-in (backend.ImServer).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    // logs in at once when info is not null (the saved account)
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImCore.init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(ImServices.get(clazz));
    }

    // whether new messages from others show in the status bar
    public static void toggleNotification(boolean on) {
        ImCore.sNotify = on;
    }
}
