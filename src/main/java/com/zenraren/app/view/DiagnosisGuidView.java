/*
 * Shows a paged run of full-screen guide images with dot indicators, ending on a page where the
 * user must tick an agreement before the register button works. init inflates the layout and then
 * wires the pager, the dot row and the button area in that order. updateImgs later supplies the
 * images and rebuilds the dots, and OnPageChangeImpl keeps the dots and the final-page buttons in
 * step with the current page. isAgreeAgreement mirrors the tick control and drives the register
 * button's enabled state, while isTODiagnosis, once set by a register click, blocks later register
 * and finish clicks.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisGuidView extends LinearLayout {
	private ViewPager viewpager;
	/**
	 * Drawable resource ids, one per page; the adapter's count and the last-page test both read
	 * its size.
	 */
	private List<Integer> imgResIds;
	private GuidPagerAdapter mAdapter;
	private LinearLayout indicatorContanier;
	/**
	 * Dot views in page order, kept parallel to imgResIds by updateImgs so a page index also
	 * indexes its dot.
	 */
	private List<View> indicators;
	private View rootView;
	private View regOrLoginBtnContanier;
	private Context mContext;
	private OnGuidClickListener mListener;
	private TextView regBtn;
	private AgreementStateImageView chooseAppointmentBtn;
	
	/**
	 * Starts false, so the register button begins disabled until the tick control is pressed.
	 */
	private boolean isAgreeAgreement;
	/**
	 * Index of the dot currently drawn selected; a page change moves the selected background from
	 * this dot to the new one.
	 */
	private int preIndicatorIndex = 0;
	/**
	 * Public and never reset in this class; once true, the register and finish handlers ignore
	 * clicks.
	 */
	public boolean isTODiagnosis = false;
	public DiagnosisGuidView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	public DiagnosisGuidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init() {
		// inflate with attachToRoot true returns the root passed in, so rootView ends up being
		// this view itself.
		setRootView(LayoutInflater.from(mContext).inflate(R.layout.view_diagnosis_guid, this, true));
		initViewpager();
		initIndicators();
		initRegOrLogin();
	}
	private void initViewpager() {
		viewpager = (ViewPager) findViewById(R.id.Viewpager);
		imgResIds = new ArrayList<Integer>();
		mAdapter = new GuidPagerAdapter();
		viewpager.setAdapter(mAdapter);
		viewpager.setOnPageChangeListener(new OnPageChangeImpl());
	}
	
	/**
	 * 初始化指示器
	 */
	private void initIndicators() {
		indicatorContanier = (LinearLayout) findViewById(R.id.Contanier_indicators);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorContanier.getLayoutParams();
		// Bottom margin is dip2px of 20; the cast requires the dot row's parent to be a
		// RelativeLayout.
		params.bottomMargin = ScreenUtil.dip2px(mContext, 20);
		indicators = new ArrayList<View>();
	}
	/**
	 * 初始化注册或者登录部分
	 */
	private void initRegOrLogin() {
		regOrLoginBtnContanier = findViewById(R.id.Contanier_regOrLogin);
		chooseAppointmentBtn = (AgreementStateImageView) findViewById(R.id.AgreementStateImageView_choose_appointment);
		chooseAppointmentBtn.setAgreeImg(R.drawable.diagnosis_agree);
		findViewById(R.id.ImageView_finish).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finish is ignored once a register click has set isTODiagnosis.
				if(!isTODiagnosis) {
					mListener.onFinish();
				}
				
			}
		});
		findViewById(R.id.Btn_check_appointment).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onRead();
				}
				
			}
		});
		regBtn = (TextView) findViewById(R.id.Btn_reg);
		regBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set just before onReg and only when a listener exists, so a click
				// with no listener leaves later clicks able to register.
				if (!isTODiagnosis) {
					if (mListener != null) {
						isTODiagnosis = true;
						mListener.onReg();
					}
				}
			}
		});
		
		chooseAppointmentBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Toggles the control and then reads its state back, so isAgreeAgreement follows
				// whatever the control reports.
				chooseAppointmentBtn.setAgreementState(!isAgreeAgreement);
				isAgreeAgreement = chooseAppointmentBtn.getAgreementState();
				updataBtn();
			}
		});
		// Puts the control and the button into the initial false state before any click.
		chooseAppointmentBtn.setAgreementState(isAgreeAgreement);
		updataBtn();
	}
	
	private void updataBtn() {
		regBtn.setEnabled(isAgreeAgreement);
		// Enabled state and text colour move together: white when agreed, grey otherwise.
		regBtn.setTextColor(isAgreeAgreement ? Color.WHITE : Color.GRAY);
	}
	/**
	 * 设置引导页图片
	 */
	public void updateImgs(int[] resIds) {
		// Clears pages, dots and the dot row before rebuilding, so repeated calls replace rather
		// than append; only the first dot starts selected, and an empty array leaves no pages and
		// no dots.
		imgResIds.clear();
		indicators.clear();
		indicatorContanier.removeAllViews();
		int i = 0;
		for(int resId : resIds) {
			imgResIds.add(resId);
			View indicator = createIndicatorItem(i == 0);
			indicators.add(indicator);
			indicatorContanier.addView(indicator);
			i++;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 创建指示器的item
	 */
	private View createIndicatorItem(boolean isSelected) {
		int indicatorWH = ScreenUtil.dip2px(mContext, 10);
		View view = new View(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWH, indicatorWH);
		params.rightMargin = ScreenUtil.dip2px(mContext, 10);
		view.setLayoutParams(params);
		view.setBackgroundResource(isSelected ? R.drawable.guid_indicator_bg_select : R.drawable.guid_indicator_bg_normal);
		return view;
	}
	
	/**
	 * 创建指示器选中动画
	 */
	private Animation createIndicatorAnimation() {
		// Scales from zero to full size about the view's centre over 200 ms; fill-after keeps the
		// full size once the animation ends.
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}
	
	
	@Override
	public View getRootView() {
		return rootView;
	}
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * 引导页适配器
	 *
	 */
	class GuidPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgResIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgView = (ImageView) container.getChildAt(position);
			if(imgView == null) {
				imgView = createImageView();
				String imgUri = "drawable://"+imgResIds.get(position);
				ImageLoader.getInstance().displayImage(imgUri, imgView);
				
				container.addView(imgView);
			} 
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
		
		/**
		 * 创建引导界面图片
		 */
		private ImageView createImageView() {
			ImageView view = new ImageView(mContext);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			return view;
		} 
	}
	
	/**
	 * 当viewpager 发生变换之后，如何相对应的改变指示器
	 *
	 */
	class OnPageChangeImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(final int position) {
			Animation animation = createIndicatorAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Backgrounds swap when the animation starts, not at selection time, and
					// preIndicatorIndex then points at the new dot for the next change.
					indicators.get(preIndicatorIndex).setBackgroundResource(R.drawable.guid_indicator_bg_normal);
					indicators.get(position).setBackgroundResource(R.drawable.guid_indicator_bg_select);
					preIndicatorIndex = position;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			indicators.get(position).startAnimation(animation);
			// On the last page the button area replaces the dots, for three images that is
			// position 2; any other page hides the buttons again.
			if(position == imgResIds.size() - 1) {
				// 为最后一个
				regOrLoginBtnContanier.setVisibility(View.VISIBLE);
				indicatorContanier.setVisibility(View.GONE);
			} else {
				regOrLoginBtnContanier.setVisibility(View.GONE);
				indicatorContanier.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setOnGuidClickListener(OnGuidClickListener mListener) {
		this.mListener = mListener;
	}
	
	public interface OnGuidClickListener {
		public void onFinish();
		public void onRead();
		public void onReg();
	}
}
