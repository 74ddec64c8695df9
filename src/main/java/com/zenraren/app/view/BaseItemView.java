/*
 * Shared base for feed card views. It holds the widgets that subclasses bind in initViews, builds
 * the round logo options and the three-column image grid, and renders the praise line, the @-user
 * line and the comment rows from model lists. Subclasses must inflate their layout into this view
 * before calling initViews and initImgsGrid, because both look up widgets by id. Every tap on
 * praise, comment, see-all, the header, a grid image or a name link goes to one
 * OnItemViewClickListener, and nothing happens while none is set.
 */
package com.zenraren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.adapter.CommonImageAdapter;
import com.zenraren.app.widget.BImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

@SuppressLint("InflateParams")
public class BaseItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Built in init: cached in memory and on disk, default icon for empty or failed URIs, and a
	 * RoundedBitmapDisplayer with the largest possible radius, so a square logo is drawn as a
	 * circle.
	 */
	protected DisplayImageOptions logoOptions;
	protected Context mContext;
	protected BImageView logoImg;
	protected TextView nameTxt;
	protected TextView orgTxt;
	protected TextView timeTxt;
	protected TextView typeTxt;
	protected TextView contentTxt;
	protected TextView pariseNumTxt;
	protected TextView commentNumTxt;
	protected View pariseBtn;
	protected View commentBtn;
	protected TextView titleTxt;
	protected GridView imgsGrid;
	protected TextView praiseUsersTxt;
	protected TextView atUsersTxt;
	protected CommonImageAdapter imgAdapter;
	protected TextView seeAllCommentBtn;
	protected LinearLayout commentsView;
	protected ImageView praiseImg;
	protected LinearLayout pariseView;
	/**
	 * Null until setOnItemViewClickListener is called; each forwarding site checks it first.
	 */
	private OnItemViewClickListener mListener;

	public BaseItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Runs from the constructor, before any subclass has inflated a layout, so it may only build
	 * options and must not touch child views.
	 */
	private void init() {
		logoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
				.build();

	}

	protected void initViews() {
		praiseUsersTxt = (TextView) findViewById(R.id.TextView_praiseUsers);
		pariseView = (LinearLayout) findViewById(R.id.Container_praise);
		praiseImg = (ImageView) findViewById(R.id.ImageView_praise);
		atUsersTxt = (TextView) findViewById(R.id.TextView_at_users);
		logoImg = (BImageView) findViewById(R.id.ImageView_logo);
		// Makes the logo square at one eighth of the screen width; for example, a 1080 px screen
		// gives 135 px. The cast requires the logo's parent to be a LinearLayout.
		int logoWh = ScreenUtil.getScreenWidth(mContext) / 8;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg
				.getLayoutParams();
		lp.height = logoWh;
		lp.width = logoWh;
		logoImg.setLayoutParams(lp);
		commentsView = (LinearLayout) findViewById(R.id.Container_comments);
		View header = findViewById(R.id.Container_header);
		// The header is optional in a layout; only layouts that contain it send taps to toUser.
		if(header != null){
			header.setOnClickListener(this);
		}
	}

	public void setTypeHidden(boolean isHidden) {
		if (typeTxt != null) {
			typeTxt.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		}
	}

	protected void initImgsGrid() {
		int horizontalSpacing = ScreenUtil.dip2px(mContext, 6.0f);
		int verticalSpacing = ScreenUtil.dip2px(mContext, 6.0f);
		imgsGrid = (GridView) findViewById(R.id.GridView_imgs);
		int viewW = ScreenUtil.getScreenWidth(mContext);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgsGrid
				.getLayoutParams();
		// The grid is four fifths of the screen wide, and each cell is that width less four
		// spacings, divided by three. For example, 1080 px at density 3: width 1080 - 216 = 864,
		// spacing 18, cell (864 - 72) / 3 = 264 px.
		lp.width = viewW - viewW / 5;
		int wh = (lp.width - horizontalSpacing * 4) / 3;
		imgsGrid.setHorizontalSpacing(horizontalSpacing);
		imgsGrid.setVerticalSpacing(verticalSpacing);
		imgsGrid.setNumColumns(3);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imgAdapter = new CommonImageAdapter(mContext);
		imgAdapter.setOptions(options);
		imgAdapter.setWh(wh);
		imgsGrid.setAdapter(imgAdapter);
		// A tap on any image reports its position together with the adapter's whole image list.
		imgAdapter.setOnImageListener(new CommonImageAdapter.OnImageListener() {

			@Override
			public void onImage(int position, String url) {
				if (mListener != null) {
					mListener.onImages(position, imgAdapter.getImgs());
				}
			}
		});
	}

	protected void refreshPariseUsers(List<LikeBean> users) {
		// Cleared first so a reused view does not keep the previous card's names.
		praiseUsersTxt.setText(null);
		if (users != null) {
			pariseView.setVisibility(View.VISIBLE);
			int i = 0;
			for (LikeBean user : users) {
				if (i == 0) {
					praiseUsersTxt.append(formatHtml(R.string.html_like_user,
							user.getId(), user.getName()));
				} else {
					praiseUsersTxt.append(", ");
					praiseUsersTxt.append(formatHtml(R.string.html_like_user,
							user.getId(), user.getName()));
				}
				// After the fifth name (i is 4) the total-count suffix is added and the loop
				// stops, so at most five names show. Eight users show five names plus the suffix
				// with 8, and exactly five users also get the suffix.
				if (i >= 4) {
					praiseUsersTxt.append(getResources().getString(
							R.string.like_users, users.size()));
					break;
				}
				i++;
			}

			// LinkMovementMethod is what makes the ClickableSpans respond to taps.
			praiseUsersTxt.setMovementMethod(LinkMovementMethod.getInstance());
			praiseUsersTxt.setHighlightColor(Color.parseColor("#EFEFEF"));
		}

		// A non-null empty list first made the container visible; this hides it again.
		if (users == null || users.isEmpty()) {
			pariseView.setVisibility(View.GONE);
		}
	}

	protected void refreshAtUsers(List<AuthorBean> users) {
		if (users != null) {
			atUsersTxt.setText(null);
			atUsersTxt.setVisibility(View.VISIBLE);
			for (AuthorBean user : users) {
				// Each user becomes '@' plus the formatted name and a trailing space, all in one
				// clickable span that carries the user's id.
				atUsersTxt.append(formatHtml("@"
						+ getResources().getString(R.string.html_at_user,
								user.getName()) + " ", user.getId(),
						user.getName()));
			}
			atUsersTxt.setMovementMethod(LinkMovementMethod.getInstance());
			atUsersTxt.setHighlightColor(Color.parseColor("#EFEFEF"));
		}
		// Also covers a null list, which skipped the clearing above.
		if (users == null || users.isEmpty()) {
			atUsersTxt.setText(null);
			atUsersTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Formats the string resource with the name as its argument, then makes the whole text one
	 * clickable span bound to the id.
	 */
	private SpannableString formatHtml(int strId, String id, String name) {
		String str = mContext.getResources().getString(strId, name);
		SpannableString span = new SpannableString(str);
		span.setSpan(new MyClickText(id), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Wraps text that is already built as a single clickable span bound to the id.
	 */
	private SpannableString formatHtml(String str, String id, String name) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new MyClickText(id), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Removes old rows, then adds one row per comment; a null list leaves the container empty.
	 */
	public void refreshCommentUsers(List<CommentBean> data, LinearLayout view) {
		view.removeAllViews();
		if (data != null) {
			for (CommentBean c : data) {
				view.addView(createCommentItem(c));
			}
		}
	}

	private View createCommentItem(final CommentBean c) {
		// Inflated with a null parent, so the root's layout_ attributes are ignored and addView
		// uses the container's default params.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_card_item_comment, null);
		TextView nameTxt = (TextView) v.findViewById(R.id.TextView_item_name);
		TextView contentTxt = (TextView) v
				.findViewById(R.id.TextView_item_content);

		String name = c.getAccountName();
		nameTxt.setText(name + "：");
		contentTxt.setText(c.getContent());
		// Only the name is clickable, and it reports the commenter's account id.
		nameTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNameClick(c.getAccountId());
				}
			}
		});
		return v;
	}

	public void setDivider(boolean show) {
		// Requires View_divider in the subclass layout; otherwise findViewById returns null and
		// this throws.
		findViewById(R.id.View_divider).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setOnItemViewClickListener(OnItemViewClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The comment button sends comment(true, false) and see-all sends comment(false, true), so
		// the listener can tell the two entry points apart.
		switch (v.getId()) {
		case R.id.Btn_praise:
			if (mListener != null) {
				mListener.praise();
			}
			break;
		case R.id.Btn_comment:
			if (mListener != null) {
				mListener.comment(true, false);
			}
			break;
		case R.id.Btn_see_all_comment:
			if (mListener != null) {
				mListener.comment(false, true);
			}
			break;
		case R.id.Container_header:
			if (mListener != null) {
				mListener.toUser();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Span bound to one user id. It draws in text_blue_color_1 without an underline and reports
	 * the id when tapped.
	 */
	class MyClickText extends ClickableSpan {

		private String uid;

		public MyClickText(String id) {
			uid = id;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.text_blue_color_1));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (mListener != null) {
				mListener.onNameClick(uid);
			}
		}

	}

}
