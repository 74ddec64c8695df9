/*
 * Logs at error level, tagged with the simple class name of the TAG object.
 */
package com.zenraren.app.util;

import android.util.Log;

public class LogUtil {

    public static void showLog(Object TAG, Object MSG) {
        Log.e(TAG.getClass().getSimpleName(), MSG.toString());
    }

}
