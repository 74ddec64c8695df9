/*
 * Shows a horizontally scrolling strip of square image thumbnails. `init` places a single
 * horizontal `LinearLayout` inside the scroll view. `addBitmap` appends a scaled copy of each
 * bitmap both to that layout and to `mImageViews`, which keeps the two in the same order, and
 * `removeImg` takes a view out of both. Tapping a thumbnail only reports it through
 * `OnImageListener.onDel`. `setSize` should be called before any image is added, because the
 * thumbnail side `wh` is computed there and is zero until then.
 */
package com.zenraren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenraren.app.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadImageView extends HorizontalScrollView {
	
	private List<LoadingImageView> mImageViews;
	private Context mContext;
	private LinearLayout contanier;
	private int margin;
	private int wh;
	private int width;
	private OnImageListener mListener;
	
	public UploadImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public UploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void setSize(int w, int m) {
		setWidth(w);
		margin = m;
		// Sizes each square so four and a half fit across after four margins. For example, width
		// 720 and margin 10 give (720 - 40) / 4.5 = 151.1, truncated to 151.
		wh = (int) ((width - margin * 4) / 4.5f);
	}
	
	public int getH() {
		return wh;
	}
	
	public void init() {
		mImageViews = new ArrayList<LoadingImageView>();
		contanier = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contanier.setLayoutParams(lp);
		contanier.setOrientation(LinearLayout.HORIZONTAL);
		addView(contanier);
	}
	
	// adds a scaled copy of the bitmap, recycles the original and returns the new position
	public int addBitmap(Bitmap bmp) {
		Bitmap nbmp = ImageUtil.PicZoom(bmp, 300, 800);
		// The caller must not use `bmp` after this call, because it is recycled once the scaled
		// copy exists.
		if (bmp != null && !bmp.isRecycled()) bmp.recycle();
		// The child count is the next free slot, so new thumbnails always go at the end, and only
		// the first one (index 0) gets no left margin.
		int index = contanier.getChildCount();
		final LoadingImageView view = createImage(index != 0);
		contanier.addView(view, index);
		mImageViews.add(index, view);
		view.setImageBitmap(nbmp);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does not remove anything by itself; the listener is expected to call
				// `removeImg` if the image should go.
				if (mListener != null) mListener.onDel(view);
			}
		});
		return index;
	}
	
	/**
	 * This uses the object overload of `List.remove`. Later views shift down one place, so an
	 * index returned earlier by `addBitmap` may then point to a different view or fall out of
	 * range in `getImageView`.
	 */
	public void removeImg(View view) {
		contanier.removeView(view);
		mImageViews.remove(view);
	}
	
	@SuppressLint("InflateParams") 
	private LoadingImageView createImage(boolean hasMargin) {
		LoadingImageView view = new LoadingImageView(mContext);
		// The ARGB value has alpha 0x99, which makes the background partly see-through black.
		view.setImageBgColor(Color.parseColor("#99000000"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
		if (hasMargin) lp.leftMargin = margin;
		view.setLayoutParams(lp);
		return view;
	}
	
	public void setOnImageListener(OnImageListener listener) {
		this.mListener = listener;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public LoadingImageView getImageView(int index) {
		return mImageViews.get(index);
	}

	public interface OnImageListener {
		public void onDel(View view);
	}
}
