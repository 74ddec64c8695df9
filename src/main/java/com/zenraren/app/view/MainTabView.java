/*
 * Drives an Activity's bottom bar of four tabs, a more button and a message badge. A tab click
 * asks the listener first; the selection moves from preTabIndex to the clicked tab only if the
 * listener returns true or none is set. The more button reports isTab false with index -1.
 * Construct this after the Activity's content view is set, because the views are looked up there.
 */
package com.zenraren.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenraren.app.R;

public class MainTabView
{
	private View[] tabs;
	private View moreBtn;
	
	private int preTabIndex = 0;
	private Activity mContext;
	private TextView msgTipTxt;
	
	private OnTabChangeListener mListener;
	
	public MainTabView(Activity context)
	{
		mContext = context;
		init();
	}
	
	private void init()
	{
		initTabs();
	}
	
	private View findViewById(int id)
	{
		return mContext.findViewById(id);
	}
	
	private void initTabs()
	{
		tabs = new View[4];
		tabs[0] = findViewById(R.id.Tab_1);
		tabs[1] = findViewById(R.id.Tab_2);
		tabs[2] = findViewById(R.id.Tab_3);
		tabs[3] = findViewById(R.id.Tab_4);
		
		int i = 0;
		for(View tab : tabs)
		{
			// A final copy of the index for the click handler to capture.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boolean flag = true;
					if(mListener != null)
					{
						flag = mListener.onTabChange(true, position);
					}
					if(flag)
					{
						// Clicking the current tab deselects and then reselects the same view.
						tabs[preTabIndex].setSelected(false);
						tabs[position].setSelected(true);
						preTabIndex = position;
					}
				}
			});
			i++;
		}
		// The first tab starts selected.
		tabs[preTabIndex].setSelected(true);
		
		moreBtn = findViewById(R.id.Btn_more);
		moreBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
				{
					mListener.onTabChange(false, -1);
				}
			}
		});
		
		msgTipTxt = (TextView) findViewById(R.id.TextView_message_tip);
	}
	
	public void updateMessageTip(int count)
	{
		// 150 shows 99+, 7 shows 7, and zero or a negative count hides the badge.
		if(count >= 100)
		{
			msgTipTxt.setText("99+");
			msgTipTxt.setVisibility(View.VISIBLE);
		}
		else if(count > 0)
		{
			msgTipTxt.setText(String.valueOf(count));
			msgTipTxt.setVisibility(View.VISIBLE);
		}
		else
		{
			msgTipTxt.setVisibility(View.GONE);
		}
	}
	
	public void setOnTabChangeListener(OnTabChangeListener l)
	{
		this.mListener = l;
	}
	
	public void onTabChange(int position)
	{
		// Unlike a click, this needs a listener set, as it calls mListener without a null check.
		boolean flag = mListener.onTabChange(true, position);
		if(flag)
		{
			tabs[preTabIndex].setSelected(false);
			tabs[position].setSelected(true);
			
			preTabIndex = position;
		}
	}
	
	public interface OnTabChangeListener
	{
		public boolean onTabChange(boolean isTab, int index);
	}
}
