/*
 * Feeds a grid with one cell per image URL followed by a single trailing "add image" cell.
 * `getCount` adds `DEF_COUNT` to the list size, and `getView` inflates the image layout for
 * earlier positions and the add layout for the last one. Every cell is sized `wh` by `wh`. An
 * empty list yields only the add cell.
 */
package com.zenraren.app.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenraren.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommonAddImageAdapter extends BaseAdapter {
	
	private List<String> mData;
	private Context mContext;
	private DisplayImageOptions options;
	private int wh;
	/**
	 * This is the number of extra cells after the images, namely the single add cell.
	 */
	private final int DEF_COUNT = 1;

	public CommonAddImageAdapter(Context context, List<String> data, int wh) {
		this.mContext = context;
		this.mData = data;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		this.wh = wh;
	}

	@Override
	public int getCount() {
		return mData.size() + DEF_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below `mData.size()`; the trailing add cell has no list entry,
		// so asking for it runs past the end of `mData`.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// `convertView` is never reused, so each call inflates a fresh layout.
		View view = null;
		// With 3 URLs the count is 4, so positions 0–2 show images and position 3 shows the add
		// cell.
		if (position < getCount() - 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_item_image, null);
			ImageView img = (ImageView) view.findViewById(R.id.ImageView_item_img);
			// The string is handed to the loader as is, without `TextUtil.getImageUrl`, so entries
			// must already be URIs the loader accepts.
			ImageLoader.getInstance().displayImage(mData.get(position), img, options);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_item_add_image, null);
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wh, wh);
		view.setLayoutParams(lp);
		return view;
	}
	
}
