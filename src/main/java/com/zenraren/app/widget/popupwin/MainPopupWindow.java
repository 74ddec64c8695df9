/*
 * Full-screen popup that inflates a container layout, stores the status bar height, and shows
 * itself at the bottom of a parent view over a transparent background. onClick runs closeAnimation
 * first, then turns the clicked id into a position 0–5 for the registered OnMoreListener.
 * closeAnimation slides the container's children down using staggered Handler posts, and it
 * dismisses the window after the child with id Btn_more_3 finishes its slot. blur and destroy
 * share the two bitmap fields: blur fills them from a capture of the decor view, and destroy
 * recycles them.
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

import com.zenraren.app.R;

/**
 * 封装MoreWindow
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class MainPopupWindow extends PopupWindow implements OnClickListener {

	private String TAG = MorePopupWindow.class.getSimpleName();
	// Screen capture taken from the decor view's drawing cache in blur; destroy recycles it and
	// sets it back to null.
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;
	// Read once in init and used as the y offset in showMoreWindow; later shows do not refresh it.
	private int statusBarHeight;// 状态栏的高度
	// Runnables posted here run on the looper of the thread that built the window; they drive the
	// per-child animation delays and the delayed dismiss.
	private Handler mHandler = new Handler();
	private Activity mContext;
	private ViewGroup btnsContanier;
	private ImageView closeBtn;

	// When null, a click only runs the close animation and reports no position.
	OnMoreListener mListener;

	public MainPopupWindow(Activity context) {
		mContext = context;
		init();
	}

	private void init() {
		// Inflated with a null root, so the popup's size comes from setWidth and setHeight below,
		// not from the layout's own params.
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.item_popupwindow_container, null));
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top edge of the window's visible display frame is what is stored as the status bar
		// height.
		statusBarHeight = frame.top;
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		setWidth(width);
		setHeight(height);
		initViews();
	}

	private void initViews() {
		
	}

	/**
	 * 在内容视图中查找控件
	 */
	private View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	public void showMoreWindow(View parent, int xoff) {
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.abc_ab_bottom_transparent_dark_holo));
		setOutsideTouchable(true);
		// Not focusable, so key events such as Back stay with the activity instead of going to the
		// popup.
		setFocusable(false);
		// With BOTTOM gravity, the y offset is measured up from the bottom edge: a 60 px value
		// lifts the popup 60 px.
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
		
		// Each child is hidden at once and revealed at i * 30 ms, so six children start their
		// slides at 0, 30, 60, 90, 120 and 150 ms.
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			child.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					child.setVisibility(View.VISIBLE);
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
		
		RotateAnimation animation = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		closeBtn.startAnimation(animation);
		
		for (int i = 0; i < btnsContanier.getChildCount(); i++) {
			// index counts down from the child count, so earlier children drop farther. With six
			// children, i = 0 gives index 6 and (6/3+1)*800 = 2400 px, while i = 5 gives index 1
			// and 800 px (integer division).
			final int index = btnsContanier.getChildCount() - i;
			final View child = btnsContanier.getChildAt(i);
			child.setOnClickListener(this);
			// Starts run in reverse: child i waits (count - i - 1) * 30 ms, so the last child
			// moves first and, with six children, the first child moves at 150 ms.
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
			// Only the child whose id is Btn_more_3 schedules the dismiss, at (count - i) * 30 +
			// 100 ms. With six children and that id at i = 2, the dismiss fires at 220 ms.
			if (child.getId() == R.id.Btn_more_3) {
				// Dismiss the window once the animations have played
				mHandler.postDelayed(new Runnable() {
					public void run() {
						MainPopupWindow.this.dismiss();
					}
				}, (btnsContanier.getChildCount() - i) * 30 + 100);
			}
		}
	}

	private Bitmap blur() {
		long start = System.currentTimeMillis();
		// 获取屏幕
		View dView = mContext.getWindow().getDecorView();
		// Turning the cache off and on drops any earlier cache, so buildDrawingCache draws the
		// screen as it is now.
		dView.setDrawingCacheEnabled(false);
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache(true);
		mBitmap = dView.getDrawingCache();
		float scaleFactor = 8;// 图片缩放比例；
		float radius = 10;// 模糊程度

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Scaling the canvas by 1/8 makes the full-size capture land exactly inside the smaller
		// bitmap; for example, 1080 x 1920 becomes 135 x 240. The filter flag smooths the
		// downscale.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		Log.i(TAG, "blur time is:" + (System.currentTimeMillis() - start));
		return overlay;
	}

	@Override
	public void onClick(View v) {
		closeAnimation();	
		// Btn_more_1 to Btn_more_6 map to positions 0 to 5; any other id gets no callback.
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
		public void onClick(int position);
	}

	public void destroy() {
		// Each bitmap is recycled and then nulled, so a second call does nothing; neither bitmap
		// may be drawn after this.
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
		mListener = listener;
	}
	

}
