/*
 * Renders one meeting card as a list item. init inflates the layout once, sizes the poster and
 * sets up the image options. updateData then fills the title, start date, poster and join button
 * from a CardDetailBean. The join button passes taps to the OnItemViewClickListener given by
 * setOnItemViewClickListener. That listener is read at tap time, so it can be set before or after
 * updateData.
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
import com.zenraren.app.model.MeetingExtBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MeetItemView extends LinearLayout {

	private Context mContext;
	private TextView timeTxt;
	private TextView titleTxt;
	private ImageView posterImg;
	private View joinBtn;
	private TextView labelTxt;

	/**
	 * Shared by every poster load: images are cached in memory and on disk, and the default poster
	 * shows while one loads.
	 */
	private DisplayImageOptions options;

	private OnItemViewClickListener mListener;

	public MeetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MeetItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams") private void init() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.meet_poster_default)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		LayoutInflater.from(mContext).inflate(R.layout.view_item_meet, this, true);
		timeTxt = (TextView) findViewById(R.id.TextView_item_time);
		titleTxt = (TextView) findViewById(R.id.TextView_item_title);
		posterImg = (ImageView) findViewById(R.id.ImageView_item_poster);
		joinBtn = findViewById(R.id.Btn_join);
		labelTxt = (TextView) findViewById(R.id.TextView_label);

		labelTxt.setVisibility(View.GONE);

		// The poster spans the full width and is half the screen width tall, e.g. 540 px tall on a
		// 1080 px wide screen.
		int posterHeight = ScreenUtil.getScreenWidth(mContext) / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, posterHeight);
		posterImg.setLayoutParams(lp);
	}

	/**
	 * Expects card.getMeetingExt() to be non-null, since it is read here without a check.
	 */
	public void updateData(CardDetailBean card) {
		titleTxt.setText(card.getTitle());
		MeetingExtBean meet = card.getMeetingExt();
		// The start time is turned into a long with 0L passed as the fallback, then formatted as a
		// year-month-day string.
		timeTxt.setText(DateTimeUtil.formatUnix(NumberUtil.toLong(meet.getStartTime(), 0L), "yyyy年MM月dd日"));
		List<String> pics = card.getPic();
		if(pics != null && !pics.isEmpty()) {
			// The first picture entry is a JSON string parsed into an ImageBean; with no pictures
			// the poster keeps whatever it showed before.
			ImageBean imgBean = new Gson().fromJson(pics.get(0), ImageBean.class);
			ImageLoader.getInstance().displayImage(imgBean.getUrl(), posterImg, options);
		}
		// meeting ext
		if(card.getMeetingExt().getStatus() != 0) {
			joinBtn.setVisibility(View.GONE);
		} else {
			String checkUrl = card.getMeetingExt().getCheckUrl();
			if(TextUtil.isEmpty(checkUrl)) {
				joinBtn.setVisibility(View.GONE);
			} else {
				joinBtn.setVisibility(View.VISIBLE);
				// A new click listener is attached on each update, and it calls sign() only when a
				// listener has been set.
				joinBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mListener != null) {
							mListener.sign();
						}
					}
				});
				
			}
		}
	}

	public void setOnItemViewClickListener(OnItemViewClickListener listener) {
		mListener = listener;
	}

}
