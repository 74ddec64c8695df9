/*
 * A scrolling list that shows one user's profile header above a feed of that user's cards, each
 * card drawn by an item view chosen from its type. Callers fill the header with updateUserInfo and
 * the feed with updateData. like, update and setCourseSign change cards held in the shared mData
 * list and then ask the adapter to redraw. Header button taps go to OnUserMainListener with the
 * author last passed to updateUserInfo. Card taps go to OnViewListener with the card's position
 * and bean. Either listener may be unset, and taps are then ignored.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.fragment.view.MyItemViewClickListener;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.ArticleItemView;
import com.zenraren.app.view.CaseItemView;
import com.zenraren.app.view.CourseItemView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;
import com.zenraren.app.view.MeetItemView;
import com.zenraren.app.view.TrendItemView;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers inflating the header layout with a null parent in createUserInfo.
 */
@SuppressLint("InflateParams")
public class UserMainView extends XListView {
	private TextView nameTxt,orgTxt,fansCountTxt,focusBtn,sendMsgBtn;
	private ImageView logoImg;
	private BaseAdapter mAdapter;
	private View headerView = null;
	private List<CardDetailBean> mData;
	private Context mContext;
	private OnUserMainListener mMainListener;
	/**
	 * Last author passed to updateUserInfo, possibly null; the header button listeners hand this
	 * value to OnUserMainListener.
	 */
	private AuthorBean auth;
	/**
	 * Holds the focus and message buttons; createUserInfo hides it and only updateUserInfo makes
	 * it visible.
	 */
	private View btnContanier;
	protected OnViewListener mListener;
	private DisplayImageOptions options;
	public UserMainView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public UserMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public UserMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	/**
	 * Shared by all three constructors: builds the image options, the empty card list and the
	 * adapter, then adds the profile header. The headerView null check keeps a second header from
	 * being added if init ran again.
	 */
	private void init(){
		// Avatars are cached in memory and on disk and fall back to the default logo for an empty
		// or failed URI. They are drawn with a corner radius of Integer.MAX_VALUE, so the corners
		// round as far as the image allows, and a 4-pixel margin.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_logo_icon).showImageOnFail(R.drawable.default_logo_icon)
		.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
		.build();
		mData = new ArrayList<CardDetailBean>();
		mAdapter = new ViewAdapter();
		this.setAdapter(mAdapter);
		if (headerView == null) {
			headerView = createUserInfo();
			addHeaderView(headerView);
		}
	}
	
	/**
	 * auth is stored before the null check, so a null author changes what the buttons will report
	 * but leaves the header text as it was.
	 */
	public void updateUserInfo(AuthorBean auth){
		this.auth = auth;
		if(auth==null)return;
		nameTxt.setText(auth.getName());
		orgTxt.setText(auth.getHospital()+" "+auth.getSector());
		fansCountTxt.setText("粉丝："+auth.getFansCount());
		ImageLoader.getInstance().displayImage(auth.getIcon(), logoImg, options);
		// auth.getId() must not be null; the focus and message buttons are offered only when the
		// author differs from ZenraRenApp.uid.
		if(!auth.getId().equals(ZenraRenApp.uid))
			btnContanier.setVisibility(View.VISIBLE);
		// An author the viewer is already a fan of gets the filled background, white text and the
		// unfocus label; otherwise the button gets the outlined background, red text and the focus
		// label.
		if(auth.isFans()){
			focusBtn.setBackgroundResource(R.drawable.common_btn_bg);
			focusBtn.setTextColor(0xffffffff);
			focusBtn.setText(R.string.common_unfocus);
		}else{
			focusBtn.setBackgroundResource(R.drawable.common_line_bg);
			focusBtn.setTextColor(getResources().getColor(R.color.text_red_color_1));
			focusBtn.setText(R.string.common_focus);
		}
	}
    /**
     * Inflates the header, keeps its child views in fields that updateUserInfo writes to, and
     * sizes the avatar to a square one sixth of the screen width (a 1080-pixel-wide screen gives
     * 180 by 180). The cast requires the logo to sit inside a LinearLayout in the layout.
     */
    private View createUserInfo() {
    	View view = LayoutInflater.from(mContext).inflate(R.layout.view_user_main_info, null);
    	nameTxt = (TextView) view.findViewById(R.id.TextView_name);
    	orgTxt = (TextView) view.findViewById(R.id.TextView_org);
    	fansCountTxt = (TextView) view.findViewById(R.id.TextView_fansCount);
    	focusBtn = (TextView) view.findViewById(R.id.Btn_focus);
    	sendMsgBtn = (TextView) view.findViewById(R.id.Btn_sendMsg);
    	btnContanier = view.findViewById(R.id.Contanier_btns);
    	
		logoImg = (ImageView) view.findViewById(R.id.ImageView_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg
						.getLayoutParams();
		lp.width = lp.height = ScreenUtil.getScreenWidth(mContext) / 6;
		logoImg.setImageResource(R.drawable.default_logo_icon);
		btnContanier.setVisibility(View.GONE);
		// The click handlers read the auth field at tap time, so they report the most recent
		// author, not one captured here.
		focusBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMainListener!=null)
					mMainListener.onFocus(auth);
			}
		});
		sendMsgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMainListener!=null)
					mMainListener.onSendMsg(auth);
			}
		});
		return view;
    }

	/**
	 * d must not be null. Its cards are appended after any kept ones.
	 */
	public void updateData(List<CardDetailBean> d,boolean isClear) {
		// Clearing happens before the size check, so an empty list with isClear true empties the
		// feed.
		if(isClear)mData.clear();
		if(d.size()>0){
			mData.addAll(d);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks the card liked, puts a new like with the given id and name at the front of its like
	 * list and raises the like count by one before redrawing.
	 */
	public void like(int position,String id,String name,CardDetailBean d) {
			d.setLike(true);
			LikeBean like = new LikeBean();
			like.setName(name);
			like.setId(id);
			d.getLikeList().add(0,like);
			d.setLikeTimes(d.getLikeTimes()+1);
			mAdapter.notifyDataSetChanged();
	}

	public void setOnViewListener(OnViewListener listener) {
		this.mListener = listener;
	}
	public void setOnUserMainListener(OnUserMainListener listener) {
		this.mMainListener = listener;
	}
	public interface OnUserMainListener {
		void onFocus(AuthorBean auth);
		void onSendMsg(AuthorBean auth);
	}
	/**
	 * getItem returns null, so code that needs a card must read it from mData by position.
	 */
	class ViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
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
		public int getItemViewType(int position) {
			// The card's type becomes the view type directly; ListView needs every view type to be
			// in 0 to getViewTypeCount()-1, so with a count of 6 card types must stay within 0..5.
			return (mData!=null&&position<mData.size())?mData.get(position).getType():super.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}
		
		@Override
		public View getView(final int index, View v, ViewGroup parent) {
			// ListView passes back only views of the same view type, which is what makes the casts
			// on v in each case valid.
			int type = getItemViewType(index);
			final CardDetailBean d = mData.get(index);
			// card types: 1 article, 2 trend, 3 case, 4 meet, 5 course
			switch(type){
			// Article, trend and case cards are bound through factory-built models that take the
			// card's sysTime, while meet and course cards receive the bean directly.
			case 1:
				{
				ArticleItemView view;
				if(v == null){
					view = (ArticleItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Article);
					v = view;
				}else{
					view = (ArticleItemView) v;
				}
				view.setData(ItemViewFactory.createArticleModel(view, d,d.getSysTime()));
				// Both listeners are replaced on every bind so a recycled view reports the current
				// index and card, not those of the row it showed before.
				view.setOnItemViewClickListener(new MyItemViewClickListener(mListener,
						ViewType.Article,index,d));
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener!=null)mListener.onItem(ViewType.Article, index, ClickType.Item, d);
					}
				});
				}
				break;
			case 2:
				{
				TrendItemView view;
				if(v == null){
					view = (TrendItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Trend);
					v = view;
				}else{
					view = (TrendItemView) v;
				}
				view.setData(ItemViewFactory.createTrendModel(view, d,d.getSysTime()));
				view.setOnItemViewClickListener(new MyItemViewClickListener(mListener,
						ViewType.Trend,index,d));
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener!=null)mListener.onItem(ViewType.Trend, index, ClickType.Item, d);
					}
				});
				}
				break;
			case 3:
				{
				CaseItemView view;
				if(v == null){
					view = (CaseItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Case);
					v = view;
				}else{
					view = (CaseItemView) v;
				}
				view.setData(ItemViewFactory.createCaseModel(view, d,d.getSysTime()));
				view.setOnItemViewClickListener(new MyItemViewClickListener(mListener,
						ViewType.Case,index,d));
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener!=null)mListener.onItem(ViewType.Case, index, ClickType.Item, d);
					}
				});
				}
				break;
			case 4:
				{
					MeetItemView view;
					if(v == null){
						view = (MeetItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Meet);
						v = view;
					}else{
						view = (MeetItemView) v;
					}
					view.updateData(d);
					view.setOnItemViewClickListener(new MyItemViewClickListener(mListener,
							ViewType.Meet,index,d));
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mListener!=null)mListener.onItem(ViewType.Meet, index, ClickType.Item, d);
						}
					});
				}
				break;
			case 5:
				{
					CourseItemView view;
					if(v == null){
						view = (CourseItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Course);
						v = view;
					}else{
						view = (CourseItemView) v;
					}
					view.updateData(d,true);
					view.setOnItemViewClickListener(new MyItemViewClickListener(mListener,
							ViewType.Course,index,d));
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mListener!=null)mListener.onItem(ViewType.Course, index, ClickType.Item, d);						}
					});
				}
				break;
			}
			// A type outside 1..5 matches no case and returns v unchanged, which is null when no
			// view was recycled.
			return v;
		}
	}
	/**
	 * Applies a like and new comments to the first card whose id equals the given one; every card
	 * id must be non-null. The comment count grows by the number of new comments, and the remark
	 * list is rebuilt as the new comments followed by the old ones, cut to three. Example: 2 new
	 * comments and 4 old remarks leave the 2 new plus the first old one. The comments list passed
	 * in is changed, because the old remarks are appended to it.
	 */
	public void update(String id, LikeBean like,List<CommentBean> comments) {
		if(mData==null)return;
		for(CardDetailBean d:mData){
			if(d.getId().equals(id)){
				if(like!=null){
					d.getLikeList().add(0, like);
					d.setLikeTimes(d.getLikeTimes()+1);
					d.setLike(true);
				}
				if(comments!=null&&!comments.isEmpty()){
					d.setCommentTimes(d.getCommentTimes()+comments.size());
					comments.addAll(d.getRemarkList());
					d.getRemarkList().clear();
					d.getRemarkList().addAll(comments.subList(0, comments.size()<3?comments.size():3));
				}
				break;
			}
		}
		// Redraws even when no card matched.
		mAdapter.notifyDataSetChanged();
	
	}

	/**
	 * The redraw shows the new sign flag only if data is one of the beans held in mData.
	 */
	public void setCourseSign(CardDetailBean data, boolean b) {
		data.setSign(b);
		mAdapter.notifyDataSetChanged();
	}
}
