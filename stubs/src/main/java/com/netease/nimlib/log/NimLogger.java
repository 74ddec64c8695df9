// Stand-in for the IM SDK's logger: writes to the Android log.
package com.netease.nimlib.log;

import android.util.Log;

public class NimLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
