// Stand-in for the IM SDK's online status enum.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, NET_BROKEN, KICKOUT, PWD_ERROR;

    // true when the client gives up and the user has to sign in again
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
