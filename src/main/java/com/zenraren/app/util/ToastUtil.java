/*
 * Shows short toasts; the resource-id and showToast variants both end in toast(Context, String)
 * with LENGTH_SHORT.
 */
package com.zenraren.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        toast(context, msg);
    }
}
