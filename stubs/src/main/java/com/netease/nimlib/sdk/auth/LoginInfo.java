// Stand-in for the IM SDK's login credentials (account = backend user id, token = backend session token).
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final String mAccount;
    private final String mToken;

    public LoginInfo(String account, String token) {
        mAccount = account;
        mToken = token;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getToken() {
        return mToken;
    }
}
