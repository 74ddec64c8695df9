/*
 * A frame layout that lays a LoadingView over its content. loading() adds the overlay and shows
 * its spinner; hide() fades it out over 300 ms and removes it when the fade ends; reload() turns
 * it into a tap-to-retry message that calls onReload. isShow records whether the overlay is up, so
 * hide() does nothing when it isn't.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.zenraren.app.R;

public class LoadingLayout extends FrameLayout
{
	private Context mContext;
	
	private LoadingView loadingView;
	/**
	 * Fully transparent unless the attribute overrides it.
	 */
	private int loadingViewBackgroundColor = 0x00FFFFFF;
	private boolean isShow = false;
	
	private OnLoadingLayoutListener mListener;
	
	public LoadingLayout(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	public LoadingLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
		// Only this constructor reads attributes; the other two keep the transparent background.
		init(attrs);
	}
	
	public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init()
	{
		loadingView = new LoadingView(mContext);
	}
	
	private void init(AttributeSet attrs)
	{
		// The color attribute is read from the BannerLayoutStyle styleable.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BannerLayoutStyle);
		// The default is fully transparent.
		loadingViewBackgroundColor = a.getColor(R.styleable.BannerLayoutStyle_loadingViewBackgroundColor, loadingViewBackgroundColor);
		a.recycle();
		
		loadingView.setBgColor(loadingViewBackgroundColor);
	}
	
	/**
	 * loading
	 */
	public void loading()
	{
		// Stops a fade still running without letting its end remove the view, and drops a finished
		// fade's fill.
		if(loadingView.getAnimation() != null)
		{
			loadingView.getAnimation().setAnimationListener(null);
		}
		loadingView.clearAnimation();
		isShow = true;
		// The view is added only when it has no parent, because adding a view that already has one
		// throws; -1 is MATCH_PARENT for both sizes.
		if(loadingView.getParent() == null)
		{
			addView(loadingView, -1, -1);
		}
		loadingView.showLoading();
	}
	
	/**
	 * 隐藏
	 */
	public void hide()
	{
		if(isShow)
		{
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			// Keeps the faded state until removal; loading() clears the animation so the overlay
			// is visible again.
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					loadingView.hide();
					// The overlay is detached only when the fade finishes, and isShow is reset
					// then too.
					removeView(loadingView);
					isShow = false;
				}
			});
			loadingView.startAnimation(anim);
		}
	}
	
	/**
	 * reload
	 */
	public void reload()
	{
		// Tapping anywhere on the overlay switches back to the spinner and asks the listener to
		// reload, once per reload() call.
		loadingView.showReload();
		loadingView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadingView.setOnClickListener(null);
				loadingView.showLoading();
				if(mListener != null)
				{
					mListener.onReload();
				}
			}
		});
	}
	
	/**
	 * 监听
	 */
	public void setOnLoadingLayoutListener(OnLoadingLayoutListener l)
	{
		this.mListener = l;
	}
	
	/**
	 * Callback for the retry tap set up by reload().
	 */
	public interface OnLoadingLayoutListener
	{
		public void onReload();
	}
}
