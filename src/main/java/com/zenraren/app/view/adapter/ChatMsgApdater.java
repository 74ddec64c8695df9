/*
 * Adapts NIM instant messages for a chat list by passing the context, message list and view-cache
 * delegate unchanged to the UI kit's `MsgAdapter`.
 */
package com.zenraren.app.view.adapter;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatMsgApdater extends MsgAdapter {

	public ChatMsgApdater(Context context, List<IMMessage> data, TAdapterDelegate cacheDelegate) {
		super(context, data, cacheDelegate);
	}

	public void setInCommingTime(long time) {
	}

}
