// Stand-in for the IM UI kit's entry point: the logged-in account, the app's providers and listeners, message row holders.
package com.netease.nim.uikit;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public final class NimUIKit {
    private static String sAccount;
    private static UserInfoProvider sUserInfoProvider;
    private static ContactEventListener sContactEventListener;

    // contactProvider: the app gives none
    public static void init(Context context, UserInfoProvider userInfoProvider, Object contactProvider) {
        sUserInfoProvider = userInfoProvider;
        DataCacheManager.observeSDKDataChanged(true);
        if (!TextUtils.isEmpty(sAccount)) {
            DataCacheManager.buildDataCacheAsync();
        }
    }

    public static String getAccount() {
        return sAccount;
    }

    public static void setAccount(String account) {
        sAccount = account;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return sUserInfoProvider;
    }

    public static ContactEventListener getContactEventListener() {
        return sContactEventListener;
    }

    public static void setContactEventListener(ContactEventListener contactEventListener) {
        sContactEventListener = contactEventListener;
    }

    // messages whose attachment is of attachmentClass (or a subclass) are shown by holderClass
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachmentClass, Class<? extends MsgViewHolderBase> holderClass) {
        MsgViewHolderFactory.register(attachmentClass, holderClass);
    }
}
