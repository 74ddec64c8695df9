/*
 * Keeps a list of CardDetailBean cards behind an XListView and gives its list subclasses shared
 * edits: replace or extend the list, prepend, append, and change one card's likes, sign state or
 * comments. Each edit changes mData in place and then calls notifyDataSetChanged on mAdapter.
 * BaseView never assigns mAdapter, so a subclass must install an adapter that reads mData before
 * any of these edits is called.
 */
package com.zenraren.app.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * UI 基础类
 * 
 */
public class BaseView extends XListView {
	protected Context mContext;
	/**
	 * init creates this list in every constructor, so it is never null, and adapters read rows
	 * straight from it.
	 */
	protected List<CardDetailBean> mData;
	protected BaseAdapter mAdapter;
	protected OnViewListener mListener;
	protected long currentTime;
	protected boolean isHidden;
	
	public void setTypeHidden(boolean isHidden){
		this.isHidden = isHidden;
	}
	
	public BaseView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mData = new ArrayList<CardDetailBean>();
	}

	// 重置或刷新
	public void updateData(List<CardDetailBean> d, boolean isClear) {
		// A null d changes nothing. An empty d with isClear still clears the list and refreshes
		// it.
		if (d != null) {
			if (isClear) {
				mData.clear();
			}
			if (d.size() > 0) {
				mData.addAll(d);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	// 向前插入
	public void insert(List<CardDetailBean> d) {
		if (d.size() > 0) {
			mData.addAll(0, d);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 添加到队尾
	public void append(List<CardDetailBean> d) {
		if (d.size() > 0) {
			mData.addAll(d);
			mAdapter.notifyDataSetChanged();
		}
	}
	// 喜欢
	public void like(int position,String id,String name,CardDetailBean d){
		d.setLike(true);
		LikeBean like = new LikeBean();
		like.setName(name);
		like.setId(id);
		d.getLikeList().add(0, like);
		d.setLikeTimes(d.getLikeTimes()+1);
		mAdapter.notifyDataSetChanged();
	}
	// 设置带有签到功能的课程的签到状态
	public void setCourseSign(CardDetailBean d,boolean isSign){
		d.setSign(isSign);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * 更新UI
	 * @param id 对应的CardDetailBean ID
	 * @param like LikeBean
	 * @param comments 评论
	 */
	public void update(String id,LikeBean like,List<CommentBean> comments){
		if(mData != null){
			for(CardDetailBean d : mData){
				// Only the first card whose id matches is changed. The refresh below runs even
				// when no card matches.
				if(!d.getId().equals(id)){
					continue;
				}
				if(like != null){
					d.getLikeList().add(0,like);
					d.setLikeTimes(d.getLikeTimes()+1);
					d.setLike(true);
				}
				// Example: two new comments and four stored remarks raise commentTimes by 2. The
				// passed list grows to six, so the caller's list is changed too, and the card
				// keeps [new1, new2, old1]: newest first, at most three.
				if(comments != null && !comments.isEmpty()){
					d.setCommentTimes(d.getCommentTimes()+comments.size());
					comments.addAll(d.getRemarkList());
					d.getRemarkList().clear();
					d.getRemarkList().addAll(comments.subList(0, (comments.size()<3)?comments.size():3));
				}
				
				break;
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	public void setCurrentTime(long currentTime){
		this.currentTime = currentTime;
	}
	// 设置监听器
	public void setOnViewListener(OnViewListener listener) {
		mListener = listener;
	}
}
