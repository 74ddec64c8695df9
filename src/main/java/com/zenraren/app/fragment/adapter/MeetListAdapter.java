/*
 * Shows meeting cards in an ExpandableListView as up to two groups: meetings whose status is not 2
 * go to the doing list, and status 2 goes to the done list. updateData and insertData route cards
 * by status and call notifyDataSetChanged, which is overridden to re-expand every group. The doing
 * group has an invisible header, and the done group gets the meeting group header. Each child row
 * is bound through a ViewHolder to show title, start date and poster, plus a label and join button
 * chosen by status. Join taps and row taps go to OnMeetClickListener.
 */
package com.zenraren.app.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.model.MeetingExtBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MeetListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<CardDetailBean> mData2Doing;//正在进行和即将进行
	private List<CardDetailBean> mData2Done;//已结束的会议
	private OnMeetClickListener mListener;
	private LayoutInflater  mInflater;
	/**
	 * Poster options show meet_poster_default while loading and cache images in memory and on
	 * disk.
	 */
	private DisplayImageOptions options;
	private ExpandableListView listView;
	
	public MeetListAdapter(Context context, ExpandableListView listView) {
		mContext = context;
		this.listView = listView;
		mData2Doing = new ArrayList<>();
		mData2Done = new ArrayList<>();
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.meet_poster_default)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}
	
	/**
	 * A null list is ignored even when isClear is true. Every card must have a non-null meeting
	 * extension, because its status is read without a check.
	 */
	public void updateData(List<CardDetailBean> data, boolean isClear) {
		if (data != null) {
			if (isClear) {
				mData2Doing.clear();
				mData2Done.clear();
			}
			for (CardDetailBean d : data) {
				if (d.getMeetingExt().getStatus() != 2) {
					mData2Doing.add(d);
				} else {
					mData2Done.add(d);
				}
			}
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Appends with the same routing as updateData, never clears, and throws NullPointerException
	 * for a null list.
	 */
	public void insertData(List<CardDetailBean> data) {
		for (CardDetailBean d : data) {
			if (d.getMeetingExt().getStatus() != 2) {
				mData2Doing.add(d);
			} else {
				mData2Done.add(d);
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
		int i = 0;
		// Counts the non-empty lists, giving 0, 1 or 2 groups.
		if (!mData2Doing.isEmpty()) {
			i++;
		}
		if (!mData2Done.isEmpty()) {
			i++;
		}
		return i;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With doing cards, group 0 is doing and group 1 is done; without them, the only group is
		// the done list.
		if (!mData2Doing.isEmpty()) {
			return (groupPosition == 0) ? mData2Doing.size() : mData2Done.size();
		} else {
			return mData2Done.size();
		}
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (!mData2Doing.isEmpty()) {
			return (groupPosition == 0) ? mData2Doing : mData2Done;
		} else {
			return mData2Done;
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
		// The doing group gets a GONE placeholder header, so only the done group shows a heading.
		if (!mData2Doing.isEmpty()) {
			if (groupPosition == 0) {
				View group = new View(mContext);
				group.setVisibility(View.GONE);
				return group;
			} else {
				return LayoutInflater.from(mContext).inflate(
						R.layout.view_item_meet_group, null);
			}
		} else {
			return LayoutInflater.from(mContext).inflate(
					R.layout.view_item_meet_group, null);
		}
		
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-expands every group after each change, because the hidden doing header cannot be
		// tapped to expand its group.
		super.notifyDataSetChanged();
		int count = getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag. The poster is given full
		// width and a height of half the screen width; for example, a 1080 px screen gives 540 px.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_item_meet, null);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.TextView_item_time);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);
			holder.posterImg = (ImageView) convertView
					.findViewById(R.id.ImageView_item_poster);
			holder.joinBtn = convertView
					.findViewById(R.id.Btn_join);
			holder.labelTxt = (TextView) convertView.findViewById(R.id.TextView_label);
			int h = ScreenUtil.getScreenWidth(mContext) / 2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
			holder.posterImg.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CardDetailBean data;
		// Without doing cards, both branches read the done list, so any group position maps to it.
		if (!mData2Doing.isEmpty()) {
			data = (groupPosition == 0) ? mData2Doing.get(childPosition) : mData2Done.get(childPosition);
		} else {
			data = (groupPosition == 0) ? mData2Done.get(childPosition) : mData2Done.get(childPosition);
		}
		holder.titleTxt.setText(data.getTitle());
		MeetingExtBean meet = data.getMeetingExt();
		// The start time string is converted with NumberUtil.toLong, using 0L as the fallback,
		// then formatted with the pattern passed here.
		holder.timeTxt.setText(DateTimeUtil.formatUnix(NumberUtil.toLong(meet.getStartTime(), 0L), "yyyy\u5e74MM\u6708dd\u65e5"));
		List<String> pics = data.getPic();
		// Only the first picture is used; it is a JSON string parsed into ImageBean to get its
		// URL. With no pictures, the loader is still called with a null URL for this view, so any
		// load started earlier for a recycled row is replaced.
		if (pics != null && !pics.isEmpty()) {
			ImageBean imgBean = new Gson().fromJson(pics.get(0), ImageBean.class);
			ImageLoader.getInstance().displayImage(imgBean.getUrl(), holder.posterImg, options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.posterImg, options);
		}
		int status = data.getMeetingExt().getStatus();
		// Each branch sets the visibility of both views, because rows are recycled across
		// statuses. Status 0 shows the upcoming label and shows the join button only when a check
		// URL exists; status 1 shows the in-progress label with no button; any other status hides
		// both.
		if (status == 0) {
			holder.joinBtn.setVisibility(View.VISIBLE);
			holder.labelTxt.setVisibility(View.VISIBLE);
			holder.labelTxt.setText(R.string.meet_will_doing);
			String url = data.getMeetingExt().getCheckUrl();
			if (TextUtil.isEmpty(url)) {
				holder.joinBtn.setVisibility(View.GONE);
			} else {
				// The listener is replaced on each bind so it captures this row's card.
				holder.joinBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onJoin(data);
						}
					}
				});
			}
		} else if (status == 1) {
			holder.labelTxt.setVisibility(View.VISIBLE);
			holder.labelTxt.setText(R.string.meet_doing);
			holder.joinBtn.setVisibility(View.GONE);
		} else {
			holder.labelTxt.setVisibility(View.GONE);
			holder.joinBtn.setVisibility(View.GONE);
		}
		// A row tap reports the card bound in this call, even on a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(data);
				}
			}
		});
		return convertView;
	}
	
	public void setOnMeetClickListener(OnMeetClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class ViewHolder {
		TextView timeTxt;
		TextView titleTxt;
		ImageView posterImg;
		View joinBtn;
		TextView labelTxt;
	}
	
	public interface OnMeetClickListener {
		public void onJoin(CardDetailBean data);
		public void onItemClick(CardDetailBean data);
	}
}
