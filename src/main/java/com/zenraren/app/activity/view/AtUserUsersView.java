/*
 * Shows a list of authors with avatar, name, hospital and department, plus a selection flag on
 * each row that callers flip by index and later collect. The data lives in one list owned by the
 * view: updateData fills it, toggle changes a bean's flag, and each change calls
 * notifyDataSetChanged so the adapter redraws rows from that list. The selection is stored on the
 * AuthorBean objects themselves, so it survives row rebinding and is what getSelectData reads.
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
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.BImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AtUserUsersView extends ListView {
	protected DisplayImageOptions logoOptions;
	private BaseAdapter mAdapter;
	private List<AuthorBean> mData;
	private Context mContext;

	public AtUserUsersView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AtUserUsersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public AtUserUsersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// Avatars fall back to the default logo when the URL is empty or loading fails, and are
		// cached in memory and on disk; a corner radius of Integer.MAX_VALUE draws them fully
		// rounded.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
				.build();
		mData = new ArrayList<>();
		mAdapter = new ViewAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * index must be within the current list or get throws; the adapter redraw is what swaps the
	 * row between the selected and unselected icon.
	 */
	public void toggle(int index) {
		AuthorBean data = mData.get(index);
		if (data != null) {
			data.setSelect(!data.isSelect());
		}
		mAdapter.notifyDataSetChanged();
	}

	//获取已选的
	public ArrayList<AuthorBean> getSelectData() {
		// Builds a new list of the same bean objects in display order, and returns an empty list
		// when nothing is selected.
		ArrayList<AuthorBean> data = new ArrayList<>();
		for (AuthorBean d : mData) {
			if (d.isSelect()) {
				data.add(d);
			}
		}
		return data;
	}

	/**
	 * d must not be null. With isClear false the items are appended, so repeated pages accumulate;
	 * an empty d with isClear true leaves the view empty.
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
			// Ids are just positions, so they do not stay stable across updateData calls.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_item_at_user, null);

				vh = new ViewHolder();
				vh.logo = (BImageView) convertView.findViewById(R.id.ImageView_logo);
				vh.orgTxt = (TextView) convertView.findViewById(R.id.TextView_org);
				vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
				vh.selectBtn = (ImageView) convertView.findViewById(R.id.Btn_select);
				// Set only on inflation because recycled rows keep their layout params; the size
				// is one eighth of the screen width, so a 1080 px wide screen gives a 135 px
				// square avatar.
				int logoWh = ScreenUtil.getScreenWidth(mContext)/8;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.logo.getLayoutParams();
				lp.height = logoWh;
				lp.width = logoWh;
				vh.logo.setLayoutParams(lp);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			//获取显示数据data
			final AuthorBean d = mData.get(position);
			//显示头像
			ImageLoader.getInstance().displayImage(d.getIcon(), vh.logo, logoOptions);
			vh.logo.setV(d.isV());
			// 显示昵称
			vh.nameTxt.setText(d.getName());
			//显示医院和科室
			vh.orgTxt.setText(d.getHospital() + " " + d.getSector());
			// Every bind sets the icon from the bean, so a recycled row never shows the previous
			// item's selection.
			vh.selectBtn.setImageResource(d.isSelect() ? R.drawable.select_icon : R.drawable.unselected_icon);
			return convertView;
		}

		class ViewHolder {
			BImageView logo;
			TextView orgTxt;
			TextView nameTxt;
			ImageView selectBtn;
		}
	}
}
