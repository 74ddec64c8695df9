/*
 * Shows contacts in a list that stays fully expanded. Adapter group 0 is a fixed section holding
 * one group-chat entry, and groups 1 onward hold authors bucketed by an index character.
 * updateData rebuilds the buckets and the sorted indicator strings, setSelectGroup jumps to a
 * bucket by its indicator, and removeView drops one author. Adapter group positions are one higher
 * than indexes into groups. Long clicks pass the groups index to OnContactsListener, so it can be
 * handed straight back to removeView.
 */
package com.zenraren.app.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.widget.BImageView;
import com.zenraren.app.widget.xlistview.EXListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * 联系人列表UI
 * 
 */
@SuppressLint("InflateParams")
public class ContactsView extends EXListView {
	private Context mContext;
	private ContactAdapter mAdapter;
	/**
	 * Letter buckets sorted by groupIndex; index k here is adapter group k + 1.
	 */
	private List<GroupBean> groups;
	/**
	 * Indicator strings for a side index, with "#" first; updateData rebuilds them.
	 */
	private List<String> indicators;
	private List<TeamBean> teams;
	private OnContactsListener mListener;
	private DisplayImageOptions logoOptions;
	public ContactsView(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public ContactsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public ContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		logoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_logo_icon)
				.showImageOnFail(R.drawable.default_logo_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
				.build();
		initTeams();
		groups = new ArrayList<ContactsView.GroupBean>();
		indicators = new ArrayList<String>();
		setGroupIndicator(null);
		// Every group click is consumed, so no group can collapse. Together with the adapter's
		// notifyDataSetChanged, this keeps the list fully open.
		setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mAdapter = new ContactAdapter();
		setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	// 初始化 团队信息
	private void initTeams() {
		teams = new ArrayList<TeamBean>();
		TeamBean t = new TeamBean();
		t.icon = R.drawable.group_chat_icon;
		t.name = "群聊";
		teams.add(t);
	}

	/**
	 * 将 输入信息按 首字母分组
	 * @param authors
	 */
	public void updateData(List<AuthorBean> authors) {
		// 重置内容
		groups.clear();
		// Example: authors keyed 'B', 'A', 'B' make two buckets. After sorting, groups is [A, B]
		// and indicators is ["#", "A", "B"], because '#' sorts before letters.
		indicators.clear();
		// 将 # 放在position 0
		indicators.add("#");
		Map<Character,GroupBean> temp = new HashMap<Character, ContactsView.GroupBean>();
		for (AuthorBean a : authors) {
			char key = TextUtil.toChar(a.getNameIndex(),'#');
			GroupBean g = temp.get(key);
			if(g == null){
				g = new GroupBean();
				g.groupIndex = key;
				indicators.add(String.valueOf(key));
				// The header text is the first author's getNameIndex string. The key is the
				// character TextUtil derives from it, with '#' as the fallback.
				g.groupName = a.getNameIndex();
				temp.put(g.groupIndex, g);
			}
			g.author.add(a);
		}
		groups.addAll(temp.values());
		Collections.sort(groups, new Comparator<GroupBean>() {

			@Override
			public int compare(GroupBean lhs, GroupBean rhs) {
				// Char values are at most 65535, so this difference cannot overflow.
				return lhs.groupIndex - rhs.groupIndex;
			}
		});
		
		Collections.sort(indicators);
		mAdapter.notifyDataSetChanged();
	}
	// 获取有序的分组List
	public List<String> getIndicators(){
		return indicators;
	}
	/**
	 * g indexes groups (as passed to onDel), not the adapter group position. When a bucket becomes
	 * empty, it is removed along with its header.
	 */
	public void removeView(int g,int c){
		groups.get(g).author.remove(c);
		if(groups.get(g).author.isEmpty()){
			groups.remove(g);
		}
		mAdapter.notifyDataSetChanged();
	}
	// 联系人
	private View createUserItem(final int g, final int i, final AuthorBean author) {
		// A new row is inflated on every call, because getChildView ignores convertView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_contacts_user, null);
		BImageView logo = (BImageView) view.findViewById(R.id.ImageView_logo);
		TextView orgTxt = (TextView) view.findViewById(R.id.TextView_org);
		TextView nameTxt = (TextView) view.findViewById(R.id.TextView_name);
		
		// The logo is a square one eighth of the screen width, for example 135 px on a 1080 px
		// wide screen.
		int logoWh = ScreenUtil.getScreenWidth(mContext)/8;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logo.getLayoutParams();
		lp.height = logoWh;
		lp.width = logoWh;
		logo.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(author.getIcon(), logo, logoOptions);
		logo.setV(author.isV());
		nameTxt.setText(author.getName());
		orgTxt.setText(author.getHospital());
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// onAuthor gets only the row's index within its bucket. onDel also gets the
					// bucket index g, which removeView expects.
					mListener.onAuthor(i,author);
				}
			}
		});
		view.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(mListener != null){
					mListener.onDel(g,i,author);
				}
				return true;
			}
		});
		return view;
	}

	// group chat
	private View createTeamChatItem(final int i, final TeamBean d) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_group_chat, null);
		ImageView logo = (ImageView) view.findViewById(R.id.ImageView_logo);
		TextView nameTxt = (TextView) view.findViewById(R.id.TextView_name);
		
		int logoWh = ScreenUtil.getScreenWidth(mContext)/8;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logo.getLayoutParams();
		lp.height = logoWh;
		lp.width = logoWh;
		logo.setLayoutParams(lp);
		logo.setImageResource(d.icon);
		nameTxt.setText(d.name);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onTeam(i,d);
				}
			}
		});
		return view;
	}

	// 组信息
	private View createGroupItemView(String name) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_item_contacts_group, null);
		TextView nameTxt = (TextView) v.findViewById(R.id.TextView_item_groupName);
		nameTxt.setText(name);
		return v;
	}

	class ContactAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// 固定的 teams 信息
			return groups.size() + 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 holds the team entries. Any other position reads bucket groupPosition - 1.
			return groupPosition < 1 ? teams.size() : groups.get(groupPosition - 1).author.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (groupPosition > 0) {
				GroupBean group = groups.get(groupPosition-1);
				return createGroupItemView(group.groupName);
			} else {
				return createGroupItemView("群组");
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// 默认展开
			int groupCount = getGroupCount();
			// Every group is expanded after each change; without this, buckets added by updateData
			// would show collapsed.
			for (int i = 0; i < groupCount; i++) {
				expandGroup(i);
			}
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (groupPosition == 0) {
				// team
				return createTeamChatItem(childPosition,teams.get(childPosition));
			} else {
				AuthorBean author = groups.get(groupPosition - 1).author.get(childPosition);
				return createUserItem(groupPosition-1,childPosition, author);
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	class GroupBean {
		char groupIndex;
		String groupName;
		List<AuthorBean> author = new ArrayList<AuthorBean>();
	}
	public class TeamBean{
		public int icon;
		public String name;
	}
	public void setOnContactsListener(OnContactsListener listener){
		this.mListener = listener;
	}
	public interface OnContactsListener{
		public void onTeam(int i,TeamBean team);
		public void onAuthor(int i,AuthorBean author);
		public void onDel(int g,int c,AuthorBean author);
	}
	// 通过Indicator 选择下标 
	public void setSelectGroup(String gp){
		// Null does nothing. "#" selects group 0, the team section. Any other value is matched
		// case-insensitively against bucket keys, starting at adapter position 1, so "b" selects
		// the 'B' bucket. If nothing matches, the selection is left unchanged.
		if(gp != null){
			if(!"#".equals(gp)){
				int i=1;
				for(GroupBean g : groups){
					if(gp.equalsIgnoreCase(String.valueOf(g.groupIndex))){
						ContactsView.this.setSelectedGroup(i);
						return;
					}
					i++;
				}
			}else{
				ContactsView.this.setSelectedGroup(0);
			}
		}
	}
}
