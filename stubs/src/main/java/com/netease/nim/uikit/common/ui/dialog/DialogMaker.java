// Stand-in for the IM UI kit's shared progress dialog; nothing here shows one, so there is never one to dismiss.
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {
    public static void dismissProgressDialog() {
    }
}
