// Stand-in for the IM SDK's internal app foreground types.
package com.netease.nimlib.app;

final class AppForeground {
    interface AppForegroundObserver {
        void onBackground();
    }
}
