/*
 * Shows the registration-complete screen, sizing its image and tip views from the screen width.
 * Both the nav action button and back open MainActivity with CLEAR_TOP and then finish this
 * screen.
 */
package com.zenraren.app.activity.account.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.NavView;

public class Reg2CompleteActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_reg_2_complete);
		
		initView();
		initData();
	}

	@Override
	protected void initData() {
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) {
				Intent intent = new Intent(mContext,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBack() {
				Intent intent = new Intent(mContext,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	@Override
	protected void initView() {
		ImageView img = (ImageView) findViewById(R.id.ImageView_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		// Square image a fifth of the screen width, for example 216 pixels on a 1080-pixel screen.
		params.width = params.height = ScreenUtil.getScreenWidth(mContext)/5;
		
		View view = findViewById(R.id.TextView_tip);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// The tip view is also square, half the screen width, for example 540 by 540.
		layoutParams.width = layoutParams.height = ScreenUtil.getScreenWidth(mContext) / 2 ;
		
		
	}
	

}
