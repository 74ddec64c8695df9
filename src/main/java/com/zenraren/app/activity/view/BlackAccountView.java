/*
 * Lists accounts, each row showing a round avatar, name and organisation, with a cancel button.
 * updateData and removeData change the shared mData list and refresh the inner adapter. Taps on a
 * row or on its cancel button pass the row position and account to the OnBlackListener set through
 * setOnBlackListener; with no listener set, taps do nothing.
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
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class BlackAccountView extends XListView {
	private Context mContext;
	private List<AuthorBean> mData;
	private BaseAdapter mAdapter;
	
	/**
	 * Round avatar options with the default logo for empty or failed URIs.
	 */
	protected DisplayImageOptions logoOptions;
	protected OnBlackListener mListener;

	public BlackAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public BlackAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public BlackAccountView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		logoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
				.build();

		mData = new ArrayList<AuthorBean>();
		mAdapter = new ViewAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * Removes the account at index i, which must be a valid position, and redraws the list. Useful
	 * after a cancel callback reports that position.
	 */
	public void removeData(int i) {
		mData.remove(i);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the list when isClear is true, otherwise appends. An empty batch adds nothing, but
	 * the list is still redrawn, so a cleared list shows as empty.
	 */
	public void updateData(List<AuthorBean> d, boolean isClear) {
		if (isClear) {
			mData.clear();
		}
		if (d.size() > 0) {
			mData.addAll(d);
		}
		mAdapter.notifyDataSetChanged();
	}

	class ViewAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New rows look up their views and size the avatar to one eighth of the screen width,
			// then store the holder as the tag; recycled rows reuse it.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_item_black, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) convertView
						.findViewById(R.id.ImageView_logo);
				holder.orgTxt = (TextView) convertView
						.findViewById(R.id.TextView_org);
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.TextView_name);
				holder.cancelBtn = (TextView) convertView
						.findViewById(R.id.Btn_cancel);
				int logoWh = ScreenUtil.getScreenWidth(mContext) / 8;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logo
						.getLayoutParams();
				lp.height = logoWh;
				lp.width = logoWh;
				holder.logo.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both listeners are rebound on each bind, so they report the position and account
			// currently in this row.
			final AuthorBean d = mData.get(position);
			ImageLoader.getInstance().displayImage(d.getIcon(), holder.logo,
					logoOptions);
			holder.nameTxt.setText(d.getName());
			holder.orgTxt.setText(d.getHospital());

			// The cancel button has its own listener, separate from the whole-row click below.
			holder.cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.cancel(position, d);
					}
				}
			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position, d);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView logo;
			TextView orgTxt;
			TextView nameTxt;
			TextView cancelBtn;
		}
	}

	public void setOnBlackListener(OnBlackListener listener) {
		mListener = listener;
	}

	/**
	 * Row callbacks: cancel for the cancel button, onItemClick for the rest of the row.
	 */
	public static interface OnBlackListener {
		public abstract void cancel(int position, AuthorBean data);

		public abstract void onItemClick(int position, AuthorBean d);
	}
}
