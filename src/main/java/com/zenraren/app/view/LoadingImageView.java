/*
 * An image holder with a progress label laid over it. The label starts hidden; setProgress shows
 * it with a percentage or the text fail, and a value of 1 or more hides it again through complete.
 * The image setters pass straight through to the inner ImageView.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.R;

public class LoadingImageView extends RelativeLayout
{
	private Context mContext;
	
	private TextView loadingTxt;
	private ImageView img;
	
	public LoadingImageView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	
	public LoadingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.view_loading_imageview, this, true);
		loadingTxt = (TextView) findViewById(R.id.TextView_loading);
		img = (ImageView) findViewById(R.id.ImageView_img);
		
		loadingTxt.setVisibility(View.GONE);
	}
	
	public void complete()
	{
		loadingTxt.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @param percent [0-1]
	 */
	public void setProgress(float percent)
	{
		if(loadingTxt.getVisibility() != View.VISIBLE)
		{
			loadingTxt.setVisibility(View.VISIBLE);
		}
		
		// A percent of zero or below shows the text fail.
		if(percent < 0 || percent == 0)
		{
			loadingTxt.setText("fail");
		}
		else
		{
			// Truncates: 0.456 shows 45%.
			loadingTxt.setText((int) (percent * 100) + "%");
			// At 1.0 the text is set to 100% and then hidden at once.
			if(percent == 1 || percent > 1)
			{
				complete();
			}
		}
	}
	
	public void setBitmap(Bitmap bmp)
	{
		img.setImageBitmap(bmp);
	}

	public void setImageResource(int resId)
	{
		img.setImageResource(resId);
	}
	
	public void setImageDrawable(Drawable drawable)
	{
		img.setImageDrawable(drawable);
	}
	
	public void setImageBitmap(Bitmap bmp)
	{
		img.setImageBitmap(bmp);
	}
	
	public ImageView getImageView()
	{
		return img;
	}
	
	/**
	 * Colors the progress label's background, not the image.
	 */
	public void setImageBgColor(int color)
	{
		loadingTxt.setBackgroundColor(color);
	}
}
