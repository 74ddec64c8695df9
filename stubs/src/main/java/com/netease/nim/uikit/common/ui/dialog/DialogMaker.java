// Stand-in for the IM UI kit's shared progress dialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogMaker {
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        sProgressDialog = ProgressDialog.show(context, null, message, true, true);
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                try {
                    sProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its activity is already gone
                }
            }
            sProgressDialog = null;
        }
    }
}
