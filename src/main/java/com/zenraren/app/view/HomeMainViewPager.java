/*
 * A ViewPager subclass adding no behaviour; both constructors only pass their arguments to
 * ViewPager.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HomeMainViewPager extends ViewPager {

	public HomeMainViewPager(Context context) {
		super(context);
	}

	public HomeMainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
