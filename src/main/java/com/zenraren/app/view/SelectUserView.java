/*
 * Keeps an ordered list of selected authors and mirrors it as a horizontal row of round avatars.
 * updateUser toggles an author in or out of the list. It then adds an avatar that scales in, or
 * shrinks one away before removing it. The row is a single LinearLayout inside the scroll view,
 * and each avatar is tagged with its author id so it can be found later.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SelectUserView extends HorizontalScrollView {

	private LinearLayout rootView;
	private List<AuthorBean> mData;
	private int margin;
	/**
	 * Side length of each avatar in pixels, recalculated on every add.
	 */
	private int logoWh;
	private DisplayImageOptions logoOptions;

	public SelectUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectUserView(Context context) {
		super(context);
		init();
	}

	private void init() {
		margin = ScreenUtil.dip2px(getContext(), 6);
		mData = new ArrayList<>();
		rootView = new LinearLayout(getContext());
		rootView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		addView(rootView);

		// Round avatars that show the default logo when the URL is missing or the load fails.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
				.build();
		setHorizontalScrollBarEnabled(true);
	}

	/** 更新数据 */
	public void updateUser(AuthorBean author) {
		// Authors are matched by id with equals, so stored ids must not be null. Each avatar is
		// tagged with its author's id until its removal starts, so a shrinking one is never reused.
		boolean isDel = false;
		int index = 0;
		for(AuthorBean item : mData) {
			if(item.getId().equals(author.getId())) {
				isDel = true;
				break;
			}
			index++;
		}

		// index points into mData, whose order can differ from the child order while a shrinking
		// avatar is still attached, so the view is found by tag rather than by position.
		if(isDel) {
			// 移除
			mData.remove(index);
			removeImageView(rootView.findViewWithTag(author.getId()));
		} else {
			// 添加
			mData.add(author);
			addImageView(author);
		}
	}

	private void addImageView(AuthorBean author) {
		// One eighth of the screen width, e.g. 135 px on a 1080 px screen, plus a 6 dp margin on
		// each side.
		logoWh = ScreenUtil.getScreenWidth(getContext()) / 8;
		ImageView img = new ImageView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(logoWh, logoWh);
		lp.leftMargin = lp.rightMargin = margin;
		img.setLayoutParams(lp);
		img.setTag(author.getId());
		rootView.addView(img);

		// Grows from nothing around the centre over 200 ms, and fillAfter keeps the final scale.
		ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		anim.setFillAfter(true);
		ImageLoader.getInstance().displayImage(author.getIcon(), img, logoOptions);
		img.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Scrolls to the end once the new avatar has grown in, so the newest one is in
				// view.
				fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}

	private void removeImageView(final View img) {
		img.setTag(null);
		ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The avatar leaves the row only after the 200 ms shrink ends, so it takes up
				// space until then.
				rootView.removeView(img);
			}
		});
		img.startAnimation(anim);
	}
}
