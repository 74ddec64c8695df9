/*
 * Shows the case cards held in BaseView's mData as rows that ItemViewFactory builds. Each
 * CaseItemView is filled from a model made with the shared currentTime and the hidden flag.
 * BaseView's constructor first runs its own private init, which creates mData, and then this
 * class's init installs the adapter that BaseView's edit methods refresh.
 */
package com.zenraren.app.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.view.CaseItemView;
import com.zenraren.app.view.ItemViewFactory;

/**
 * 
 * <p>
 * 医例UI类
 * 
 */
public class CaseView extends BaseView {
	public CaseView(Context context) {
		super(context);
		init();
	}

	public CaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mAdapter = new ViewAdapter();
		setAdapter(mAdapter);
	}

	class ViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if(convertView == null){
				convertView = ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Case);
			}
			if(convertView instanceof CaseItemView){
				((CaseItemView) convertView).setTypeHidden(isHidden);
			}
			final CardDetailBean data = mData.get(position);
			CaseItemView view = (CaseItemView)convertView;
			view.setData(ItemViewFactory.createCaseModel(view, data, currentTime));
			// Both listeners are rebuilt on each bind, because a recycled row would otherwise
			// report the position and card of the row it showed before.
			view.setOnItemViewClickListener(new MyItemViewClickListener(mListener, ItemViewFactory.ViewType.Case, position, data));
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.onItem(ItemViewFactory.ViewType.Case, position, ItemViewFactory.ClickType.Item, data);
					}
					
				}
			});
			// The divider is set both ways because a recycled row may carry the other state.
			if(position==0){
				view.setDivider(false);
			}else{
				view.setDivider(true);
			}
			return convertView;
		}
	}

}
