// Stand-in for the IM UI kit's recent-contacts adapter: a TAdapter that also carries the host screen's callback.
package com.netease.nim.uikit.recent.adapter;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentContactAdapter extends TAdapter<RecentContact> {
    private RecentContactsCallback mCallback;

    public RecentContactAdapter(Context context, List<RecentContact> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
    }

    public RecentContactsCallback getCallback() {
        return mCallback;
    }

    public void setCallback(RecentContactsCallback callback) {
        mCallback = callback;
    }
}
