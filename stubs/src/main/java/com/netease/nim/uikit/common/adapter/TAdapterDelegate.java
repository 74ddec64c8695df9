// Stand-in for the IM UI kit's adapter delegate: tells a TAdapter which view holder shows each row.
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
