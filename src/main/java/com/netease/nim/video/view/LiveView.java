/*
 * Shows ChannelBean rows in an XListView, newest ctime first. updateData, insert and append change
 * the shared mData list and then ask ChannelAdapter to redraw. The adapter sorts mData again each
 * time it builds a row, so the order in which callers add items is not what appears on screen.
 * Each row shows the name, the author name, a formatted ctime and a rounded author icon. A click
 * passes the row's position and bean to the listener set through setOnViewClickListener.
 */
package com.netease.nim.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.diagnosis.ChannelBean;
import com.zenraren.app.util.TimeUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveView extends XListView {
	/**
	 * Backing list shared with ChannelAdapter. It is created in init, so it is not null after
	 * construction, and getView reorders it in place.
	 */
	protected List<ChannelBean> mData;
	protected Context mContext;
	protected OnViewClickListener mListener;
	/**
	 * Set at field initialisation, which runs before any constructor body, so init can pass it to
	 * setAdapter.
	 */
	protected BaseAdapter mAdapter = new ChannelAdapter();
	/**
	 * Stored by setCurrentTime, but nothing in this class reads it.
	 */
	protected long currentTime;

	public LiveView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Every constructor calls this after super, so mData exists before the adapter is first asked
	 * for its count.
	 */
	private void init() {
		mData = new ArrayList<ChannelBean>();
		setAdapter(mAdapter);
	}

	/**
	 * Null data changes nothing, even with isClear set. An empty list with isClear empties mData
	 * and the rows with it.
	 */
	public void updateData(List<ChannelBean> data, boolean isClear) {
		if (data != null) {
			if (isClear) {
				mData.clear();
			}
			if (data.size() > 0) {
				mData.addAll(data);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds the items at the front, but the sort in getView then reorders them by ctime. A null
	 * list throws NullPointerException on size(), and an empty list skips the redraw.
	 */
	public void insert(List<ChannelBean> data) {
		if (data.size() > 0) {
			mData.addAll(0, data);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Works like insert but adds at the end. It has the same null and empty behaviour.
	 */
	public void append(List<ChannelBean> data) {
		if (data.size() > 0) {
			mData.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	class ChannelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so a row's id changes when the sort moves its bean.
			return position;
		}

		/**
		 * 列表渲染
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Sorts descending by ctime. For ctimes 5 and 9, compare(5, 9) returns 1, so 9 comes
			// first. This runs for every row that is built and reorders the shared list before the
			// position lookup below.
			Collections.sort(mData, new Comparator<ChannelBean>() {// 排序
				@Override
				public int compare(ChannelBean lhs, ChannelBean rhs) {
					return lhs.getCtime() > rhs.getCtime() ? -1 : (lhs.getCtime() == rhs.getCtime() ? 0 : 1);
				}
			});
			// Taken after the sort, so the click listener receives the same bean that this row
			// shows.
			final ChannelBean channelBean = mData.get(position);

			LiveViewHolder holder;
			// A recycled view carries its LiveViewHolder as its tag, so the findViewById lookups
			// run once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.item_lookbacklist, null);
				holder = new LiveViewHolder();
				holder.uptext = (TextView) convertView.findViewById(R.id.uptext);
				holder.downtext = (TextView) convertView
						.findViewById(R.id.downtext);
				holder.timetext = (TextView) convertView
						.findViewById(R.id.timetext);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (LiveViewHolder) convertView.getTag();
			}

			holder.uptext.setText(mData.get(position).getName());
			// getAuthor() is used without a null check here and in the icon lookup, so each bean
			// needs an author.
			holder.downtext.setText(mData.get(position).getAuthor().getName());
			// ctime is turned into a String by concatenation before TimeUtil.timeYear formats it.
			String time = TimeUtil.timeYear(mData.get(position).getCtime()+"");
			holder.timetext.setText(time);
			
			// Built again for every row. The default logo shows while loading, on failure and for
			// an empty URI, and RoundedBitmapDisplayer(100) rounds the corners with a 100-pixel
			// radius.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_logo_icon)
			.showImageOnFail(R.drawable.default_logo_icon)
					.showImageOnLoading(R.drawable.default_logo_icon)
					.displayer(new RoundedBitmapDisplayer(100))
					.build();
			ImageLoader.getInstance().displayImage(
					mData.get(position).getAuthor().getIcon(), holder.image, options);
			// A new listener on each bind replaces the one from the view's earlier row, so a click
			// reports this position. Nothing happens while no listener is set.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItem(position, channelBean);
					}
				}
			});
			return convertView;
		}

	}



	/**
	 * Holds the row's child views and is stored as the tag of each inflated row.
	 */
	static class LiveViewHolder {
		public TextView uptext, downtext, timetext;
		public ImageView image;
	}

	public void setOnViewClickListener(OnViewClickListener listener) {
		mListener = listener;
	}

	/**
	 * Receives the clicked row's position and its ChannelBean, typed as Object.
	 */
	public interface OnViewClickListener {
		void onItem(int position, Object data);

	}
}
