/*
 * A compound row that inflates a layout with a key label, a value label and an icon into itself,
 * then fills the key text, the icon image and the icon's visibility from XML attributes. init
 * inflates first so that initViews can find the child views; the setters later change those same
 * children directly.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;

public class IconKeyValueItemView extends LinearLayout
{
	private Context mContext;
	private String key;
	private int iconResId;
	private boolean hasIcon;
	private TextView keyTxt;
	private TextView valueTxt;
	private ImageView icon;
	
	public IconKeyValueItemView(Context context)
	{
		super(context);
		mContext = context;
		// With no attributes, key stays null, iconResId 0 and hasIcon false, so a view built in
		// code starts with its icon hidden.
		init(null);
	}
	
	public IconKeyValueItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init(attrs);
	}
	
	private void init(AttributeSet attrs)
	{
		LayoutInflater.from(mContext).inflate(R.layout.view_icon_key_value_item, this, true);
		if(attrs != null)
		{
			initAttrs(attrs);
		}
		initViews();
	}
	
	private void initAttrs(AttributeSet attrs)
	{
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.IconKeyValueItem);
		key = a.getString(R.styleable.IconKeyValueItem_itemKey);
		iconResId = a.getResourceId(R.styleable.IconKeyValueItem_itemIcon, 0);
		// From XML the icon is shown unless itemHasIcon is set to false.
		hasIcon = a.getBoolean(R.styleable.IconKeyValueItem_itemHasIcon, true);
		a.recycle();
	}
	
	private void initViews()
	{
		keyTxt = (TextView) findViewById(R.id.TextView_key);
		valueTxt = (TextView) findViewById(R.id.TextView_value);
		icon = (ImageView) findViewById(R.id.ImageView_icon);
		
		keyTxt.setText(key);
		icon.setImageResource(iconResId);
		icon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
	}
	
	public void setKey(String key)
	{
		keyTxt.setText(key);
	}
	
	public void setKey(int strId)
	{
		keyTxt.setText(strId);
	}
	
	public void setIcon(int iconRes)
	{
		icon.setImageResource(iconRes);
	}

	public void setValue(String value)
	{
		valueTxt.setText(value);
	}
}
