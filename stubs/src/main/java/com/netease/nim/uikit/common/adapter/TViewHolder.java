// Stand-in for the IM UI kit's list row holder: builds a row's views once and binds an item to them.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class TViewHolder {
    protected Context context;
    protected View view;
    protected TAdapter adapter;
    protected int position;

    public View getView(LayoutInflater inflater) {
        view = inflate(inflater);
        return view;
    }

    // builds the row's views (in code, or from a layout the subclass names)
    protected abstract View inflate(LayoutInflater inflater);

    protected abstract void refresh(Object item);
}
