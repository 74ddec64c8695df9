/*
 * Displays one feed entry: each constructor inflates the item layout into this view, binds its
 * child views and sets up the image grid, and `setData` then stores a `TrendModel` and copies its
 * fields into those views. Clicks on the comment, praise and see-all-comments buttons go to this
 * view itself as listener. Many fields used here (`nameTxt`, `logoImg`, `imgAdapter`, `praiseImg`,
 * `commentsView` and others) are not declared in this file and come from `BaseItemView`. Until
 * `setData` gets a non-null model, the views keep whatever the layout gave them.
 */
package com.zenraren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class TrendItemView extends BaseItemView {

	private TrendModel mData;

	public TrendItemView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public TrendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init() {
		// Attaching to this view makes the layout's children its own children, which is why this
		// must run before `initViews`: `findViewById` only searches those children.
		LayoutInflater.from(mContext).inflate(R.layout.view_trend_item, this, true);
		initViews();
		initImgsGrid();
	}
	
	protected void initViews() {
		super.initViews();
		nameTxt = (TextView) findViewById(R.id.TextView_name);
		orgTxt = (TextView) findViewById(R.id.TextView_org);
		timeTxt = (TextView) findViewById(R.id.TextView_time);
		typeTxt = (TextView) findViewById(R.id.TextView_type);
		contentTxt = (TextView) findViewById(R.id.TextView_content);
		pariseNumTxt = (TextView) findViewById(R.id.TextView_praiseNum);
		commentNumTxt = (TextView) findViewById(R.id.TextView_commentNum);
		commentBtn = findViewById(R.id.Btn_comment);
		// Registering this view as the listener requires `BaseItemView` to implement
		// `View.OnClickListener`, so the click handling for these buttons lives in that class.
		commentBtn.setOnClickListener(this);
		pariseBtn = findViewById(R.id.Btn_praise);
		pariseBtn.setOnClickListener(this);
		seeAllCommentBtn = (TextView) findViewById(R.id.Btn_see_all_comment);
		seeAllCommentBtn.setOnClickListener(this);
	}
	
	public void setData(TrendModel data) {
		this.mData = data;
		refresh();
	}
	
	private void refresh() {
		if (mData != null) {
			nameTxt.setText(mData.name);
			orgTxt.setText(mData.org);
			timeTxt.setText(mData.time);
			typeTxt.setText(mData.type);
			contentTxt.setText(mData.content);
			pariseNumTxt.setText(String.valueOf(mData.pariseNum));
			commentNumTxt.setText(String.valueOf(mData.commentNum));
			ImageLoader.getInstance().displayImage(TextUtil.getImageUrl(mData.logo), logoImg, logoOptions);
			logoImg.setV(mData.isV);
			// A null image list skips the adapter update, but the adapter is still told its data
			// changed on the next line.
			if (mData.imgs != null) imgAdapter.addImgs(mData.imgs);
			imgAdapter.notifyDataSetChanged();
			// init paraise button
			praiseImg.setImageResource(mData.isParise ? R.drawable.praise_select_icon : R.drawable.praise_icon_normal);
			// init pariseUser
			refreshPariseUsers(mData.pariseUsers);
			refreshAtUsers(mData.atUsers);
			seeAllCommentBtn.setText(getResources().getString(R.string.common_info_see_all_comment, mData.commentNum));
			refreshCommentUsers(mData.comments, commentsView);
		}
	}

	/**
	 * Being a non-static inner class, a `TrendModel` can only be created through an existing
	 * `TrendItemView` instance, for example `view.new TrendModel()`.
	 */
	public class TrendModel {
		public String name;
		public String org;
		public String logo;
		public String time;
		public String type;
		public boolean isV;
		public String content;
		public List<String> imgs;
		public String title;
		public boolean isParise;
		public int pariseNum;
		public List<LikeBean> pariseUsers;
		public List<AuthorBean> atUsers;
		public List<CommentBean> comments;
		public int commentNum;

	}


}
