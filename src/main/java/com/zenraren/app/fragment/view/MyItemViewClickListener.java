/*
 * Relays one card's OnItemViewClickListener callbacks to an OnViewListener, tagging each with the
 * card's view type, list index and data captured at construction. Nothing is sent while the
 * listener is null.
 */
package com.zenraren.app.fragment.view;

import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;
import com.zenraren.app.view.OnItemViewClickListener;

import java.util.List;

public class MyItemViewClickListener implements OnItemViewClickListener {
	private ViewType type;
	private int index;
	private Object data;
	private OnViewListener mListener;

	public MyItemViewClickListener(OnViewListener listener, ViewType type,
			int index, Object data) {
		this.type = type;
		this.index = index;
		this.data = data;
		mListener = listener;
	}

	/**
	 * Passes on the position of the tapped picture within imgs, plus the card's type and index.
	 */
	@Override
	public void onImages(int position, List<String> imgs) {
		if (mListener != null) {
			mListener.onImages(type, index, position, imgs);
		}
	}

	@Override
	public void comment(boolean isReply, boolean isTop) {
		if (mListener != null) {
			mListener.onItem(type, index, ClickType.Comment, data);
		}
	}

	@Override
	public void seeAll() {
	}

	@Override
	public void praise() {
		if (mListener != null) {
			mListener.onItem(type, index, ClickType.Praise, data);
		}
	}

	@Override
	public void onNameClick(String uid) {
		if (mListener != null) {
			mListener.onItem(type, index, ClickType.Name, uid);
		}
	}

	@Override
	public void join() {
		if (mListener != null) {
			mListener.onItem(type, index, ClickType.Join, data);
		}
	}

	@Override
	public void sign() {
		if (mListener != null) {
			mListener.onItem(type, index, ClickType.Sign, data);
		}
	}

	@Override
	public void toUser() {
		if (mListener != null) {
			mListener.onItem(type, index, ClickType.ToUser, data);
		}
	}

}
