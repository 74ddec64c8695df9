/*
 * Reports home-key presses by listening for the system's close-dialogs broadcast. start registers
 * the receiver on the given context and stop unregisters it, so each stop must follow a start. The
 * listener can be set or replaced at any time, since it is read on each broadcast.
 */
package com.zenraren.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the home key: the system closes its dialogs with the reason "homekey".
 */
public class HomeKeyListener {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private Context mContext;
    private OnHomeKeyPressListener mListener;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other reason, or with none, are ignored; calling equals on the
            // constant keeps a missing extra from throwing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                    && mListener != null) {
                mListener.onHomeKeyPress();
            }
        }
    };

    public HomeKeyListener(Context context) {
        mContext = context;
    }

    public void setOnHomeKeyPressListener(OnHomeKeyPressListener listener) {
        mListener = listener;
    }

    public void start() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // calling stop twice, or before start, fails.
        mContext.unregisterReceiver(mReceiver);
    }

    public interface OnHomeKeyPressListener {
        void onHomeKeyPress();
    }
}
