// Stand-in for the IM UI kit's team notification text; the IM stand-in's notifications carry no kind, so the text names only who sent it.
package com.netease.nim.uikit.session.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class TeamNotificationHelper {
    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        String name = TeamDataCache.getInstance().getTeamNick(tid, fromAccount);
        if (TextUtils.isEmpty(name)) {
            name = NimUserInfoCache.getInstance().getAlias(fromAccount);
        }
        if (TextUtils.isEmpty(name)) {
            name = fromAccount;
        }
        return TextUtils.isEmpty(name) ? "[群通知]" : name + ": [群通知]";
    }
}
