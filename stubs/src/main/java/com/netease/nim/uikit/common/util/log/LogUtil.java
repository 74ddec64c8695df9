// Stand-in for the IM UI kit's log helper.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    public static void ui(String msg) {
        Log.i("ui", msg);
    }
}
