/*
 * Turns a flat list of ParentBean contacts into an always-expanded grouped list, one group per
 * index character. updateData buckets beans by that character, sorts the groups and builds the
 * index strings that getIndicators returns, then refreshes the adapter. The inner adapter reads
 * the shared groups list directly and builds a fresh row view per call. Row clicks and long clicks
 * go to the listener set with setOnParentsListener. setSelectGroup jumps to the group matching an
 * index string.
 */
package com.zenraren.app.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.diagnosis.ParentBean;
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

public class ParentsView extends EXListView {
    private Context mContext;
    private OnParentsListener mListener;
    private List<TeamBean> teams;
    private ParentsAdapter mAdapter;

    /**
     * Groups in ascending groupIndex order; after updateData each holds at least one bean, and
     * removeView drops a group once its last bean is removed.
     */
    private List<GroupBean> groups;
    /**
     * Index strings for a side bar: "#" plus each group character, sorted as strings.
     */
    private List<String> indicators;
    /**
     * Built once in init and shared by every row's logo load.
     */
    private DisplayImageOptions logoOptions;

    public ParentsView(Context context) {
        this(context, null);
    }

    public ParentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public ParentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // A default logo is shown for an empty or failed icon URI, and the Integer.MAX_VALUE
        // corner radius rounds the corners as far as the image allows.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_logo_icon)
                .showImageOnFail(R.drawable.default_logo_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
                .build();
        groups = new ArrayList<>();
        indicators = new ArrayList<>();
        setGroupIndicator(null);
        // Returning true consumes the tap, so a group header can't collapse its group.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(
                    ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
        mAdapter = new ParentsAdapter();
        setAdapter(mAdapter);
        // Runs the overriding notifyDataSetChanged, which also expands groups; the list is still
        // empty here.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces all groups and indicators with ones built from the given list; an empty list leaves
     * no groups and indicators of just "#", and a null list throws NullPointerException at the
     * loop.
     */
    public void updateData(List<ParentBean> parents) {
        groups.clear();
        indicators.clear();
        // Added before sorting, and it stays first because '#' (35) sorts below digits (48 and up)
        // and letters (65 and up).
        indicators.add("#");
        Map<Character, GroupBean> temp = new HashMap<>();
        for (ParentBean parentBean : parents) {
            // The grouping key comes from TextUtil.toChar on the bean's name index, with '#'
            // passed as the fallback.
            char key = TextUtil.toChar(parentBean.getNameIndex(), '#');
            GroupBean group = temp.get(key);
            if (group == null) {
                group = new GroupBean();
                group.groupIndex = key;
                indicators.add(String.valueOf(key));
                // The header text is the raw name index of the first bean seen for this key.
                group.groupName = parentBean.getNameIndex();
                temp.put(group.groupIndex, group);
            }
            group.parent.add(parentBean);
        }
        // HashMap values come in no set order, so the sort below sets the display order.
        groups.addAll(temp.values());
        Collections.sort(groups, new Comparator<GroupBean>() {
            @Override
            public int compare(GroupBean lhs, GroupBean rhs) {
                // Chars widen to int and can't overflow: 'A' (65) minus 'C' (67) gives -2, so 'A'
                // comes first.
                return lhs.groupIndex - rhs.groupIndex;
            }
        });
        Collections.sort(indicators);
        mAdapter.notifyDataSetChanged();
    }

    public List<String> getIndicators() {
        return indicators;
    }

    /**
     * Positions match those passed to onDel. Indicators are left as updateData built them, so a
     * removed group's character stays listed until the next updateData.
     */
    public void removeView(int groupPosition, int childPosition) {
        groups.get(groupPosition).parent.remove(childPosition);
        if (groups.get(groupPosition).parent.isEmpty()) {
            groups.remove(groupPosition);
        }
        mAdapter.notifyDataSetChanged();
    }

    class ParentsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).parent.size();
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
            GroupBean group = groups.get(groupPosition);
            return createGroupItemView(group.groupName);
        }

        /**
         * Expands every group after each data change, so together with the consuming group click
         * listener all groups stay open.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                expandGroup(i);
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ParentBean parentBean = groups.get(groupPosition).parent.get(childPosition);
            return createUserItem(groupPosition, childPosition, parentBean);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

    class GroupBean {
        char groupIndex;
        String groupName;
        List<ParentBean> parent = new ArrayList<>();
    }

    public class TeamBean {
        public String name;
        public int icon;
    }

    /**
     * Inflates a new row on each call. The listeners capture the positions as they were when the
     * row was built.
     */
    private View createUserItem(final int groupPosition, final int childPosition, final ParentBean parentBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_diagnosis_contacts, null);
        BImageView logo = (BImageView) view.findViewById(R.id.ImageView_logo);
        TextView orgTxt = (TextView) view.findViewById(R.id.TextView_org);
        TextView nameTxt = (TextView) view.findViewById(R.id.TextView_name);

        // The logo is a square one eighth of the screen width wide, e.g. 1080 / 8 = 135 px.
        int logoWh = ScreenUtil.getScreenWidth(mContext) / 8;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logo.getLayoutParams();
        lp.height = logoWh;
        lp.width = logoWh;
        logo.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(parentBean.getIcon(), logo, logoOptions);
        nameTxt.setText(parentBean.getName());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes only the position inside the group, not the group position.
                    mListener.onParent(childPosition, parentBean);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onDel(groupPosition, childPosition, parentBean);
                }
                // True consumes the long press, so a plain click doesn't also fire.
                return true;
            }
        });
        return view;
    }

    private View createGroupItemView(String name) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_item_contacts_group, null);
        TextView nameTxt = (TextView) v.findViewById(R.id.TextView_item_groupName);
        nameTxt.setText(name);
        return v;
    }

    public void setOnParentsListener(OnParentsListener listener) {
        this.mListener = listener;
    }

    /**
     * "#" always selects group 0. Any other string selects the first group whose character matches
     * it, and a null or unmatched string changes nothing.
     */
    public void setSelectGroup(String indicator) {
        if (indicator != null) {
            if ("#".equals(indicator)) {
                setSelectedGroup(0);
                return;
            }
            int position = 0;
            for (GroupBean group : groups) {
                // The match ignores case, so "a" selects group 'A'.
                if (indicator.equalsIgnoreCase(String.valueOf(group.groupIndex))) {
                    setSelectedGroup(position);
                    break;
                }
                position++;
            }
        }
    }

    public interface OnParentsListener {
        void onParent(int position, ParentBean parentBean);

        void onDel(int groupPosition, int childPosition, ParentBean parentBean);
    }
}
