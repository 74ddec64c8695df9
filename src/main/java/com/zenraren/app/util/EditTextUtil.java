/*
 * Hides or shows the soft keyboard for an EditText through the system InputMethodManager.
 */
package com.zenraren.app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtil {

    /**
     * 关闭软键盘弹出
     *
     * @param mContext
     * @param view
     */
    public static void closeSoftKeyboard(Context mContext, EditText view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so it takes effect only while the view is
        // attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出软键盘
     *
     * @param mContext
     * @param view
     */
    public static void openSoftKeyboard(Context mContext, EditText view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without forcing it; the view normally needs focus for this
        // to work.
        imm.showSoftInput(view, 0);
    }
}
