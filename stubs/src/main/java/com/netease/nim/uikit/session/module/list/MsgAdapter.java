// Stand-in for the IM UI kit's message list adapter: each message gets the row registered for its attachment type.
package com.netease.nim.uikit.session.module.list;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgAdapter extends TAdapter<IMMessage> {
    public MsgAdapter(Context context, List<IMMessage> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
    }

    @Override
    public int getViewTypeCount() {
        return MsgViewHolderFactory.getViewTypeCount();
    }

    @Override
    protected Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return MsgViewHolderFactory.getViewHolderByType(getItem(position));
    }
}
