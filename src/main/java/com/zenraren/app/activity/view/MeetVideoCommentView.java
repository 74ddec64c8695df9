/*
 * Shows a scrolling list of comments, each row with a round avatar, name, hospital, time, text and
 * a Btn_replay button. Callers fill it through insertCommentData, which puts one comment at the
 * top, or updateData, which appends a batch and can clear first. Both change the shared mData list
 * and then tell the inner adapter to redraw. The adapter reads mData by position to bind each row,
 * and a tap on a row's Btn_replay reaches the registered OnCommentListener with that row's
 * position and comment.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.CommentBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.NumberUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.BImageView;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊室聊天列表
 */
@SuppressLint("InflateParams")
public class MeetVideoCommentView extends XListView {
    private BaseAdapter mAdapter;
    private List<CommentBean> mData;
    private Context mContext;

    public MeetVideoCommentView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public MeetVideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MeetVideoCommentView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    protected DisplayImageOptions logoOptions;

    private void init() {
        // Avatar settings are built once here and reused for every row: the default logo for empty
        // or failed URIs, memory and disk caching, and a corner radius of Integer.MAX_VALUE, which
        // rounds the bitmap fully into a round avatar.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_logo_icon)
                .showImageOnFail(R.drawable.default_logo_icon).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE)).build();

        // The list and the adapter exist before setAdapter, so getCount can read mData from the
        // first layout pass.
        mData = new ArrayList<CommentBean>();
        mAdapter = new ViewAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Inserting at index 0 puts the newest comment first, and every existing row shifts down by
     * one.
     */
    public void insertCommentData(CommentBean data) {
        mData.add(0, data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * With clear false, data is appended after the existing rows; with clear true it replaces
     * them, so an empty list with clear true empties the view. data must not be null, because
     * size() is called on it.
     */
    public void updateData(List<CommentBean> data, boolean clear) {
        if (clear) {
            mData.clear();
        }

        if (data.size() > 0) {
            mData.addAll(data);
        }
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

            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_item_meet_video_comment, null);
                vh = new ViewHolder();
                vh.logo = (BImageView) convertView.findViewById(R.id.ImageView_logo);
                vh.orgTxt = (TextView) convertView.findViewById(R.id.TextView_org);
                vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
                vh.timeTxt = (TextView) convertView.findViewById(R.id.TextView_time);

                vh.contentTxt = (TextView) convertView.findViewById(R.id.TextView_content);
                vh.replayBtn = (TextView) convertView.findViewById(R.id.Btn_replay);
                // The avatar side is one eighth of the screen width, so a 1080 px wide screen
                // gives a 135 px square. It is set only when the row is inflated and kept through
                // reuse. The cast requires the logo's parent to be a LinearLayout.
                int w = ScreenUtil.getScreenWidth(mContext)/8;
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vh.logo.getLayoutParams();
                p.height = w;
                p.width = w;

                vh.logo.setLayoutParams(p);
                convertView.setTag(vh);
            } else {
                // For a reused row, the holder stored by setTag at inflation supplies the views
                // without another findViewById.
                vh = (ViewHolder) convertView.getTag();
            }

            final CommentBean comment = mData.get(position);
            ImageLoader.getInstance().displayImage(comment.getAccountIcon(), vh.logo, logoOptions);
            vh.logo.setV(comment.getAccountExpert()==1);
            vh.nameTxt.setText(comment.getAccountName());
            vh.orgTxt.setText(comment.getAccountHospital());
            // The creation time goes through NumberUtil.toLong with 0 as the fallback and is
            // formatted with the pattern dd-MM kk:mm, which is day-month then hour:minute.
            vh.timeTxt.setText(DateTimeUtil.formatUnix(NumberUtil.toLong(comment.getCreateTime() , 0) , "dd-MM kk:mm"));
            vh.contentTxt.setText(comment.getContent());

            // A new listener is set on every bind, so a reused row reports its current item rather
            // than the item it was inflated for. With no listener registered, taps do nothing.
            vh.replayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.replay(position , comment);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            BImageView logo;
            TextView nameTxt;
            TextView orgTxt;
            TextView timeTxt;
            TextView contentTxt;
            TextView replayBtn;
        }
    }

    /**
     * Receives replay taps. It is set through setOnCommentListener and may stay null.
     */
    protected OnCommentListener mListener;
    public interface OnCommentListener{
        void replay(int position , CommentBean bean);
    }

    public void setOnCommentListener(OnCommentListener listener){
        this.mListener = listener;
    }
}
