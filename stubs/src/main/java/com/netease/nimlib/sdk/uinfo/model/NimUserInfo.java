// Stand-in for the IM SDK's user info model.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * A plain class here, while the SDK's NimUserInfo is an interface.
 */
public class NimUserInfo implements UserInfoProvider.UserInfo {
    public String account;
    public String name;
    public String avatar;

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
