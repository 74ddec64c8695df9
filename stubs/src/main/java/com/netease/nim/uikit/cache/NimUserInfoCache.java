// Stand-in for the IM UI kit's user info cache: users fetched through the IM SDK's UserService, by account.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {
    private static final NimUserInfoCache sInstance = new NimUserInfoCache();

    private final Map<String, NimUserInfo> mUsers = new ConcurrentHashMap<String, NimUserInfo>();
    // accounts being fetched, with the callbacks waiting for them
    private final Map<String, List<RequestCallback<NimUserInfo>>> mRequests = new ConcurrentHashMap<String, List<RequestCallback<NimUserInfo>>>();

    public static NimUserInfoCache getInstance() {
        return sInstance;
    }

    public void clear() {
        mUsers.clear();
    }

    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : mUsers.get(account);
    }

    // the name the user is shown by (the IM accounts here carry no separate alias)
    public String getAlias(String account) {
        NimUserInfo user = getUserInfo(account);
        return user != null ? user.getName() : null;
    }

    public void getUserInfoFromRemote(final String account, RequestCallback<NimUserInfo> callback) {
        if (account == null) {
            return;
        }
        synchronized (mRequests) {
            List<RequestCallback<NimUserInfo>> waiting = mRequests.get(account);
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            waiting = new ArrayList<RequestCallback<NimUserInfo>>();
            if (callback != null) {
                waiting.add(callback);
            }
            mRequests.put(account, waiting);
        }
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                        NimUserInfo user = null;
                        if (users != null && !users.isEmpty()) {
                            addOrUpdateUsers(users, true);
                            user = users.get(0);
                        }
                        List<RequestCallback<NimUserInfo>> waiting;
                        synchronized (mRequests) {
                            waiting = mRequests.remove(account);
                        }
                        for (RequestCallback<NimUserInfo> cb : waiting) {
                            if (user != null) {
                                cb.onSuccess(user);
                            } else if (exception != null) {
                                cb.onException(exception);
                            } else {
                                cb.onFailed(code);
                            }
                        }
                    }
                });
    }

    // notify: nothing observes user info changes here, the rows ask again when they bind
    public void addOrUpdateUsers(List<NimUserInfo> users, boolean notify) {
        if (users == null) {
            return;
        }
        for (NimUserInfo user : users) {
            if (user != null && user.getAccount() != null) {
                mUsers.put(user.getAccount(), user);
            }
        }
    }
}
