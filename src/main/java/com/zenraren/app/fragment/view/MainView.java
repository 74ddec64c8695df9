/*
 * Home feed list that shows a banner carousel as a header above five kinds of card. updateAds
 * turns each banner's JSON picture field into an image URL, then adds, refreshes or removes the
 * header. mBanners and mAds stay index-aligned, so a carousel position maps to its banner.
 * ViewAdapter picks a card view from each row's type and fills it from the inherited mData and
 * currentTime. Row taps and in-card actions go to the inherited mListener, the actions through
 * MyItemViewClickListener.
 */
package com.zenraren.app.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.BannerBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.ArticleItemView;
import com.zenraren.app.view.BannerLayout;
import com.zenraren.app.view.CaseItemView;
import com.zenraren.app.view.CourseItemView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;
import com.zenraren.app.view.MeetItemView;
import com.zenraren.app.view.TrendItemView;

import java.util.ArrayList;
import java.util.List;

public class MainView extends BaseView {

	/**
	 * Set only by createCycleView; updateAds relies on it whenever cycleView is non-null.
	 */
	private BannerLayout bannerLayout;
	/**
	 * The header currently added to the list, or null when no header is shown.
	 */
	private View cycleView;
	private List<String> mAds;

	private List<BannerBean> mBanners;

	public MainView(Context context) {
		super(context);
		init();
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mAds = new ArrayList<String>();
		mBanners = new ArrayList<BannerBean>();
		mAdapter = new ViewAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * Both lists are rebuilt from scratch. Null data counts as an empty list and removes the
	 * header.
	 */
	public void updateAds(List<BannerBean> data) {
		mAds.clear();
		mBanners.clear();
		if (data != null) {
			mBanners.addAll(data);
			for (BannerBean d : data) {
				// Each banner's pic field holds JSON for an ImageBean. Only its url is kept, one
				// entry per banner in the same order.
				ImageBean img = JsonUtil.fromJson(d.getPic(), ImageBean.class);
				mAds.add(img.getUrl());
			}
		}
		if (!mAds.isEmpty()) {
			// The header is created and added once. Later calls only swap the carousel URLs, so
			// the title keeps its old text until the carousel reports a change.
			if (cycleView == null) {
				cycleView = createCycleView(mAds);
				addHeaderView(cycleView);
			} else {
				bannerLayout.setViewUrls(mAds);
			}
		} else if (cycleView != null) {
			// Clearing cycleView makes the next non-empty call build and add a new header.
			removeHeaderView(cycleView);
			cycleView = null;
		}
	}

	@SuppressLint("InflateParams")
    private View createCycleView(List<String> ads) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_view, null);
		bannerLayout = (BannerLayout) view.findViewById(R.id.Banner);
		int w = ScreenUtil.getScreenWidth(mContext);
		// The banner is half as tall as the screen is wide. For example, a screen 1080 px wide
		// gives a banner 540 px high.
		int h = w / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		bannerLayout.setLayoutParams(lp);
		final TextView titleTxt = (TextView) view
				.findViewById(R.id.TextView_title);

		// Shows the first banner's title before any page change is reported.
		if (!mBanners.isEmpty()) {
			BannerBean data = mBanners.get(0);
			titleTxt.setText(data.getTitle());
		}
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {

			@Override
			public void onItemClick(int position) {
				if (mListener != null) {
					// The carousel position indexes mBanners directly, so the carousel order must
					// match the banner list.
					mListener
							.onBanner(position, mBanners.get(position));

				}
			}

			@Override
			public void onChange(int position) {
				// Keeps the title matched to the page the carousel moved to.
				if (!mBanners.isEmpty()) {
					BannerBean data = mBanners.get(position);
					titleTxt.setText(data.getTitle());
				}
			}

		});

        bannerLayout.setViewUrls(ads);
		return view;
	}

	class ViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows expose no item object; getView reads mData directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The card's own type selects the layout, and positions past the data fall back to
			// BaseAdapter's type 0. ListView needs every type to be below getViewTypeCount, so
			// card types must stay within 0 to 5.
			return mData == null || position >= mData.size() ? super.getItemViewType(position) : mData.get(position).getType();
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			// A type outside 1 to 5 matches no case, and convertView is returned as passed in.
			int type = getItemViewType(index);
			final CardDetailBean d = mData.get(index);
			ArticleItemView articleView;
			TrendItemView trendView;
			CaseItemView caseView;
			MeetItemView meetView;
			CourseItemView courseView;

			switch (type) {
			case 1:
				// A recycled view can be cast because ListView only offers views made for the same
				// item type.
				if (convertView == null) {
					articleView = (ArticleItemView) ItemViewFactory.getView(
							mContext, ViewType.Article);
					convertView = articleView;
				} else {
					articleView = (ArticleItemView) convertView;
				}
				articleView.setData(ItemViewFactory.createArticleModel(
						articleView, d, currentTime));
				// In-card actions go through a listener rebuilt on every bind, so it carries this
				// row's index and data and not those of an earlier position.
				articleView
						.setOnItemViewClickListener(new MyItemViewClickListener(
								mListener, ViewType.Article, index, d));
				// A tap on the whole card reports ClickType.Item; nothing is sent while mListener
				// is null.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItem(ViewType.Article, index,
									ClickType.Item, d);
						}
					}
				});
				break;
			case 2:
				if (convertView == null) {
					trendView = (TrendItemView) ItemViewFactory.getView(
							mContext, ViewType.Trend);
					convertView = trendView;
				} else {
					trendView = (TrendItemView) convertView;
				}
				trendView.setData(ItemViewFactory.createTrendModel(trendView,
						d, currentTime));

				trendView
						.setOnItemViewClickListener(new MyItemViewClickListener(
								mListener, ViewType.Trend, index, d));
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItem(ViewType.Trend, index,
									ClickType.Item, d);
						}
					}
				});
				break;
			case 3:
				if (convertView == null) {
					caseView = (CaseItemView) ItemViewFactory.getView(mContext,
							ViewType.Case);
					convertView = caseView;
				} else {
					caseView = (CaseItemView) convertView;
				}
				caseView.setData(ItemViewFactory.createCaseModel(caseView, d,
						currentTime));

				caseView.setOnItemViewClickListener(new MyItemViewClickListener(
						mListener, ViewType.Case, index, d));
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItem(ViewType.Case, index,
									ClickType.Item, d);
						}
					}
				});
				break;
			case 4:
				if (convertView == null) {
					meetView = (MeetItemView) ItemViewFactory.getView(mContext,
							ViewType.Meet);
					convertView = meetView;
				} else {
					meetView = (MeetItemView) convertView;
				}
				// Meet and course cards take the bean directly instead of a model built by
				// ItemViewFactory.
				meetView.updateData(d);
				meetView.setOnItemViewClickListener(new MyItemViewClickListener(
						mListener, ViewType.Meet, index, d));
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItem(ViewType.Meet, index,
									ClickType.Item, d);
						}
					}
				});
				break;
			case 5:
				if (convertView == null) {
					courseView = (CourseItemView) ItemViewFactory.getView(
							mContext, ViewType.Course);
					convertView = courseView;
				} else {
					courseView = (CourseItemView) convertView;
				}
				courseView.updateData(d, true);
				courseView
						.setOnItemViewClickListener(new MyItemViewClickListener(
								mListener, ViewType.Course, index, d));
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItem(ViewType.Course, index,
									ClickType.Item, d);
						}
					}
				});
				break;
			}
			return convertView;
		}

	}

}
