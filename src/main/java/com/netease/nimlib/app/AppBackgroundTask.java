/*
 * Checks an AppForegroundWatcher's resumed and stopped flags. Only when both are true does it mark
 * the app as in background through notifyBackground, then call onBackground on each observer. If
 * an observer throws, the exception is logged and the loop goes on.
 */
package com.netease.nimlib.app;

import com.netease.nimlib.log.NimLogger;

/**
 * App后台切换任务
 */
final class AppBackgroundTask implements Runnable {
    final AppForegroundWatcher watcher;

    AppBackgroundTask(AppForegroundWatcher watcher) {
        this.watcher = watcher;
    }

    public final void run() {
        if (this.watcher.resumed && this.watcher.stopped) {
            AppForegroundWatcher.notifyBackground(this.watcher);
                NimLogger.debug("AppForegroundWatcher", "app in background");
            for (AppForeground.AppForegroundObserver observer : this.watcher.observers) {
                try {
                    observer.onBackground();
                } catch (Exception e) {
                    NimLogger.error("AppForegroundWatcher", "AppForegroundObserver threw exception!", e);
                }
            }
        }
    }
}
