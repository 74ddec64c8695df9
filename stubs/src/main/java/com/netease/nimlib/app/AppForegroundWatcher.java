// Stand-in for the IM SDK's internal foreground watcher: the state its background task reads.
package com.netease.nimlib.app;

import java.util.ArrayList;
import java.util.List;

final class AppForegroundWatcher {
    boolean resumed;
    boolean stopped;
    boolean background;
    final List<AppForeground.AppForegroundObserver> observers = new ArrayList<>();

    static void notifyBackground(AppForegroundWatcher watcher) {
        watcher.background = true;
    }
}
