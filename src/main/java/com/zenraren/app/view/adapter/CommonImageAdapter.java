/*
 * Supplies a grid of square, center-cropped images from a list of image URLs. `addImgs` replaces
 * the list, and the caller must then notify the adapter, as `TrendItemView` does. `getView` reuses
 * a recycled `ImageView` or creates one, loads the mapped URL with `ImageLoader`, and reports taps
 * with their position and URL to `OnImageListener`. The default cell side is a quarter of the
 * screen width.
 */
package com.zenraren.app.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommonImageAdapter extends BaseAdapter {
	private List<String> imgs;
	private Context mContext;
	private OnImageListener mListener;
	private DisplayImageOptions options;
	private int wh = 0;
	
	public CommonImageAdapter(Context context) {
		this.imgs = new ArrayList<String>();
		this.mContext = context;
		// For example, a screen 1080 px wide gives cells 270 px square.
		this.wh = ScreenUtil.getScreenWidth(mContext) / 4;
	}
	
	/**
	 * Only affects views created after this call; recycled views keep the size they were built
	 * with.
	 */
	public void setWh(int wh) {
		this.wh = wh;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addImgs(List<String> data) {
		// Clearing first means `addImgs(getImgs())` leaves the list empty. A null argument throws
		// from `addAll` after the list has already been cleared.
		this.imgs.clear();
		this.imgs.addAll(data);
	}
	
	public List<String> getImgs() {
		// Returns the adapter's own list, so changes made through it alter what the adapter shows.
		return imgs;
	}
	
	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imgView = null;
		if (convertView != null) {
			// The cast holds because this method only ever returns `ImageView`s, so any recycled
			// view it gets back is one.
			imgView = (ImageView) convertView;
		} else {
			imgView = createImageView();
		}
		final String url = imgs.get(position);
		ImageLoader.getInstance().displayImage(TextUtil.getImageUrl(url), imgView, options);
		// A new listener is set on every bind, so a recycled view reports its current position and
		// URL rather than those from when it was created.
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onImage(position, url);
			}
		});
		return imgView;
	}
	
	private ImageView createImageView() {
		ImageView view = new ImageView(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wh, wh);
		view.setLayoutParams(lp);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}
	
	public void setOnImageListener(OnImageListener listener) {
		this.mListener = listener;
	}
	
	public interface OnImageListener {
		void onImage(int positon, String url);
	}
}
