/*
 * Shows the message history of one session and appends new messages from three sources. These are
 * the SDK's receive observer, a local broadcast carrying a message, and sends from the input
 * panel, which calls back into sendMessage as the container's proxy. History loads once when the
 * activity is created. The observer and broadcast receiver are registered then and removed in
 * onDestroy. Pausing clears the session's unread count, and subclasses may veto sending through
 * isAllowSendMessage.
 */
package com.netease.nim.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenraren.app.R;
import com.netease.nim.session.module.InputPanel;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天界面: the messages of one session (arguments "account" and "type") and the input panel with
 * the actions of the "customization" argument.
 */
public class MessageFragment extends Fragment implements ModuleProxy {
    /**
     * How many messages the single history query asks for.
     */
    private static final int LOAD_MESSAGE_COUNT = 50;

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected InputPanel inputPanel;

    private int containerId;
    private String orderId;
    private View rootView;
    private ListView messageListView;
    /**
     * The adapter draws this same list, so it is only changed in place and then redrawn.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onActivityCreated can find the list and the input bar.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must carry these keys; SessionActivity passes its intent extras here.
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        SessionCustomization customization = (SessionCustomization) arguments.getSerializable("customization");

        messageListView = (ListView) rootView.findViewById(R.id.message_list_view);
        adapter = new MsgAdapter(getActivity(), items, null);
        messageListView.setAdapter(adapter);

        // Passing this fragment as the proxy routes the input panel's sends to sendMessage.
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        // Without a customization the panel gets no actions and hides its more button.
        inputPanel = new InputPanel(container, rootView, customization != null ? customization.actions : null);

        loadMessages();
        // The observer and receiver are registered after the load starts, so a message may be
        // appended before the history arrives.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(liveReceiver, new IntentFilter("com.zenraren.mybroadcast.Live"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // What arrived while the chat was open counts as read.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(liveReceiver);
    }

    private void loadMessages() {
        // An empty message of this session with time 0 serves as the anchor of the query for older
        // messages.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (messages != null) {
                            // Inserting at the front keeps history ahead of anything already
                            // appended, such as a message received before the query returned.
                            items.addAll(0, messages);
                            refreshAndScrollToBottom();
                        }
                    }
                });
    }

    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean added = false;
            for (IMMessage message : messages) {
                // The observer hears messages of every session; only those matching this session's
                // type and id are kept.
                if (message.getSessionType() == sessionType && sessionId.equals(message.getSessionId())) {
                    items.add(message);
                    added = true;
                }
            }
            // The list is redrawn only when at least one message matched.
            if (added) {
                refreshAndScrollToBottom();
            }
        }
    };

    // The live screen sends its broadcast's message itself and hands it on here.
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must hold a Serializable IMMessage, and it goes through the same session
            // filter as received messages.
            incomingMessageObserver.onEvent(Collections.singletonList((IMMessage) intent.getSerializableExtra("message")));
        }
    };

    private void refreshAndScrollToBottom() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last row; for 50 messages that is index 49.
        messageListView.setSelection(items.size() - 1);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // A refused message is neither sent nor shown, and returning false keeps its text in the
        // input box.
        if (!isAllowSendMessage(message)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The sent message is shown at once, and the list is scrolled to it.
        items.add(message);
        refreshAndScrollToBottom();
        return true;
    }

    public boolean isAllowSendMessage(final IMMessage message) {
        // Subclasses override this to block sending; here every message passes.
        return true;
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public int getContainerId() {
        // Set by the activity before the fragment transaction, which uses it as the target
        // container.
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /**
     * The consultation order this chat belongs to.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
