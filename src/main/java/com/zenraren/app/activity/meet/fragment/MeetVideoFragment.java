/*
 * Lists the videos of a meeting, taken from the CardDetailBean in the "data" argument. Each row
 * shows a thumbnail, title, duration, publish date and comment count. Thumbnails are loaded by
 * Universal Image Loader with shared display options built in initData. Tapping a row starts
 * MeetVideoDetailActivity for a result, passing the chosen VideoBean under KEY_DATA. An empty view
 * with a string-resource message replaces the list when there are no videos.
 */
package com.zenraren.app.activity.meet.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.meet.MeetVideoDetailActivity;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.VideoBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.view.EmptyView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会议视频
 */
public class MeetVideoFragment extends BaseFragment {
    private ListView mListView;
    private EmptyView emptyView;
    /**
     * The video list from the argument. The adapter, the click handler and the empty check all
     * read it directly, so it must not be null.
     */
    private List<VideoBean> mData;
    private CardDetailBean data;
    /**
     * Thumbnails are cached in memory and on disk, and default_image is shown when a video has no
     * thumbnail URI or the image fails to load.
     */
    private DisplayImageOptions options;

    @SuppressLint("InflateParams")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_meet_video, null);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because initView and the empty check both read mData.
        initData();
        initView();
        emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override protected void initData() {
        this.data = (CardDetailBean) this.getArguments().getSerializable("data");
        this.mData = data.getMeetingExt().getVideo();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .build();
    }

    @Override protected void initView() {
        emptyView = (EmptyView) this.findViewById(R.id.EmptyView);
        emptyView.setMsg(getResources().getString(R.string.tip_meetVideo_is_empty));
        mListView = (ListView) findViewById(R.id.ListView);
        MeetVideoListAdapter mAdapter = new MeetVideoListAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, MeetVideoDetailActivity.class);
                intent.putExtra(MeetVideoDetailActivity.KEY_DATA, mData.get(position));
                // The whole VideoBean is passed as a Serializable extra, and the activity is
                // started with request code 0.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 会议视频列表适配器
     */
    class MeetVideoListAdapter extends BaseAdapter {

        @Override public int getCount() {
            return mData.size();
        }

        @Override public Object getItem(int position) {
            return mData.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView img;
            TextView titleTxt;
            TextView timeTxt;
            TextView distanceTxt;
            TextView commentCountTxt;
        }

        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = new ViewHolder();
            // A row is inflated and its views looked up only when there is no view to recycle;
            // otherwise the holder comes back from the view's tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_item_meet_video, null);
                vh.img = (ImageView) convertView.findViewById(R.id.ImageView_img);
                vh.titleTxt = (TextView) convertView.findViewById(R.id.TextView_title);
                vh.timeTxt = (TextView) convertView.findViewById(R.id.TextView_time);
                vh.distanceTxt = (TextView) convertView.findViewById(R.id.TextView_distance);
                vh.commentCountTxt = (TextView) convertView.findViewById(R.id.TextView_commentCount);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            VideoBean data = mData.get(position);
            vh.titleTxt.setText(data.getTitle());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
            // The thumbnail is one third of the screen width, with a height of three quarters of
            // that. The division happens first: 1080 gives a width of 360 and a height of 90 * 3 =
            // 270.
            lp.width = ScreenUtil.getScreenWidth(mActivity) / 3;
            lp.height = lp.width / 4 * 3;
            // The distance field holds the duration text built from getTimeLength.
            vh.distanceTxt.setText(DateTimeUtil.getDuration(data.getTimeLength()));
            // Shows the creation time as a yyyy-MM-dd date with a suffix appended.
            vh.timeTxt.setText(DateTimeUtil.formatUnix(data.getCreateTime(), "yyyy-MM-dd") + "发布");
            ImageLoader.getInstance().displayImage(data.getThumbnail(), vh.img,
                options);
            // getRemarkTimes is shown as the comment count.
            vh.commentCountTxt.setText(String.valueOf(data.getRemarkTimes()));
            return convertView;
        }
    }
}
