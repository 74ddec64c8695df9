/*
 * Article card in a feed. It inflates view_article_item into itself, binds the shared widgets from
 * BaseItemView plus its own text fields, and fills them from an ArticleModel passed to setData.
 * Taps on the praise, comment and see-all buttons go to BaseItemView.onClick, which forwards them
 * to the item listener.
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

/**
 * 文章item view
 *
 */
public class ArticleItemView extends BaseItemView{
	
	private ArticleModel mData;
	
	public ArticleItemView(Context context) {
		super(context);
		// Runs after the base constructor, so mContext and logoOptions already exist when the
		// layout is inflated.
		init();
	}
	
	public ArticleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	private void init(){
		// With attachToRoot true the layout becomes this view's children, which is what lets
		// initViews and initImgsGrid find widgets by id; both must run after this line.
		LayoutInflater.from(mContext).inflate(R.layout.view_article_item, this, true);
		initViews();
		initImgsGrid();
	}
	@Override
	protected void initViews(){
		// The base call binds the praise, at-user, logo and comment widgets and sizes the logo;
		// every id below must exist in view_article_item, or the setOnClickListener calls throw.
		super.initViews();
		titleTxt = (TextView) findViewById(R.id.TextView_title);
		nameTxt = (TextView) findViewById(R.id.TextView_name);
		orgTxt = (TextView) findViewById(R.id.TextView_org);
		timeTxt = (TextView) findViewById(R.id.TextView_time);
		typeTxt = (TextView) findViewById(R.id.TextView_type);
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
	
	public void setData(ArticleModel d){
		mData = d;
		refresh();
	}
	/**
	 * A null model changes nothing, so whatever the view showed before stays on screen.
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
			praiseImg.setImageResource(mData.isParise ? R.drawable.praise_select_icon : R.drawable.praise_icon_normal);
			commentNumTxt.setText(String.valueOf(mData.commentNum));
			ImageLoader.getInstance().displayImage(TextUtil.getImageUrl(mData.logo), logoImg, logoOptions);
			logoImg.setV(mData.isV);
			// Images are passed to the adapter only when the list is non-null, but the adapter is
			// notified either way so the grid redraws.
			if(mData.imgs != null){
				imgAdapter.addImgs(mData.imgs);
			}
			imgAdapter.notifyDataSetChanged();
			refreshPariseUsers(mData.pariseUsers);
			refreshAtUsers(mData.atUsers);
			// The count fills the string's placeholder; for example, commentNum 12 puts 12 into
			// the see-all label.
			seeAllCommentBtn.setText(getResources().getString(R.string.common_info_see_all_comment,mData.commentNum));
			refreshCommentUsers(mData.comments, commentsView);
		}
	}
	
	
	
	
	/**
	 * A non-static inner class, so each instance needs an enclosing view, created as itemView.new
	 * ArticleModel().
	 */
	public class ArticleModel{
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
