// Stand-in for the IM SDK's user info service.
package com.netease.nimlib.sdk.uinfo;

import java.util.List;
import java.util.Map;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserService {
    // the accounts the server knows
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
