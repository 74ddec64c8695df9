/*
 * Full-screen image viewer. initData reads the url list, start index and display options from the
 * intent. initView builds a pager whose pages are ImageViews loaded by Universal Image Loader. A
 * page listener keeps the counter text in step with the pager, and tapping any image finishes the
 * activity.
 */
package com.zenraren.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览: pages through the KEY_IMGS urls from KEY_IMG_INDEX; a tap closes it.
 */
public class ImageBrowserActivity extends BaseActivity {

	/**
	 * Intent extra keys: a serializable List<String> of image urls, and the position to open at,
	 * which defaults to 0.
	 */
	public static final String KEY_IMGS = "KEY_IMGS";
	public static final String KEY_IMG_INDEX = "KEY_IMG_INDEX";

	private List<String> imgs;
	private int index;
	private TextView indexTxt;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);
		init();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// The list must be present; getCount and showIndex call size() on it.
		imgs = (List<String>) getIntent().getSerializableExtra(KEY_IMGS);
		index = getIntent().getIntExtra(KEY_IMG_INDEX, 0);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.default_image).build();
	}

	@Override
	protected void initView() {
		indexTxt = (TextView) findViewById(R.id.TextView_index);
		ViewPager pager = (ViewPager) findViewById(R.id.Viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so checking identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(mContext);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Each page loads its image asynchronously when it is instantiated. destroyItem
				// removes the view, and a page scrolled back into range is built and loaded again,
				// from the cache where possible.
				ImageLoader.getInstance().displayImage(imgs.get(position), img, options);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(index);
		// Called directly because the page listener may not fire for the initial item; for
		// example, index 0 on a new pager selects no different page.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Shows a 1-based position: position 2 of 5 images reads "3/5".
		indexTxt.setText((position + 1) + "/" + imgs.size());
	}
}
