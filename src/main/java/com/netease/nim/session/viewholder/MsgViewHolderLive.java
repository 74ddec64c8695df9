/*
 * Shows a live-stream invitation as a line of HTML text that names the channel and offers a link
 * to join. Tapping the text disables it, asks the server for the channel's status by its cid, and
 * re-enables it once a success callback arrives. The returned status then decides the next step:
 * an ended stream shows a toast and a playing stream opens the video player with the channel.
 */
package com.netease.nim.session.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;
import com.netease.nim.session.extension.ChannelBean;
import com.netease.nim.session.extension.LiveAttachment;
import com.netease.nim.session.extension.LiveMsg;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.video.NEVideoPlayerActivity;

import org.json.JSONObject;

/**
 * 直播消息
 */
public class MsgViewHolderLive extends MsgViewHolderBase implements View.OnClickListener {

    /**
     * Status codes compared against the server's channel-status result.
     */
    private static final int FLAG_LIVE_END = 0;
    private static final int FLAG_LIVE_PLAYING = 3;
    TextView textView;
    private LiveMsg value;
    private ChannelBean channelbean;
    private String RtmpPullUrl;
    private String LiveChanneName;

    @Override
    protected int getContentResId() {
        return R.layout.item_news_message_live;
    }

    @Override
    protected void inflateContentView() {
        textView = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    protected void bindContentView() {
        LiveAttachment attachment = (LiveAttachment) message.getAttachment();
        if (attachment != null) {
            value = attachment.value;
            if (value == null) {
                // Falls back to decoding the raw attachment JSON when no parsed value is present.
                value = new Gson().fromJson(attachment.json.toString(), LiveMsg.class);
            }
            channelbean = value.channelbean;
            // The channel name is wrapped in escaped angle brackets; channelbean must be non-null
            // here and in onClick.
            textView.setText(Html.fromHtml("我发起了直播&nbsp;&lt;" + channelbean.getName() + "&gt;&nbsp;<font color='#0000ff'><u>点击进入&gt;&gt;</u></font>"));
            textView.setOnClickListener(this);
        }

    }
    private void showNextActivity(String liveState) {
        if(!TextUtil.isEmpty(liveState)) {
            // Empty status does nothing; non-numeric text throws, and values other than 0 and 3
            // are ignored.
            switch (Integer.valueOf(liveState)) {
                case FLAG_LIVE_END:
                    ToastUtil.showToast(textView.getContext(), "直播已结束,请在回放列表中收看");
                    break;
                case FLAG_LIVE_PLAYING:
                    Intent intent = new Intent(view.getContext(), NEVideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // The player receives the whole channel as a serializable extra, plus its name
                    // and the "livestream" media type.
                    bundle.putSerializable("channelBean", channelbean);
                    intent.putExtras(bundle);

                    intent.putExtra("PlayName", channelbean.getName());
                    intent.putExtra("mediaType", "livestream");
                    textView.getContext().startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message:
                // Disabling blocks repeat taps while the status request is pending.
                textView.setEnabled(false);
                NetManager.getInstance().getChannelStatus( ZenraRenApp.getToken(), channelbean.getCid(), new DefaultNetCallback(textView.getContext()){
                    @Override
                    public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
                        if(code == 0) {
                            showNextActivity(result);
                            textView.setEnabled(true);
                        } else {
                            ToastUtil.showToast(textView.getContext(), msg);
                            textView.setEnabled(true);
                        }
                    }
                });
                break;


            default:
                break;
        }

    }
}
