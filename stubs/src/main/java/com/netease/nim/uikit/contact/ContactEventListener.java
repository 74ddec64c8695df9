// Stand-in for the IM UI kit's contact event listener: what taps on a contact or an avatar do.
package com.netease.nim.uikit.contact;

import android.content.Context;

public interface ContactEventListener {
    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}
