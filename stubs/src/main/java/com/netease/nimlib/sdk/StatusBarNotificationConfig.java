// Stand-in for the IM SDK's status bar notification settings.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    // the activity a tap on the notification opens
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
