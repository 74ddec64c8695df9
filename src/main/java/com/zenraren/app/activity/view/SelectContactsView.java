/*
 * Shows contacts in an expandable list grouped by a leading index character, with a selection tick
 * on each contact. updateData rebuilds the groups list and the matching indicators list from
 * AuthorBean entries, both sorted by index character, and the adapter reads groups to draw headers
 * and rows. Groups stay open: header taps are swallowed, and every data refresh expands all groups
 * again. Tapping a contact flips the selected flag on its AuthorBean, tells
 * OnSelectContactsListener and redraws. setSelectGroup moves the list to the group for a given
 * letter, and getIndicators exposes the letters.
 */
package com.zenraren.app.activity.view;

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
 * 联系人列表
 */
@SuppressLint("InflateParams")
public class SelectContactsView extends ExpandableListView {
    private ContactAdapter mAdapter;
    /**
     * One entry per distinct index character, sorted ascending by that character. It is rebuilt
     * from scratch by each updateData.
     */
    private List<GroupBean> groups;
    /**
     * Holds one single-character string per group. After sorting, it is in the same order as
     * groups, so entry i names group i.
     */
    private List<String> indicators;
    private Context mContext;

    public SelectContactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public SelectContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SelectContactsView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {

        logoOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_logo_icon)
                .showImageOnFail(R.drawable.default_logo_icon).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE)).build();

        groups = new ArrayList<GroupBean>();
        indicators = new ArrayList<String>();
        // A null group indicator removes the default expand arrow from the headers.
        setGroupIndicator(null);
        // Returning true consumes the header click, so a tap never collapses a group.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        mAdapter = new ContactAdapter();
        setAdapter(mAdapter);
    }

    private DisplayImageOptions logoOptions;

    /**
     * Authors with the same key land in one group, in input order. For example, nameIndex values
     * B, A, B give group A with the second author and group B with the first and third. The
     * indicators are first added as B, A and then sorted to A, B. data must not be null. Each
     * group's name comes from the nameIndex string of the first author that created it.
     */
    public void updateData(List<AuthorBean> data) {
        groups.clear();
        indicators.clear();
        // A HashMap returns its values in no fixed order, which is why groups is sorted
        // afterwards.
        Map<Character, GroupBean> characterListMap = new HashMap<Character, GroupBean>();

        for (AuthorBean author : data) {
            // TextUtil.toChar is given '#' as its fallback character, so authors that receive it
            // share one group.
            char c = TextUtil.toChar(author.getNameIndex(), '#');
            GroupBean group = characterListMap.get(c);
            if (group == null) {
                group = new GroupBean();
                group.groupIndex = c;
                indicators.add(String.valueOf(group.groupIndex));
                group.groupName = author.getNameIndex();
                characterListMap.put(group.groupIndex, group);
            }
            group.author.add(author);
        }

        groups.addAll(characterListMap.values());
        Collections.sort(groups, new Comparator<GroupBean>() {
            @Override
            public int compare(GroupBean lhs, GroupBean rhs) {
                // The chars are subtracted as ints, which cannot overflow for char values. A '#'
                // group (35) sorts before letter groups such as 'A' (65).
                return lhs.groupIndex - rhs.groupIndex;
            }
        });
        // Single-character strings compare by char value, so this sort matches the order of groups
        // exactly.
        Collections.sort(indicators);
        mAdapter.notifyDataSetChanged();
    }

    public List<String> getIndicators() {
        // The caller gets the live list, which the next updateData clears and refills in place.
        return indicators;
    }

    class ContactAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).author.size();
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder vh = new GroupViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_item_contacts_group, null);
                vh = new GroupViewHolder();
                vh.nameTxt = (TextView) convertView
                        .findViewById(R.id.TextView_item_groupName);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }
            GroupBean bean = groups.get(groupPosition);
            vh.nameTxt.setText(bean.groupName);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                expandGroup(i);
            }
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder vh = new ChildViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_item_contacts_select_user, null);
                vh = new ChildViewHolder();
                vh.logo = (BImageView) convertView.findViewById(R.id.ImageView_logo);
                vh.orgTxt = (TextView) convertView.findViewById(R.id.TextView_org);
                vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
                vh.selectBtn = (ImageView) convertView.findViewById(R.id.Btn_select);

                // The logo is a square one eighth of the screen width, for example 135 px on a
                // 1080 px screen, and is sized only when the row is inflated.
                int w = ScreenUtil.getScreenWidth(mContext)/8;
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vh.logo.getLayoutParams();
                p.height = w;
                p.width = w;

                vh.logo.setLayoutParams(p);
                convertView.setTag(vh);
            } else {
                vh = (ChildViewHolder) convertView.getTag();
            }
            AuthorBean bean = groups.get(groupPosition).author.get(childPosition);
            ImageLoader.getInstance().displayImage(bean.getIcon(), vh.logo, logoOptions);
            vh.logo.setV(bean.isV());
            vh.nameTxt.setText(bean.getName());
            vh.orgTxt.setText(bean.getHospital());
            // The tick is redrawn from isSelect on every bind, so a reused row always shows the
            // state of its current contact.
            vh.selectBtn.setImageResource(bean.isSelect() ? R.drawable.select_icon : R.drawable.unselected_icon);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read again by its group and child index at tap time. Its flag is
                    // flipped before the listener sees it, so onChange receives the new state, and
                    // the full refresh then redraws the tick.
                    AuthorBean bean = groups.get(groupPosition).author.get(childPosition);
                    bean.setSelect(!bean.isSelect());
                    if(mListener != null){
                        mListener.onChange(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The list itself treats contacts as not selectable, and taps are handled only by the
            // row's own click listener.
            return false;
        }

        class GroupViewHolder {
            TextView nameTxt;
        }

        class ChildViewHolder {
            BImageView logo;
            TextView nameTxt;
            TextView orgTxt;
            ImageView selectBtn;
        }
    }

    class GroupBean {
        char groupIndex;
        String groupName;
        List<AuthorBean> author = new ArrayList<AuthorBean>();
    }

    class TeamBean {
        int icon;
        String name;
    }

    private OnSelectContactsListener mListener;
    public interface OnSelectContactsListener{
        void onChange(AuthorBean bean);
    }

    public void setOnSelectContactsListener(OnSelectContactsListener listener){
        this.mListener = listener;
    }

    /**
     * Compares the name, ignoring case, with each group's index character, so "b" matches group B.
     * A null name or a name that matches no group leaves the list unchanged. Every matching
     * group's position is passed to setSelectedGroup.
     */
    public void setSelectGroup(String groupName){
        if(groupName == null){
            return ;
        }

        int count = 0;
        for (GroupBean bean : groups){
            if(groupName.equalsIgnoreCase(String.valueOf(bean.groupIndex))){
                setSelectedGroup(count);
            }

            count++;
        }
    }
}
