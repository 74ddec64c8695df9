/*
 * Lists course cards for a user page, binding each CardDetailBean of type 5 to a reusable
 * CourseItemView. updateData fills the shared mData list. like and setCourseSign change a bean in
 * place and then refresh, so a change shows only when the bean passed is one held in mData. Clicks
 * on a card's parts go through MyItemViewClickListener, and a tap on the whole card goes through
 * onItem; both reach the OnViewListener set with setOnViewListener.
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
import com.zenraren.app.model.LikeBean;
import com.zenraren.app.view.CourseItemView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心课程
 */
@SuppressLint("InflateParams")
public class UserCourseView extends XListView {
    private BaseAdapter mAdapter;
    private List<CardDetailBean> mData;
    private Context mContext;

    public UserCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public UserCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UserCourseView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CardDetailBean getData(int position) {
        // Indexes mData directly, so a position outside the loaded cards throws
        // IndexOutOfBoundsException.
        return mData.get(position);
    }

    private void init() {
        mData = new ArrayList<>();
        mAdapter = new ViewAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Marks the card as liked, puts a LikeBean built from id and name at the front of its like
     * list, and adds one to the count, so 3 likes become 4. It then refreshes the rows.
     */
    public void like(int position , String id , String name , CardDetailBean card) {
        card.setLike(true);
        LikeBean like = new LikeBean();
        like.setName(name);
        like.setId(id);
        card.getLikeList().add(0, like);
        card.setLikeTimes(card.getLikeTimes() + 1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * With clear true the cards are replaced; otherwise data is appended. data must not be null,
     * because size() is called on it.
     */
    public void updateData(List<CardDetailBean> data, boolean clear) {

        if (clear) {
            mData.clear();
        }

        if (data.size() > 0) {
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    protected OnViewListener mListener;
    protected long currentTime;

    public void setCurrentTime(long ts) {
        this.currentTime = ts;
    }

    public void setOnViewListener(OnViewListener listener) {
        this.mListener = listener;
    }

    /**
     * The sign flag is set on the given bean, and the refresh shows it only if that bean is in
     * mData.
     */
    public void setCourseSign(CardDetailBean data , boolean sign){
        data.setSign(sign);
        mAdapter.notifyDataSetChanged();
    }

    class ViewAdapter extends BaseAdapter {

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

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final CardDetailBean card = mData.get(position);
            // Only cards of type 5 get a CourseItemView here.
            switch (card.getType()) {
                case 5: {
                    CourseItemView cardView = null;
                    if (convertView == null) {
                        cardView = (CourseItemView) ItemViewFactory
                                .getView(mContext, ItemViewFactory.ViewType.Course);
                        convertView = cardView;
                    } else {
                        // Reuse casts the recycled row back to CourseItemView, so the recycled
                        // view must be one built for a course card.
                        cardView = (CourseItemView) convertView;
                    }
                    cardView.updateData(card, true);

                    // Fresh listeners are attached on each bind, so they capture this row's
                    // current position and card instead of those of an earlier item.
                    cardView.setOnItemViewClickListener(new MyItemViewClickListener(
                            mListener, ItemViewFactory.ViewType.Course, position, card));
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A whole-card tap is reported as ClickType.Item, and it is ignored
                            // while no listener is set.
                            if (mListener != null) {
                                mListener.onItem(ItemViewFactory.ViewType.Course, position,
                                        ItemViewFactory.ClickType.Item, card);
                            }
                        }
                    });
                }
                break;
            }

            return convertView;
        }
    }
}
