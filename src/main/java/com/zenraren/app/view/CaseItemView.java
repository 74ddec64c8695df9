/*
 * Case card in a feed, built the same way as the article card. It inflates view_case_item into
 * itself, binds the BaseItemView widgets plus its own text fields, and on setData copies a
 * CaseModel into them, including the image grid, praise line, @-users and comment rows. Button
 * taps are handled by BaseItemView.onClick and forwarded to the item listener.
 */
package com.zenraren.app.view;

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

public class CaseItemView extends BaseItemView{
	
	/**
	 * The model last passed to setData; refresh reads only this field.
	 */
	private CaseModel mData;
	
	
	public CaseItemView(Context context) {
		super(context);
		init();
	}
	
	public CaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext is already set by the base constructor, which init needs for inflation.
		init();
	}
	private void init(){
		// Attaching to this view is required before initViews and initImgsGrid, since both look up
		// children by id.
		LayoutInflater.from(mContext).inflate(R.layout.view_case_item, this, true);
		initViews();
		initImgsGrid();
	}
	@Override
	protected void initViews(){
		// The base call must come first: it binds praiseImg, logoImg and commentsView, which
		// refresh uses. A missing button id in view_case_item makes the setOnClickListener calls
		// throw.
		super.initViews();
		nameTxt = (TextView) findViewById(R.id.TextView_name);
		orgTxt = (TextView) findViewById(R.id.TextView_org);
		timeTxt = (TextView) findViewById(R.id.TextView_time);
		typeTxt = (TextView) findViewById(R.id.TextView_type);
		titleTxt = (TextView) findViewById(R.id.TextView_title);
		contentTxt = (TextView) findViewById(R.id.TextView_content);
		pariseNumTxt = (TextView) findViewById(R.id.TextView_praiseNum);
		commentNumTxt = (TextView) findViewById(R.id.TextView_commentNum);
		commentBtn = findViewById(R.id.Btn_comment);
		commentBtn.setOnClickListener(this);
		pariseBtn = findViewById(R.id.Btn_praise);
		pariseBtn.setOnClickListener(this);
		seeAllCommentBtn = (TextView) findViewById(R.id.Btn_see_all_comment);
		seeAllCommentBtn.setOnClickListener(this);
	}
	
	public void setData(CaseModel d){
		mData = d;
		refresh();
	}
	/**
	 * A null model leaves the previous content on screen.
	 */
	private void refresh(){
		if(mData != null){
			nameTxt.setText(mData.name);
			orgTxt.setText(mData.org);
			timeTxt.setText(mData.time);
			typeTxt.setText(mData.type);
			titleTxt.setText(mData.title);
			contentTxt.setText(mData.content);
			pariseNumTxt.setText(String.valueOf(mData.pariseNum));
			commentNumTxt.setText(String.valueOf(mData.commentNum));
			ImageLoader.getInstance().displayImage(TextUtil.getImageUrl(mData.logo), logoImg, logoOptions);
			logoImg.setV(mData.isV);
			// The adapter receives images only when the list is non-null, but it is notified in
			// every case so the grid redraws.
			if(mData.imgs != null){
				imgAdapter.addImgs(mData.imgs);
			}
			imgAdapter.notifyDataSetChanged();
			refreshPariseUsers(mData.pariseUsers);
			refreshAtUsers(mData.atUsers);
			// The praise icon shows the selected drawable when the current user has praised the
			// item, and the normal one otherwise.
			praiseImg.setImageResource(mData.isParise ? R.drawable.praise_select_icon : R.drawable.praise_icon_normal);
			// The comment count fills the placeholder; for example, commentNum 3 puts 3 into the
			// see-all label.
			seeAllCommentBtn.setText(getResources().getString(R.string.common_info_see_all_comment,mData.commentNum));
			refreshCommentUsers(mData.comments, commentsView);
		}
	}
	
	
	
	
	/**
	 * A non-static inner class, so instances are created through an existing view, as itemView.new
	 * CaseModel().
	 */
	public class CaseModel{
		public String logo;
		public String name;
		public String org;
		public boolean isV;
		public String time;
		public String type;
		public String title;
		public String content;
		public boolean isParise;
		public int pariseNum;
		public int commentNum;
		public List<String> imgs;
		public List<LikeBean> pariseUsers;
		public List<AuthorBean> atUsers;
		public List<CommentBean> comments;
		
	}

}
