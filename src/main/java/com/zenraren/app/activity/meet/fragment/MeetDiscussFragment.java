/*
 * Shows the messages of one card's chat room and sends new ones. initData takes the room id from
 * the serialized card in the "data" argument. initView binds a text-only adapter over items and
 * builds the input panel. onActivityCreated then registers a receive observer, which onDestroy
 * removes. Incoming messages for this room and messages sent from here are appended to the same
 * list, and each change redraws the list and scrolls to the end. Subclasses can change where the
 * room id comes from and which input panel is built, through the two protected hooks.
 */
package com.zenraren.app.activity.meet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenraren.app.R;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.model.CardDetailBean;
import com.netease.nim.chatroom.viewholder.ChatRoomViewHolderText;
import com.netease.nim.session.module.InputPanel;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议讨论: the chat room of the card under "data", which the host activity has entered.
 * CourseDiscussFragment is the same discussion for a course.
 */
public class MeetDiscussFragment extends BaseFragment implements ModuleProxy {

	/**
	 * Set by initData and then read by initView to build the Container, and by the observer to
	 * filter messages.
	 */
	private String roomId;
	private ListView messageListView;
	/**
	 * Shared by the adapter, the observer and sendMessage. It starts empty, and this class only
	 * ever appends to it.
	 */
	private final List<IMMessage> items = new ArrayList<IMMessage>();
	private TAdapter<IMMessage> adapter;
	private InputPanel inputPanel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nim_message_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: initData must run before initView, because the input panel's
		// Container is built with roomId.
		initData();
		initView();
		// The observer is registered only after the views exist, so onEvent can always reach
		// adapter and messageListView.
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, true);
	}

	@Override
	public void onDestroy() {
		// Removes the same observer instance that onActivityCreated registered, so no events reach
		// this fragment after it is destroyed.
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, false);
		super.onDestroy();
	}

	/**
	 * Meeting cards keep their room id in meetingExt. A card with a null meetingExt throws
	 * NullPointerException here.
	 */
	protected String getRoomId(CardDetailBean data) {
		return data.getMeetingExt().getChatId();
	}

	@Override
	protected void initData() {
		// The arguments must hold a CardDetailBean under the key "data". A missing bundle fails
		// here with NullPointerException.
		roomId = getRoomId((CardDetailBean) getArguments().getSerializable("data"));
	}

	@Override
	protected void initView() {
		messageListView = (ListView) findViewById(R.id.message_list_view);
		// There is a single view type, each row uses the text holder, and enabled returning false
		// makes no row clickable.
		adapter = new TAdapter<IMMessage>(mActivity, items, new TAdapterDelegate() {
			@Override
			public int getViewTypeCount() {
				return 1;
			}

			@Override
			public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
				return ChatRoomViewHolderText.class;
			}

			@Override
			public boolean enabled(int position) {
				return false;
			}
		});
		messageListView.setAdapter(adapter);
		// The Container binds the panel to this room as a ChatRoom session and passes this
		// fragment as the ModuleProxy, so sends from the panel come back to sendMessage.
		inputPanel = createInputPanel(new Container(mActivity, roomId, SessionTypeEnum.ChatRoom, this), getView());
	}

	/**
	 * Subclasses can override this to build their own panel over the same container and view.
	 */
	protected InputPanel createInputPanel(Container container, View view) {
		return new InputPanel(container, view, null);
	}

	private Observer<List<ChatRoomMessage>> incomingMessageObserver = new Observer<List<ChatRoomMessage>>() {
		@Override
		public void onEvent(List<ChatRoomMessage> messages) {
			// The observer receives messages from every chat room, so messages from other rooms
			// are dropped by comparing session ids.
			for (ChatRoomMessage message : messages) {
				if (TextUtils.equals(roomId, message.getSessionId())) {
					items.add(message);
				}
			}
			// The list is redrawn even when no message in the batch matched.
			refreshAndScrollToBottom();
		}
	};

	private void refreshAndScrollToBottom() {
		adapter.notifyDataSetChanged();
		messageListView.setSelection(items.size() - 1);
	}

	@Override
	public boolean sendMessage(IMMessage msg) {
		// The false argument marks this as a first send rather than a resend.
		NIMClient.getService(ChatRoomService.class).sendMessage((ChatRoomMessage) msg, false);
		// The message is appended locally straight away, without waiting for the send result, and
		// the method always reports true.
		items.add(msg);
		refreshAndScrollToBottom();
		return true;
	}

	public InputPanel getInputPanel() {
		return inputPanel;
	}

	/**
	 * An open emoticon panel is closed first.
	 */
	public boolean onBackPressed() {
		// getView is null before the view is created or after it is destroyed; in that case back
		// is not consumed.
		if (getView() != null && findViewById(R.id.emoticon_grid).getVisibility() == View.VISIBLE) {
			inputPanel.closeEmotionPanel();
			return true;
		}
		return false;
	}
}
