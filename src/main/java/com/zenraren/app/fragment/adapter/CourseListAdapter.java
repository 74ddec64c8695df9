/*
 * Shows course cards in an ExpandableListView as up to two groups: cards whose class status is 0
 * or 1 go to the first list, and all others to the second. updateData can replace or append, while
 * insertData only appends; both route each card by status and then call notifyDataSetChanged,
 * which is overridden to re-expand every group. When the first list has cards, its group header is
 * an invisible view and the second group gets the course group header. Each child row is a
 * CourseItemView, and the join action and row taps are forwarded to OnCourseClickListener.
 */
package com.zenraren.app.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zenraren.app.R;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.view.CourseItemView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CourseListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Cards with class status 0 or 1. They are shown first and drawn with isHot set to true.
	 */
	private List<CardDetailBean> mData2Current;
	private List<CardDetailBean> mData2All;
	private OnCourseClickListener mListener;
	private ExpandableListView listView;
	
	public CourseListAdapter(Context context, ExpandableListView listView) {
		this.listView = listView;
		mContext = context;
		mData2Current = new ArrayList<>();
		mData2All = new ArrayList<>();
	}
	
	/**
	 * A null list is ignored, even when isClear is true, so the old cards stay. Each card needs a
	 * non-null class extension, because its status is read without a check.
	 */
	public void updateData(List<CardDetailBean> data, boolean isClear) {
		if (data != null) {
			if (isClear) {
				mData2Current.clear();
				mData2All.clear();
			}
			for (CardDetailBean d : data) {
				int status = d.getClassExt().getStatus();
				if (status == 0 || status == 1) {
					mData2Current.add(d);
				} else {
					mData2All.add(d);
				}
			}
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Routes cards the same way as updateData but never clears; a null list throws
	 * NullPointerException in the loop.
	 */
	public void insertData(List<CardDetailBean> data) {
		for (CardDetailBean d : data) {
			int status = d.getClassExt().getStatus();
			if (status == 0 || status == 1) {
				mData2Current.add(d);
			} else {
				mData2All.add(d);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getGroupCount() {
		// Counts the non-empty lists, giving 0, 1 or 2 groups; for example, three current cards
		// and no others give one group.
		int i = 0;
		if (!mData2Current.isEmpty()) {
			i++;
		}
		if (!mData2All.isEmpty()) {
			i++;
		}
		return i;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every group is expanded after each change. This keeps all cards visible, because the
		// first group's header is hidden and could not be tapped to expand it.
		int count = getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Group index depends on emptiness. With current cards, group 0 is the current list and
		// group 1 the rest; without them, the only group, 0, is the rest.
		if (!mData2Current.isEmpty()) {
			return (groupPosition == 0) ? mData2Current.size() : mData2All.size();
		} else {
			return mData2All.size();
		}
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (!mData2Current.isEmpty()) {
			return (groupPosition == 0) ? mData2Current : mData2All;
		} else {
			return mData2All;
		}
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The current group gets a GONE placeholder header, so only the second list shows a group
		// heading.
		if (!mData2Current.isEmpty()) {
			if (groupPosition == 0) {
				View group = new View(mContext);
				group.setVisibility(View.GONE);
				return group;
			} else {
				return LayoutInflater.from(mContext).inflate(
						R.layout.view_item_course_group, null);
			}
		} else {
			return LayoutInflater.from(mContext).inflate(
					R.layout.view_item_course_group, null);
		}
		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CourseItemView view;
		if (convertView == null) {
			// A new row comes from ItemViewFactory and is cast to CourseItemView; a recycled
			// convertView is cast the same way.
			view = (CourseItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Course);
			convertView = view;
		} else {
			view = (CourseItemView) convertView;
		}
		boolean isHot = false;
		CardDetailBean data;
		// Picks the list with the same index rule as getChildrenCount; only cards in the current
		// list are marked hot.
		if (!mData2Current.isEmpty()) {
			if (groupPosition == 0) {
				isHot = true;
				data = mData2Current.get(childPosition);
			} else {
				data = mData2All.get(childPosition);
			}
		} else {
			data = mData2All.get(childPosition);
		}
		view.updateData(data, isHot);
		// A fresh listener is attached on every bind so the callbacks capture this row's card.
		// Only join is forwarded, as onSign.
		view.setOnItemViewClickListener(new OnItemViewClickListener() {

			@Override
			public void seeAll() {
			}

			@Override
			public void praise() {
			}

			@Override
			public void comment(boolean isFirst, boolean anonymous) {
			}

			@Override
			public void sign() {
			}

			@Override
			public void join() {
				if (mListener != null) {
					mListener.onSign(data);
				}
			}

			@Override
			public void onImages(int type, List<String> data) {
			}

			@Override
			public void onNameClick(String uid) {
			}

			@Override
			public void toUser() {
			}
		});
		// The row click listener is also replaced on each bind, so a recycled row reports its new
		// card.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(data);
				}
			}
		});
		return view;
	}

	public void setOnCourseClickListener(
			OnCourseClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public interface OnCourseClickListener {
		public void onSign(CardDetailBean data);
		public void onItemClick(CardDetailBean data);
	}
}
