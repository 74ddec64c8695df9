/*
 * Shows one card's detail as the header of a scrolling list whose rows are that card's comments.
 * updateDetailData fills the header from a CardDetailBean and keeps it in mData. The focus and
 * like-user methods later read and change mData, so it must have been set to non-null data before
 * they run. Comment rows come from mCommentData through the inner ViewAdapter, which is fed by
 * updateCommentData and insertCommentData. Taps on the like and focus buttons, on comment rows and
 * on user-name links all go to the single OnDetailClickListener.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.BImageView;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面
 */
@SuppressLint("InflateParams")
public class BaseDetailView extends XListView {
	private Context mContext;

	/**
	 * Backing list of the comment adapter. Every change to it must be followed by
	 * notifyDataSetChanged so the rows match it.
	 */
	private List<CommentBean> mCommentData;
	/**
	 * Card last passed to updateDetailData. setFocusUser and addLikeUser change it in place, and
	 * the button listeners hand it to the callback.
	 */
	private CardDetailBean mData;

	private TextView titleTxt;
	private BImageView logoImg;
	private TextView nameTxt;
	private TextView orgTxt;
	private TextView timeTxt;
	private WebView contentView;
	private TextView pariseNumTxt;
	private ImageView praiseImg;
	private TextView praiseUsersTxt;
	private TextView atUsersTxt;
	private View commentEmptyTip;
	private TextView focusBtn;
	private LinearLayout imgsGrid;
	private LinearLayout pariseView;
	private View pariseBtn;
	/**
	 * Server time of the card, copied from getSysTime. Comment rows format their creation time
	 * relative to it, so it stays 0 until updateDetailData has run with data.
	 */
	private long currentTime;
	private View detailView;
	private ViewAdapter mAdapter;
	private OnDetailClickListener mListener;
	private DisplayImageOptions logoOptions;
	private DisplayImageOptions imgOptions;
	/**
	 * Side length in pixels of every author avatar, in the header and in comment rows.
	 */
	private int logoWh;

	private int imgMargin;

	/**
	 * Width available to each content image: the screen width less 24dp, in pixels.
	 */
	private int imgW;

	public BaseDetailView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BaseDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// A corner radius of Integer.MAX_VALUE makes the avatar fully round. Empty or failed URIs
		// fall back to the default logo.
		logoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
				.build();

		// One eighth of the screen width; a 1080 px wide screen gives 135 px avatars.
		logoWh = ScreenUtil.getScreenWidth(mContext) / 8;

		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		imgMargin = ScreenUtil.dip2px(mContext, 8);

		imgW = ScreenUtil.getScreenWidth(mContext)
				- ScreenUtil.dip2px(mContext, 24);

		// List styling: no cache colour hint, no row divider and a transparent selector, so tapped
		// rows are not highlighted.
		setCacheColorHint(0);
		setDivider(null);
		setSelector(android.R.color.transparent);

		// The list and adapter are created before the header is added, so the comment methods can
		// be used right after construction.
		mCommentData = new ArrayList<CommentBean>();
		mAdapter = new ViewAdapter();
		setAdapter(mAdapter);
		// The detail layout is built once and attached as the list header, above all comment rows.
		if (detailView == null) {
			detailView = createView();
			addHeaderView(detailView);
		}
	}

	/**
	 * Appends the given comments, or replaces the list when isClear is true. The empty tip follows
	 * the resulting list, not the batch, so an empty batch after existing comments keeps the tip
	 * hidden. d must be non-null.
	 */
	public void updateCommentData(List<CommentBean> d, boolean isClear) {
		if (isClear) {
			mCommentData.clear();
		}
		mCommentData.addAll(d);
		mAdapter.notifyDataSetChanged();
		updateEmpty(mCommentData.isEmpty());
	}

	/**
	 * Puts a new comment at the top and hides the empty tip, since the list can no longer be
	 * empty.
	 */
	public void insertCommentData(CommentBean d) {
		updateEmpty(false);
		mCommentData.add(0, d);
		mAdapter.notifyDataSetChanged();
	}

	/** 见证详情界面 */
	private View createView() {
		// Inflated without a parent because the view becomes a list header; the avatar's layout
		// params are resized to logoWh here.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_detail,
				null);
		focusBtn = (TextView) view.findViewById(R.id.Btn_focus);
		logoImg = (BImageView) view.findViewById(R.id.ImageView_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg
				.getLayoutParams();
		lp.width = logoWh;
		lp.height = logoWh;
		logoImg.setLayoutParams(lp);
		titleTxt = (TextView) view.findViewById(R.id.TextView_title);
		nameTxt = (TextView) view.findViewById(R.id.TextView_name);
		orgTxt = (TextView) view.findViewById(R.id.TextView_org);
		timeTxt = (TextView) view.findViewById(R.id.TextView_time);
		pariseNumTxt = (TextView) view.findViewById(R.id.TextView_praiseNum);
		praiseImg = (ImageView) view.findViewById(R.id.ImageView_praise);
		pariseView = (LinearLayout) view.findViewById(R.id.Container_praise);
		praiseUsersTxt = (TextView) view
				.findViewById(R.id.TextView_praiseUsers);
		atUsersTxt = (TextView) view.findViewById(R.id.TextView_at_users);
		pariseBtn = view.findViewById(R.id.Btn_praise);
		contentView = (WebView) view.findViewById(R.id.WebView);
		// Content is later loaded as a UTF-8 string, and this keeps the WebView's default encoding
		// consistent with it.
		contentView.getSettings().setDefaultTextEncodingName("UTF-8");
		commentEmptyTip = view.findViewById(R.id.View_comment_tip);
		imgsGrid = (LinearLayout) view.findViewById(R.id.GridView_imgs);

		// Both buttons pass mData as it is at tap time, which may still be null before
		// updateDetailData.
		pariseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLike(mData);
				}
			}
		});

		focusBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onFocus(mData);
				}
			}
		});
		return view;
	}

	public void updateEmpty(boolean isEmpty) {
		commentEmptyTip.setVisibility(isEmpty ? VISIBLE : GONE);
	}

	/** 更新信息 */
	public void updateDetailData(CardDetailBean data) {
		// A null card is stored but leaves every view showing its previous values.
		mData = data;
		if (data != null) {
			currentTime = data.getSysTime();
			titleTxt.setText(data.getTitle());
			nameTxt.setText(data.getAuthor().getName());
			orgTxt.setText(data.getAuthor().getHospital());
			// Creation time is parsed with a fallback of 0 and formatted relative to the server
			// time.
			timeTxt.setText(DateTimeUtil.formatUnixTimeStamp(
					data.getSysTime(), NumberUtil.toLong(data.getCreateTime(),
							0)));

			// Content is wrapped in the html_text format string before loading. When content is
			// null, the WebView keeps whatever it showed before.
			String content = mData.getContent();
			if (content != null) {
				String html = getResources().getString(R.string.html_text,
						content);
				contentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			}

			pariseNumTxt.setText(String.valueOf(data.getLikeTimes()));
			// Filled icon when the current user has liked the card, outline icon otherwise.
			praiseImg.setImageResource(mData.isLike() ? R.drawable.praise_select_icon: R.drawable.praise_icon_normal);

			ImageLoader.getInstance().displayImage(data.getAuthor().getIcon(), logoImg, logoOptions);
			logoImg.setV(mData.getAuthor().isV());

			// Rebuilds the image column and the like-user line from this card's data.
			initImgsGrid(data.getPic());
			refreshPariseUsers(data.getLikeList());

			// Cards of type 2 hide the title row; all other types show it.
			if (data.getType().intValue() == 2) {
				titleTxt.setVisibility(GONE);
			} else {
				titleTxt.setVisibility(VISIBLE);
			}

			refreshAtUsers(mData.getAtList());
			setFocusUser(mData.isFans());
		}
	}

	/** 更新当前用户的关注状态 */
	public void setFocusUser(boolean isFans) {
		// Updates the stored flag as well as the button, so a later tap reports the new state.
		// When already a fan, the button is filled white-on-colour with the unfocus label;
		// otherwise it is outlined red text with the focus label.
		mData.setFans(isFans);
		if (isFans) {
			focusBtn.setBackgroundResource(R.drawable.common_btn_bg);
			focusBtn.setTextColor(Color.WHITE);
			focusBtn.setText(R.string.common_unfocus);
		} else {
			focusBtn.setBackgroundResource(R.drawable.common_line_bg);
			focusBtn.setTextColor(getResources().getColor(R.color.text_red_color_1));
			focusBtn.setText(R.string.common_focus);
		}
	}

	/** 刷新点赞联系人 */
	private void refreshPariseUsers(List<LikeBean> data) {
		praiseUsersTxt.setText(null);
		if (data != null) {
			pariseView.setVisibility(VISIBLE);
			// i counts names written so far. Each name after the first is preceded by ", ". Once
			// the fifth name (i == 4) is written, the like_users summary with the full list size
			// is appended and the loop stops. For seven likers, five names appear, then the
			// summary formatted with 7.
			int i = 0;
			for (LikeBean user : data) {
				if (i == 0) {
					praiseUsersTxt.append(formatHtml(R.string.html_like_user,
							user.getId(), user.getName()));
				} else {
					praiseUsersTxt.append(", ");
					praiseUsersTxt.append(formatHtml(R.string.html_like_user,
							user.getId(), user.getName()));
				}
				if (i >= 4) {
					praiseUsersTxt.append(getResources().getString(
							R.string.like_users, data.size()));
					break;
				}
				i++;
			}
			// LinkMovementMethod is what makes the clickable spans respond to taps; the highlight
			// colour is the pressed-link background.
			praiseUsersTxt.setMovementMethod(LinkMovementMethod.getInstance());
			praiseUsersTxt.setHighlightColor(Color.parseColor("#EFEFEF"));
		}

		// Covers both null and empty lists: an empty list first made the row visible above, and it
		// is hidden again here.
		if (data == null || data.isEmpty()) {
			praiseUsersTxt.setText(null);
			pariseView.setVisibility(GONE);
		}
	}

	/** 添加一个赞用户 */
	public void addLikeUser(LikeBean user) {
		// Puts the new liker first and marks the card liked. The shown count is the stored like
		// count plus one; the stored count itself is not changed.
		mData.getLikeList().add(0, user);
		mData.setLike(true);
		refreshPariseUsers(mData.getLikeList());
		pariseNumTxt.setText(String.valueOf(mData.getLikeTimes() + 1));
		praiseImg.setImageResource(mData.isLike() ? R.drawable.praise_select_icon: R.drawable.praise_icon_normal);
	}

	/** 刷新AT联系人 */
	private void refreshAtUsers(List<AuthorBean> data) {
		atUsersTxt.setText(null);
		if (data != null) {
			atUsersTxt.setVisibility(VISIBLE);
			// Each user becomes "@" followed by the html_at_user text for the name and a trailing
			// space, all one link to that user's id.
			for (AuthorBean user : data) {
				atUsersTxt.append(formatHtml("@"
						+ getResources().getString(R.string.html_at_user,
								user.getName()) + " ", user.getId(),
						user.getName()));
			}
			atUsersTxt.setMovementMethod(LinkMovementMethod.getInstance());
			atUsersTxt.setHighlightColor(Color.parseColor("#EFEFEF"));
		}

		// Same rule as for likers: a null or empty list clears and hides the line.
		if (data == null || data.isEmpty()) {
			atUsersTxt.setText(null);
			atUsersTxt.setVisibility(GONE);
		}
	}

	private SpannableString formatHtml(int strId, String id, String name) {
		// Resolves the string resource with name as its format argument, then makes the whole text
		// one clickable span carrying id.
		String str = mContext.getResources().getString(strId, name);
		SpannableString span = new SpannableString(str);
		span.setSpan(new MyClickText(id), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private SpannableString formatHtml(String str, String id, String name) {
		// Uses str exactly as given and spans all of it with a link carrying id.
		SpannableString span = new SpannableString(str);
		span.setSpan(new MyClickText(id), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Link span for a user name. It draws in the blue text colour without an underline, and a tap
	 * sends the stored id to toUser.
	 */
	class MyClickText extends ClickableSpan {
		private String uid;

		public MyClickText(String id) {
			super();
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
				mListener.toUser(uid);
			}
		}

	}

	/** 初始化图片 */
	private void initImgsGrid(List<String> imgs) {
		// Old images are removed first, so each call shows only the given list. Each entry is a
		// JSON string parsed into an ImageBean.
		imgsGrid.removeAllViews();
		for (String json : imgs) {
			ImageBean imgBean = JsonUtil.fromJson(json, ImageBean.class);
			// Height keeps the image's aspect ratio at the full width imgW. With imgW 1008 and a
			// 2016x1000 image, 1008 / 2016 * 1000 gives 500 px.
			int h = (int) ((float) imgW / (float) imgBean.getWidth() * (float) imgBean.getHeight());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
			// Each image is followed by an 8dp gap.
			lp.bottomMargin = imgMargin;
			imgsGrid.addView(createImageView(imgBean.getUrl()), lp);
		}
	}

	private ImageView createImageView(String url) {
		ImageView img = new ImageView(mContext);
		// FIT_XY fills the computed box, which already has the image's proportions.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url, img, imgOptions);
		return img;
	}

	/**
	 * Adapter for the comment rows only; the detail header is added separately as a list header.
	 */
	class ViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCommentData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// New rows are inflated and their ViewHolder is stored as the tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_item_comment, null);
				vh = createCommentItem(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final CommentBean d = mCommentData.get(position);
			ImageLoader.getInstance().displayImage(d.getAccountIcon(),
					vh.logoImg, logoOptions);
			// An expert value of 1 shows the V badge on the commenter's avatar.
			vh.logoImg.setV((d.getAccountExpert() == 1) ? true : false);
			vh.nameTxt.setText(d.getAccountName());
			vh.orgTxt.setText(d.getAccountHospital());
			vh.contentTxt.setText(d.getContent());
			vh.timeTxt
					.setText(DateTimeUtil.formatUnixTimeStamp(currentTime,
							NumberUtil.toLong(d.getCreateTime(), 0)));

			// The listener is replaced on every bind, so a tap reports the comment now shown in
			// the row.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onComment(d);
					}
				}
			});
			return convertView;
		}

	}

	/** 评论列表中条目 */
	class ViewHolder {
		BImageView logoImg;
		TextView nameTxt;
		TextView orgTxt;
		TextView contentTxt;
		TextView timeTxt;
	}

	/** 创建页面中的评论界面 */
	private ViewHolder createCommentItem(View view) {
		ViewHolder vh = new ViewHolder();
		// The avatar's existing layout params are resized in place. The content text gets a left
		// margin of logoWh, indenting it by one avatar width.
		vh.logoImg = (BImageView) view.findViewById(R.id.ImageView_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.logoImg
				.getLayoutParams();
		lp.width = logoWh;
		lp.height = logoWh;
		vh.nameTxt = (TextView) view.findViewById(R.id.TextView_name);
		vh.orgTxt = (TextView) view.findViewById(R.id.TextView_org);
		vh.contentTxt = (TextView) view.findViewById(R.id.TextView_content);
		vh.timeTxt = (TextView) view.findViewById(R.id.TextView_time);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) vh.contentTxt
				.getLayoutParams();
		lp1.leftMargin = logoWh;
		return vh;
	}

	public void setOnDetailClickListener(OnDetailClickListener listener) {
		mListener = listener;
	}

	public String getTitle() {
		// Returns the header title text with surrounding whitespace removed.
		return titleTxt.getText().toString().trim();
	}

	/**
	 * Receives every user action in the detail view: like, comment tap, focus toggle and a tap on
	 * a user-name link.
	 */
	public static interface OnDetailClickListener {
		public void onLike(CardDetailBean data);

		public void onComment(CommentBean data);

		public void onFocus(CardDetailBean data);

		public void toUser(String id);
	}
}
