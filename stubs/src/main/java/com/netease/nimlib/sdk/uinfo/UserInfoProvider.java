// Stand-in for the IM SDK's user info provider that the app supplies.
package com.netease.nimlib.sdk.uinfo;

import android.graphics.Bitmap;
import java.io.Serializable;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface UserInfoProvider {
    interface UserInfo extends Serializable {
        String getAccount();

        String getName();

        String getAvatar();
    }

    UserInfo getUserInfo(String account);

    int getDefaultIconResId();

    Bitmap getTeamIcon(String teamId);

    Bitmap getAvatarForMessageNotifier(String account);

    String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType);
}
