// Stand-in for the IM SDK's client options.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * The client reads only the notification config, the notifier customization and the user info
 * provider.
 */
public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public MessageNotifierCustomization messageNotifierCustomization;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
}
