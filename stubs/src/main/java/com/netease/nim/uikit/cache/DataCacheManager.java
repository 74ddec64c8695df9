// Stand-in for the IM UI kit's cache manager: fills the caches after login and keeps them in step with the IM SDK.
package com.netease.nim.uikit.cache;

public class DataCacheManager {
    public static void buildDataCacheAsync() {
        NimUserInfoCache.getInstance().clear();
        TeamDataCache.getInstance().clear();
        TeamDataCache.getInstance().buildCache();
    }

    public static void observeSDKDataChanged(boolean register) {
        TeamDataCache.getInstance().registerObservers(register);
    }
}
