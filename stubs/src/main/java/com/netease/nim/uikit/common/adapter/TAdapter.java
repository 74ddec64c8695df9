// Stand-in for the IM UI kit's list adapter: rows are TViewHolders, chosen per row by a TAdapterDelegate.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    protected final TAdapterDelegate delegate;
    private final LayoutInflater mInflater;
    private final List<Class<?>> mViewTypes = new ArrayList<Class<?>>();

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegate.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = viewHolderAtPosition(position);
        int type = mViewTypes.indexOf(clazz);
        if (type < 0) {
            mViewTypes.add(clazz);
            type = mViewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate == null || delegate.enabled(position);
    }

    protected Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return delegate.viewHolderAtPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends TViewHolder> clazz = viewHolderAtPosition(position);
        TViewHolder holder = convertView == null ? null : (TViewHolder) convertView.getTag();
        if (holder == null || holder.getClass() != clazz) {
            try {
                holder = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create view holder " + clazz, e);
            }
            holder.context = context;
            holder.adapter = this;
            convertView = holder.getView(mInflater);
            convertView.setTag(holder);
        }
        holder.position = position;
        holder.refresh(getItem(position));
        return convertView;
    }
}
