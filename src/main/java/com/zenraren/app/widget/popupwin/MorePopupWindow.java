/*
 * Full-screen popup whose buttons are TextViews, each given a square top icon sized from the
 * screen width. showMoreWindow first blurs a capture of the activity into the background, then
 * shows the window at the bottom with the children sliding up in turn. A child click, or a
 * close-button tap while showing, runs closeAnimation, which slides the children out in reverse
 * order. The window is dismissed only through a delayed post tied to the child with id Btn_more_3.
 * A child click also passes its 0–5 position to OnMoreListener, and destroy frees the two bitmaps
 * that blur stores.
 */
package com.zenraren.app.widget.popupwin;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.util.ScreenUtil;

/**
 * 封装MoreWindow
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class MorePopupWindow extends PopupWindow implements OnClickListener {

	// Tag for the timing line that blur writes to the log.
	private String TAG = MorePopupWindow.class.getSimpleName();
	private Bitmap mBitmap = null;
	// Downscaled, blurred screen copy shown as the popup background; kept so destroy can recycle
	// it.
	private Bitmap overlay = null;
	private int statusBarHeight;// 状态栏的高度
	// Runs the staggered starts and the timed dismiss on the looper of the constructing thread.
	private Handler mHandler = new Handler();
	private Activity mContext;
	// Its children must be TextViews, because initViews casts each one.
	private ViewGroup btnsContanier;
	private ImageView closeBtn;

	OnMoreListener mListener;

	public MorePopupWindow(Activity context) {
		mContext = context;
		init();
	}

	private void init() {
		// The content view must exist before initViews, since findViewById reads it.
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.window_more, null));
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		setWidth(width);
		setHeight(height);
		initViews();
	}

	private void initViews() {
		btnsContanier = (ViewGroup) findViewById(R.id.Contanier_btns);
		closeBtn = (ImageView) findViewById(R.id.Btn_close);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps while the window is not showing are ignored, so no stray dismiss is posted.
				if (isShowing()) {
					closeAnimation();
				}
			}
		});
		
		int width = ScreenUtil.getScreenWidth(mContext);
		int padding = ScreenUtil.dip2px(mContext, 120);
		// Icon side length: if the screen width is 1080 and ScreenUtil.dip2px returns 360, wh =
		// (1080 - 360) / 3 = 240 px.
		int wh = (width - padding) / 3;
		
		for (int i = 0; i < btnsContanier.getChildCount(); i++) {		
				// The cast fails for any child that is not a TextView, and PUB_IMGS must have an
				// entry for each child index.
				TextView txt = (TextView) btnsContanier.getChildAt(i);				
				Drawable drawable = mContext.getResources().getDrawable(AppConfig.PUB_IMGS[i]);
				// Bounds must be set by hand because setCompoundDrawables uses them as they are;
				// this gives a wh x wh icon above each label's text.
				drawable.setBounds(0, 0, wh, wh);
				txt.setCompoundDrawables(null, drawable, null, null);
				txt.setOnClickListener(this);
		}
		
	}

	/**
	 * 在内容视图中查找控件
	 */
	private View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	public void showMoreWindow(View parent, int xoff) {
		// Blurring before showAtLocation keeps the popup itself out of the capture.
		Bitmap bmp = blur();
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bmp));
		setOutsideTouchable(true);
		setFocusable(false);
		// The animation is queued before the window is shown, so children start hidden and appear
		// in turn.
		showAnimation(btnsContanier);
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);//显示在底部
	}

	/**
	 * This method uses object animators to add nifty animations in showing the
	 * menu item
	 * 
	 * @param layout
	 */
	private void showAnimation(final ViewGroup layout) {
		
		RotateAnimation animation = new RotateAnimation(45, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		closeBtn.startAnimation(animation);
		
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			// Hidden immediately and revealed at i * 30 ms: six children start at 0, 30, 60, 90,
			// 120 and 150 ms.
			child.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					child.setVisibility(View.VISIBLE);
					// Rises from 800 px below the layout position to rest over 350 ms.
					ObjectAnimator anim = ObjectAnimator.ofFloat(child, "translationY", 800, 0);
					anim.setDuration(350);
					KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(150);
                    anim.setEvaluator(kickAnimator);
                    anim.start();
				}
			}, i * 30);
		}
	}

	/**
	 * Reverse of the above method
	 */
	public void closeAnimation() {
		
		// The reverse sense of the show rotation: 0 to 45 degrees, held by fill-after.
		RotateAnimation animation = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		closeBtn.startAnimation(animation);
		
		for (int i = 0; i < btnsContanier.getChildCount(); i++) {
			// Earlier children drop farther: with six children, i = 0 gives index 6 and
			// (6/3+1)*800 = 2400 px, while i = 5 gives index 1 and 800 px.
			final int index = btnsContanier.getChildCount() - i;
			final View child = btnsContanier.getChildAt(i);
			child.setOnClickListener(this);
			// Delays run in reverse: child i waits (count - i - 1) * 30 ms, so the last child
			// leaves first.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ObjectAnimator anim = ObjectAnimator.ofFloat(child, "translationY", 0, (index/3+1)*800);
					anim.setDuration(350);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(100);
					anim.setEvaluator(kickAnimator);
					anim.start();
					anim.addListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
							
						}
					});
				}
			}, (btnsContanier.getChildCount() - i - 1) * 30);
			// This is the only dismiss in closeAnimation; if no child has id Btn_more_3, the
			// window stays open. With six children and that id at i = 2, it fires at 220 ms.
			if (child.getId() == R.id.Btn_more_3) {
				// Dismiss the window once the animations have played
				mHandler.postDelayed(new Runnable() {
					public void run() {
						MorePopupWindow.this.dismiss();
					}
				}, (btnsContanier.getChildCount() - i) * 30 + 100);
			}
		}
	}

	private Bitmap blur() {
		long start = System.currentTimeMillis();
		// 获取屏幕
		View dView = mContext.getWindow().getDecorView();
		// Turning the cache off and on discards any old cache so the capture is current.
		dView.setDrawingCacheEnabled(false);
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache(true);
		mBitmap = dView.getDrawingCache();
		float scaleFactor = 8;// 图片缩放比例；
		float radius = 10;// 模糊程度

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		// Whole-pixel truncation: 1080 x 1920 becomes 135 x 240.
		overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Drawing through a 1/8-scaled canvas fits the full capture into the small bitmap, and the
		// filter flag smooths it.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);

		// The blurred result replaces the field, which destroy later recycles.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		Log.i(TAG, "blur time is:" + (System.currentTimeMillis() - start));
		return overlay;
	}

	@Override
	public void onClick(View v) {
		// Every click, even one with an id outside the switch, runs the close animation before
		// reporting.
		closeAnimation();	
		switch (v.getId()) {
		case R.id.Btn_more_1:
			onClickAnimation(v, 0);
			break;
		case R.id.Btn_more_2:
			onClickAnimation(v, 1);
			break;
		case R.id.Btn_more_3:
			onClickAnimation(v, 2);
			break;
		case R.id.Btn_more_4:
			onClickAnimation(v, 3);
			break;
		case R.id.Btn_more_5:
			onClickAnimation(v, 4);
			break;
		case R.id.Btn_more_6:
			onClickAnimation(v, 5);
			break;

		}
	}

	private void onClickAnimation(final View btn, final int index) {
		if (mListener != null) {
			mListener.onClick(index);
		}
	}

	public interface OnMoreListener {
		/**
		 * position 0 matches Btn_more_1 and 5 matches Btn_more_6.
		 */
		public void onClick(int position);
	}

	public void destroy() {
		// Recycles and nulls overlay and then the capture; a repeated call does nothing.
		if (overlay != null) {
			overlay.recycle();
			overlay = null;
			System.gc();// 内存回收
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();// 内存回收
		}
	}

	public void setOnMoreListener(OnMoreListener listener) {
		// Replaces any earlier listener; null turns reporting off.
		mListener = listener;
	}

}
