/*
 * Displays a list of IM messages whose attachments carry system message data, each row with a
 * round icon, content text and a time. updateData fills or replaces the shared mData list, and
 * removeMessage drops one entry; both make the inner adapter rebind. While binding, the adapter
 * unwraps each message's SystemAttachment and wires taps to OnMessageListener. A short tap reports
 * the unwrapped data, and a long press reports the raw message with its position, which a caller
 * can pair with removeMessage at that same position.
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

import com.zenraren.app.R;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.netease.nim.session.extension.SystemAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
@SuppressLint("InflateParams")
public class MessageView extends XListView {
    private MessageAdapter mAdapter;
    private List<IMMessage> mData;
    private Context mContext;

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MessageView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mData = new ArrayList<>();
        // The icons use the same rounding approach: a corner radius of Integer.MAX_VALUE draws
        // them round, and the default logo covers empty or failed URIs.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_logo_icon)
                .showImageOnFail(R.drawable.default_logo_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE)).build();
        this.setHeaderDividersEnabled(false);
        this.setFooterDividersEnabled(false);
        mAdapter = new MessageAdapter();
        this.setAdapter(mAdapter);
    }

    private DisplayImageOptions logoOptions;

    /**
     * data must not be null, because addAll is called on it without a check. With clear true the
     * content is replaced; otherwise the new messages go after the existing rows.
     */
    public void updateData(List<IMMessage> data, boolean clear) {
        if (clear) {
            mData.clear();
        }
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes mData directly, so an out-of-range value throws IndexOutOfBoundsException
     * from the list. Later rows shift up: removing index 2 from five rows leaves indices 0 to 3.
     */
    public void removeMessage(int position) {
        mData.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    class MessageAdapter extends BaseAdapter {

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
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_item_message, null);
                vh = new ViewHolder();
                vh.img = (ImageView) convertView.findViewById(R.id.ImageView_logo);
                vh.contentTxt = (TextView) convertView.findViewById(R.id.TextView_content);
                vh.timeTxt = (TextView) convertView.findViewById(R.id.TextView_time);

                // The icon is a square one eighth of the screen width, for example 135 px on a
                // 1080 px screen. The cast requires the icon's parent to be a LinearLayout.
                int w = ScreenUtil.getScreenWidth(mContext)/8;
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
                p.height = w;
                p.width = w;
                vh.img.setLayoutParams(p);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final IMMessage msg = mData.get(position);
            MsgAttachment msgAttach = msg.getAttachment();
            // A recycled row is blanked first. Text, icon and click handlers are set only for
            // messages whose attachment is a SystemAttachment with non-null data.
            vh.contentTxt.setText(null);
            vh.timeTxt.setText(null);
            // With a null URI, the loader shows the empty-URI default logo from logoOptions, so a
            // reused row never keeps the previous message's icon.
            ImageLoader.getInstance().displayImage(null, vh.img, logoOptions);
            // The listeners are dropped so that a row now holding a non-system message cannot fire
            // the handlers of the message it showed before.
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            if(msgAttach instanceof SystemAttachment){
                final SystemAttachment.SystemMsg data = ((SystemAttachment) msgAttach).getData();

                if(data != null){
                    vh.contentTxt.setText(data.getContent());
                    // The label is built from the current time in seconds
                    // (currentTimeMillis()/1000) and the message's createTime. It is recomputed on
                    // every bind, so it reflects the moment the row was drawn.
                    vh.timeTxt.setText(DateTimeUtil.formatUnixTimeStamp(System.currentTimeMillis()/1000 , data.getCreateTime()));
                    ImageLoader.getInstance().displayImage(data.getIcon(), vh.img, logoOptions);

                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null){
                                mListener.onMsg(position , data);
                            }
                        }
                    });

                    // Returning true consumes the long press, so the short-click handler does not
                    // also fire for the same touch.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(mListener != null){
                                mListener.onDel(position , msg);
                            }
                            return true;
                        }
                    });
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView img;
            TextView nameTxt;
            TextView timeTxt;
            TextView contentTxt;
        }
    }

    /**
     * Both handlers check this field for null before calling it, so taps are ignored until
     * setOnMessageListener is called.
     */
    private OnMessageListener mListener;
    public interface OnMessageListener{
        void onMsg(int position , SystemAttachment.SystemMsg data);
        void onDel(int position , IMMessage data);
    }

    public void setOnMessageListener(OnMessageListener listener){
        this.mListener = listener;
    }
}
