/*
 * Row for a featured-course list. It inflates view_item_course_2 into itself, sizes the poster to
 * a quarter of the screen width at a 4:3 ratio, and updateData fills the title, formatted start
 * time, author name and first picture from a CardDetailBean.
 */
package com.zenraren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 精品课程item
 *
 */
public class CourseItem2View extends LinearLayout{
	private TextView timeTxt,titleTxt,nameTxt;
	private ImageView img;
	private DisplayImageOptions options;
	private Context mContext;
	
	public CourseItem2View(Context context){
		super(context);
		mContext = context;
		init();
	}
	public CourseItem2View(Context context,AttributeSet attr){
		super(context, attr);
		mContext = context;
		init();
	}
	@SuppressLint("InflateParams")
	private void init(){
		// Poster size from the screen width; for example, 1080 px gives 270 px wide and 270 * 3 /
		// 4 = 202 px high after integer division.
		int imgW = ScreenUtil.getScreenWidth(mContext) / 4;
		int imgH = imgW * 3 / 4;
		// Shows course_poster_default while loading and default_image for an empty or failed URI,
		// then fades the loaded image in over 200 ms.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_image)
		.showImageOnFail(R.drawable.default_image)
		.showImageOnLoading(R.drawable.course_poster_default)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
		LayoutInflater.from(mContext).inflate(R.layout.view_item_course_2, this, true);
		timeTxt = (TextView) findViewById(R.id.TextView_item_time);
		titleTxt = (TextView) findViewById(R.id.TextView_item_title);
		img = (ImageView) findViewById(R.id.ImageView_item_img);
		nameTxt = (TextView) findViewById(R.id.TextView_item_name);
		// The params object is changed in place before the first layout pass, so the new size
		// takes effect. The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
		lp.width = imgW;
		lp.height = imgH;
	}
	
	public void updateData(CardDetailBean data){
		titleTxt.setText(data.getTitle());
		// Requires non-null classExt and author. The start time string is read as a long, with 0L
		// given as the fallback, and formatted with the course_start_time pattern.
		timeTxt.setText(DateTimeUtil.formatUnix(NumberUtil.toLong(data.getClassExt().getStartTime(), 0L), mContext.getResources().getString(R.string.course_start_time)));
		nameTxt.setText(data.getAuthor().getName());
		List<String> pic = data.getPic();
		// Each pic entry is a JSON string; only the first is decoded to an ImageBean and loaded.
		// With no pictures, the ImageView keeps whatever it showed before, which matters when rows
		// are reused.
		if(pic != null && !pic.isEmpty()){
			ImageBean imgBean = JsonUtil.fromJson(pic.get(0), ImageBean.class);
			ImageLoader.getInstance().displayImage(imgBean.getUrl(), img, options);
		}
	}
}
