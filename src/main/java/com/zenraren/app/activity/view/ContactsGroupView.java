/*
 * Shows a plain list of chat groups, each row with a round group avatar and the group name.
 * updateData replaces the whole list and refreshes the inner adapter. A tap on a row passes its
 * position and group to the OnGroupListener, if one is set.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.ChatGroupBean;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面
 */
public class ContactsGroupView extends ListView {
	private Context mContext;

	private List<ChatGroupBean> mData;

	private ContactsGroupAdapter mAdapter;

	private DisplayImageOptions options;

	private OnGroupListener mListener;

	public ContactsGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public ContactsGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ContactsGroupView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// Fully rounded group avatars with a 4 px margin. Empty or failed URIs fall back to the
		// default group avatar.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
				.showImageForEmptyUri(R.drawable.default_avatar_group)
				.showImageOnFail(R.drawable.default_avatar_group).build();
		mData = new ArrayList<ChatGroupBean>();
		mAdapter = new ContactsGroupAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * Replaces all groups with the given list, which must be non-null, and redraws.
	 */
	public void updateData(List<ChatGroupBean> data) {
		mData.clear();
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	class ContactsGroupAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// New rows build a holder and size the avatar to one eighth of the screen width; a
			// 1080 px screen gives 135 px. Recycled rows reuse the holder from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_group_chat, null);
				vh = new ViewHolder();
				vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
				vh.img = (ImageView) convertView.findViewById(R.id.ImageView_logo);
				
				int logoWh = ScreenUtil.getScreenWidth(mContext) / 8;
                // The layout params are changed in place without calling setLayoutParams, and the
                // new size applies when the row is laid out.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
                lp.height = logoWh;
                lp.width = logoWh;
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final ChatGroupBean data = mData.get(position);
			vh.nameTxt.setText(data.getName());
			ImageLoader.getInstance().displayImage(data.getIcon(), vh.img, options);
			// Rebound on every bind, so the callback gets this row's current position and group.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onGroup(position, data);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView nameTxt;
		}
	}

	public void setOnGroupListener(OnGroupListener listener) {
		this.mListener = listener;
	}

	/**
	 * Callback for a tap on a group row.
	 */
	public static interface OnGroupListener {
		public abstract void onGroup(int position, ChatGroupBean d);
	}

}
