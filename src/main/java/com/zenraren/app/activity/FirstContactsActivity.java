/*
 * Shows a one-time contacts tip whose two buttons both fade the screen out and close it. initView
 * turns the click listeners on, onClick turns them off and starts closeAnimation, and the end of
 * the fade calls finish, which plays the first_access_out exit transition. The add-contact button
 * also returns result code 3 to the caller before closing.
 */
package com.zenraren.app.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenraren.app.R;

public class FirstContactsActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_first_item_contacts);
		
		initData();
		initView();
	}
	
	/**
	 * Fades the root layout's alpha from 1 to 0 over 500 ms and calls finish only in
	 * onAnimationEnd, so the screen closes once it is fully transparent.
	 */
	private void closeAnimation() {
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(findViewById(R.id.RelativeLayout_first_contacts), "alpha",
				1.0f, 0.0f);
		mAnimator.setDuration(500);

		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		mAnimator.start();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setOnClick(true);
	}
	
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.first_access_out);
	}
    
    @Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.first_access_out);
	}

	@Override
	public void onClick(View v) {
		
		// Both listeners are cleared first, so more taps during the 500 ms fade cannot start a
		// second animation or set the result again.
		setOnClick(false);
		Intent intent;
		
		switch (v.getId()) {
		case R.id.Btn_know:
			closeAnimation();
			break;
		
		case R.id.contact_add_icon:
			intent = new Intent();
			// Result code 3 with an empty intent tells the caller that add-contact was chosen;
			// Btn_know and back close without it.
			setResult(3, intent);
			closeAnimation();
			break;
		}
	}

	private void setOnClick(boolean isOnClick) {
		// Passing null removes the listener, which is how onClick stops further taps on both
		// buttons.
		findViewById(R.id.Btn_know).setOnClickListener(isOnClick ? this : null);
		findViewById(R.id.contact_add_icon).setOnClickListener(!isOnClick ? null : this);
	}
}
