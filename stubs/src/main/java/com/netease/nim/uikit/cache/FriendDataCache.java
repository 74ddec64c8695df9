// Stand-in for the IM UI kit's friend cache; the app keeps no IM friends, so only its observers are held here.
package com.netease.nim.uikit.cache;

import java.util.ArrayList;
import java.util.List;

public class FriendDataCache {
    private static final FriendDataCache sInstance = new FriendDataCache();

    /**
     * Observers are only stored here and nothing ever calls them, whereas the UI kit's friend
     * cache notifies them when the SDK reports friend or blacklist changes.
     */
    private final List<FriendDataChangedObserver> mObservers = new ArrayList<FriendDataChangedObserver>();

    public static FriendDataCache getInstance() {
        return sInstance;
    }

    public void registerFriendDataChangedObserver(FriendDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        } else {
            mObservers.remove(observer);
        }
    }

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }
}
