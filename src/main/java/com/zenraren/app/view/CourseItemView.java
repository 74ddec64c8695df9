/*
 * Renders one course card in a list: init inflates the layout once, sizes the logo and poster from
 * screen width and builds two image-loading option sets, then updateData fills the views from a
 * CardDetailBean each time the card is bound. The class status number picks which of the label,
 * time and state parts show. It also decides whether the sign button gets a click handler, which
 * forwards to the listener set through setOnItemViewClickListener. updateData uses the view
 * references init stored, and both constructors run init first.
 */
package com.zenraren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CourseItemView extends LinearLayout {
	private View timeContainer, stateContainer;
	private TextView timeTxt, titleTxt, userNameTxt, userTitleTxt, userOrgTxt, signBtn, labelTxt;
	private ImageView img, logoImg;
	private DisplayImageOptions options, logoOptions;
	private View divider;
	
	private Context mContext;
	/**
	 * Logo side length in pixels, one twelfth of the screen width, set in init and applied to both
	 * logo width and height.
	 */
	private int bLogoWh;
	private OnItemViewClickListener mListener;
	public CourseItemView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	public CourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		bLogoWh = ScreenUtil.getScreenWidth(mContext) / 12;
		
		// Author logo options: memory and disk caching, a rounded displayer with corner radius
		// Integer.MAX_VALUE and margin 4, and the default logo for both an empty URI and a failed
		// load.
		logoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
		        .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
		        .showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon).build();
		
		// Poster options add a placeholder while loading and a 200 ms fade-in; an empty URI and a
		// failure both fall back to default_image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.showImageOnLoading(R.drawable.course_poster_default)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		
		// Attaching to this view puts the layout's contents inside this LinearLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(mContext).inflate(R.layout.view_item_course_1, this, true);
		
		timeTxt = (TextView) findViewById(R.id.TextView_item_time);
		
		labelTxt = (TextView) findViewById(R.id.TextView_label);
		titleTxt = (TextView) findViewById(R.id.TextView_item_title);
		userNameTxt = (TextView) findViewById(R.id.TextView_item_userName);
		userOrgTxt = (TextView) findViewById(R.id.TextView_item_userOrg);
		userTitleTxt = (TextView) findViewById(R.id.TextView_item_userTitle);
		signBtn = (TextView) findViewById(R.id.Btn_sign);
		
		logoImg = (ImageView) findViewById(R.id.ImageView_item_logo);
		// The cast requires the logo's parent to be a RelativeLayout; on a 1080 pixel wide screen
		// the logo becomes 90 by 90.
		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) logoImg.getLayoutParams();
		logoLp.width = logoLp.height = bLogoWh;
		
		img = (ImageView) findViewById(R.id.ImageView_img);
		// The poster is one third of the screen width with height three quarters of that, in
		// integer math: 1080 gives 360 by 270, and 1000 gives 333 by 249 because 999/4 truncates.
		int imgW = ScreenUtil.getScreenWidth(mContext) / 3;
		int imgH = (imgW * 3) / 4;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
		lp.width = imgW;
		lp.height = imgH;
		timeContainer = findViewById(R.id.Container_time);
		stateContainer = findViewById(R.id.Contanier_state);
		
		divider = findViewById(R.id.divider);
	}
	
	public void updateData(CardDetailBean data,boolean isDivider) {
		// Only the false case touches the divider, setting its height to 2 pixels; true leaves
		// whatever height the layout params already hold.
		if(!isDivider) {
			LayoutParams lp = (LayoutParams) divider.getLayoutParams();
			lp.height = 2;
		}
		titleTxt.setText(data.getTitle());
		// Status 2 hides label, time and state; 0 shows all three with the start time and sign
		// button; any other value shows label and state with the second label text and no time.
		int status = data.getClassExt().getStatus();
		if(status == 2) {
			labelTxt.setVisibility(View.GONE);
			timeContainer.setVisibility(View.GONE);
			stateContainer.setVisibility(View.GONE);
		} else {
			labelTxt.setVisibility(View.VISIBLE);
			labelTxt.setText(status == 0 ? "即将开课" : "正在上课");
			timeContainer.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
			stateContainer.setVisibility(View.VISIBLE);
			if(status == 0) {
				// The start time comes as a string and is parsed with a 0 fallback, then formatted
				// together with data.getSysTime().
				timeTxt.setText(DateTimeUtil.formatUnixTimeStamp(mContext, data.getSysTime(), NumberUtil.toLong(data.getClassExt().getStartTime(),0l)));
				boolean isSign = data.isSign();
				// Background and text both switch on isSign, so the button reflects whether the
				// card is already signed.
				signBtn.setBackgroundResource(isSign ? R.drawable.course_has_tip_bg : R.drawable.course_tip_btn_bg);
				signBtn.setText(isSign ? "已设置" : "课前提醒");
			}
		}
		userNameTxt.setText(data.getAuthor().getName());
		// The title gets a slash prefix and hospital is joined to sector with a hyphen; a null
		// part shows as the text null through string concatenation.
		userTitleTxt.setText("/" + data.getAuthor().getTitle());
		userOrgTxt.setText(data.getAuthor().getHospital() + "-" + data.getAuthor().getSector());
		
		ImageLoader.getInstance().displayImage(data.getAuthor().getIcon(),logoImg,logoOptions);
		List<String> pic = data.getPic();
		// Only the first picture is used; each entry is a JSON string parsed into ImageBean. With
		// a null or empty list the poster view is not touched.
		if(pic != null && !pic.isEmpty()) {
			ImageBean imgBean = JsonUtil.fromJson(pic.get(0), ImageBean.class);
			ImageLoader.getInstance().displayImage(imgBean.getUrl(),img,options);
		}
		// A handler is attached only for status 0 and not yet signed; otherwise it is cleared, so
		// a rebound view never keeps a handler from earlier data.
		if(status == 0 && !data.isSign()) {
			signBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener may not be set, and a click without one does nothing.
					if(mListener != null) {
						mListener.join();
					}
					
				}
			});
		} else {
			signBtn.setOnClickListener(null);
		}
	}
	
	public void setOnItemViewClickListener(OnItemViewClickListener listener) {
		this.mListener = listener;
	}
	
	class ChildHodlerView {
		
	}
}
