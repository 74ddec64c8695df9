/*
 * Shows a user's favorited cards in one list that mixes five row kinds: article, trend, case,
 * meeting and course. The adapter reads each CardDetailBean's type to pick a row view from
 * ItemViewFactory and binds the bean to it. Article, trend and case rows are bound through a model
 * that also uses the currentTime set by setCurrentTime. updateData loads or appends pages. like
 * and update change beans in place after a like or new comments and then ask for a redraw. Row
 * clicks and clicks inside a row go to the OnViewListener as an item view type, a position, a
 * ClickType and the bean.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraren.app.fragment.view.MyItemViewClickListener;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.view.ArticleItemView;
import com.zenraren.app.view.CaseItemView;
import com.zenraren.app.view.CourseItemView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;
import com.zenraren.app.view.MeetItemView;
import com.zenraren.app.view.TrendItemView;
import com.zenraren.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class UserFavoriteView extends XListView{
	private Context mContext;
	private BaseAdapter mAdapter;
	private List<CardDetailBean> mData;
	/**
	 * Passed to the article, trend and case model builders; it stays 0 until setCurrentTime is
	 * called, so set it before the list is filled.
	 */
	private long currentTime ;
	protected OnViewListener mListener;
	
	public UserFavoriteView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	public UserFavoriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	public UserFavoriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init(){
		
		mData = new ArrayList<CardDetailBean>();

		mAdapter = new ViewAdapter();
		this.setAdapter(mAdapter);
	}
	
	/**
	 * Changes the given bean itself and does not look it up in mData: it marks it liked, puts the
	 * new like at the front of its like list and adds one to the count.
	 */
	public void like(int position,String id,String name,CardDetailBean item){
		item.setLike(true);
		LikeBean like = new LikeBean();
		like.setName(name);
		like.setId(id);
		item.getLikeList().add(0,like);
		item.setLikeTimes(item.getLikeTimes()+1);
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * isClear true replaces the list, false appends; data must be non-null because size() is
	 * called on it.
	 */
	public void updateData(List<CardDetailBean> data, boolean isClear) {
		if(isClear){
			mData.clear();
		}
		if(data.size()>0){
			mData.addAll(data);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void setCurrentTime(long currentTime){
    	this.currentTime = currentTime; 
    }
	
	public void setOnViewListener(OnViewListener listener){
		this.mListener = listener;
	}
	
	/**
	 * Finds the first bean whose id matches and applies a like and/or new comments to it; if no
	 * bean matches, nothing changes but the list is still redrawn.
	 */
	public void update(String id,LikeBean like,List<CommentBean> comments){
		if(mData != null){
			for(CardDetailBean item : mData){
				if(item.getId().equals(id)){
					if(like != null){
						item.getLikeList().add(0,like);
						item.setLikeTimes(item.getLikeTimes()+1);
						item.setLike(true);
					}
					if(comments != null && !comments.isEmpty()){
						// The comment count grows by the number of new comments, while the remark
						// list shown in the card is capped at three.
						item.setCommentTimes(item.getCommentTimes()+comments.size());
						// Adds the old remarks to the caller's list, so that list is changed. New
						// comments come first; e.g. 2 new plus 3 old gives 5, and the first 3 kept
						// are both new ones and the newest old one.
						comments.addAll(item.getRemarkList());
						item.getRemarkList().clear();
						item.getRemarkList().addAll(comments.subList(0, comments.size()<3 ? comments.size() : 3));
					}
					
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ViewAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Row types are 0 to 5, matching the bean types returned below; a bean type outside that
		 * range breaks ListView recycling.
		 */
		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			// The recycler only passes back a convertView made for the same type, which is why the
			// casts in getView hold.
			return mData != null && position < mData.size()? mData.get(position).getType(): super.getItemViewType(position);
		}
		
		@Override
		public View getView(int index,View convertView, ViewGroup parent) {
			int viewType = getItemViewType(index);
			final CardDetailBean d = mData.get(index);
			switch (viewType) {
				case 1:	
					ArticleItemView arView = null;
					if(convertView == null){
						arView = (ArticleItemView)ItemViewFactory.getView(mContext, ViewType.Article);
						convertView = arView;
					}
					else{
						arView = (ArticleItemView)convertView;
					}
					// Article, trend and case rows are filled from a model built out of the bean
					// and currentTime, while meeting and course rows below take the bean directly.
					arView.setData(ItemViewFactory.createArticleModel(arView, d,currentTime));
					// Handles clicks on parts inside the row, while the row listener set just
					// after reports ClickType.Item for the whole row.
					arView.setOnItemViewClickListener(new MyItemViewClickListener(mListener,ViewType.Article,index,d));
					
					convertView.setOnClickListener(new OnClickListener(){
		
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onItem(ViewType.Article,index,ClickType.Item,d);
							}
						}
						
					});
					break;
				case 2:
					TrendItemView tiv = null;
					if(convertView == null){
						tiv  = (TrendItemView)ItemViewFactory.getView(mContext, ViewType.Trend);
						convertView = tiv;
					}
					else{
						tiv = (TrendItemView)convertView;
					}
					tiv.setData(ItemViewFactory.createTrendModel(tiv, d,currentTime));
					tiv.setOnItemViewClickListener(new MyItemViewClickListener(mListener,ViewType.Trend,index,d));
					convertView.setOnClickListener(new OnClickListener(){
		
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onItem(ViewType.Trend,index,ClickType.Item,d);
							}
						}
						
					});
					break;
				case 3:
					CaseItemView citv = null;
					if(convertView == null){
						citv  = (CaseItemView)ItemViewFactory.getView(mContext, ViewType.Case);
						convertView = citv;
					}
					else{
						citv = (CaseItemView)convertView;
					}
					citv.setData(ItemViewFactory.createCaseModel(citv, d,currentTime));
					citv.setOnItemViewClickListener(new MyItemViewClickListener(mListener,ViewType.Case,index,d));
					convertView.setOnClickListener(new OnClickListener(){
		
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onItem(ViewType.Case,index,ClickType.Item,d);
							}
						}
						
					});
					break;
				case 4:
					MeetItemView miv = null;
					if(convertView == null){
						miv = (MeetItemView)ItemViewFactory.getView(mContext, ViewType.Meet);
						convertView = miv;
					}
					else{
						miv = (MeetItemView)convertView;
					}
					// Meeting rows are bound without currentTime.
					miv.updateData(d);
					miv.setOnItemViewClickListener(new MyItemViewClickListener(mListener,ViewType.Meet,index,d));
					convertView.setOnClickListener(new OnClickListener(){
		
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onItem(ViewType.Meet,index,ClickType.Item,d);
							}
						}
						
					});
					break;
				case 5:
					CourseItemView civ = null;
					if(convertView == null){
						civ = (CourseItemView)ItemViewFactory.getView(mContext, ViewType.Course);
						convertView = civ;
					}
					else{
						civ = (CourseItemView)convertView;
					}
					// Course rows are bound with the extra flag set to true.
					civ.updateData(d,true);
					civ.setOnItemViewClickListener(new MyItemViewClickListener(mListener,ViewType.Course,index,d));
					convertView.setOnClickListener(new OnClickListener(){
		
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onItem(ViewType.Course,index,ClickType.Item,d);
							}
						}
						
					});
					break;
				// Type 0 and any unknown type bind nothing and return convertView as it came in.
				default:
					break;
			}
			return convertView;
		}
		
	}

	
}
