// Stand-in for the IM SDK's user info field enum.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    AVATAR
}
