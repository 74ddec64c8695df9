/*
 * A RelativeLayout holding a ViewPager that fills it and a row of dot views overlaid at the
 * bottom. setViewUrls builds one ImageView per URL, loaded through Universal Image Loader, plus
 * one dot each, then returns to page 0; the adapter hands out those same ImageViews by position. A
 * self-reposting Runnable turns the page every CYCLE_DELAY ms while attached with more than one
 * image, and page changes repaint the dots and reach onChange.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner that turns to the next page every few seconds, with dots along the bottom.
 */
public class BannerLayout extends RelativeLayout {

	private static final long CYCLE_DELAY = 4000;

	private Context mContext;
	private ViewPager mPager;
	private LinearLayout mIndicators;
	private List<ImageView> mImages = new ArrayList<ImageView>();
	private OnBannerItemClickListener mListener;
	/**
	 * True while mCycle is queued, so the calls from setViewUrls and onAttachedToWindow do not
	 * post it twice.
	 */
	private boolean mCycling;

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// Wraps after the last page: with 3 images, page 2 goes to 0. The page change fires
			// onPageSelected, which updates the dots.
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
			// Reposts itself, so it runs until stopCycle removes it.
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicators = new LinearLayout(context);
		mIndicators.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		// The dots sit 8dp above the bottom edge, over the images.
		lp.bottomMargin = ScreenUtil.dip2px(context, 8);
		addView(mIndicators, lp);
		mPager.setAdapter(new BannerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
				if (mListener != null) {
					mListener.onChange(position);
				}
			}
		});
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		mListener = listener;
	}

	public void setViewUrls(List<String> urls) {
		// Stopped first so the runnable never runs while mImages is being cleared and refilled;
		// startCycle at the end resumes it.
		stopCycle();
		mImages.clear();
		mIndicators.removeAllViews();
		int dot = ScreenUtil.dip2px(mContext, 6);
		for (int i = 0; i < urls.size(); i++) {
			// A final copy of i for the click listener, which reports the image's index in urls.
			final int position = i;
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(urls.get(i), img);
			mImages.add(img);

			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dot, dot);
			// Each dot is 6dp square with 3dp of margin on each side.
			dlp.leftMargin = dlp.rightMargin = dot / 2;
			mIndicators.addView(new View(mContext), dlp);
		}
		// a single banner shows no dots and does not turn
		mIndicators.setVisibility(mImages.size() > 1 ? VISIBLE : GONE);
		// With getItemPosition returning POSITION_NONE, this makes the pager drop and rebuild
		// every page from the new list.
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		// The new dots have no background until selectIndicator sets one, so the first dot is
		// marked here.
		selectIndicator(0);
		startCycle();
	}

	private void selectIndicator(int position) {
		for (int i = 0; i < mIndicators.getChildCount(); i++) {
			mIndicators.getChildAt(i).setBackgroundResource(i == position ? R.drawable.guid_indicator_bg_select : R.drawable.guid_indicator_bg_normal);
		}
	}

	private void startCycle() {
		// A window token means the view is attached; before that, onAttachedToWindow starts it.
		// One image or none never cycles, which also keeps the modulo in mCycle from seeing zero.
		if (!mCycling && mImages.size() > 1 && getWindowToken() != null) {
			mCycling = true;
			postDelayed(mCycle, CYCLE_DELAY);
		}
	}

	private void stopCycle() {
		mCycling = false;
		removeCallbacks(mCycle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops first so no page turn stays queued after the view leaves the window.
		stopCycle();
		super.onDetachedFromWindow();
	}

	class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt view itself is the page key, matching the identity check in
			// isViewFromObject.
			ImageView img = mImages.get(position);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; mImages keeps it for when the page comes back.
			container.removeView((View) object);
		}
	}

	public interface OnBannerItemClickListener {

		void onItemClick(int position);

		/**
		 * the page shown changed
		 */
		void onChange(int position);
	}
}
