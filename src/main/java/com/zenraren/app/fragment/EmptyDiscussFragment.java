/*
 * Picks the hint shown when chat is unavailable from the logged-in account's status. Statuses 2,
 * -1 and 0 each select their own string; any other status, or a null account, leaves the layout's
 * own text.
 */
package com.zenraren.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.model.AuthorBean;

/**
 * 无法聊天时按账号状态显示提示
 */
public class EmptyDiscussFragment extends BaseFragment {
	/********************************* Custom View *******************************************/
	private TextView tipTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_empty, container,  false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs first because initData writes into tipTxt.
		initView();
		initData();
	}

	@Override
	protected void initData() {
		AuthorBean user = ZenraRenApp.account;
		if (user != null) {
			if (user.getStatus() == 2) {
				tipTxt.setText(R.string.chat_is_certification);
			} else if (user.getStatus() == -1) {
				tipTxt.setText(R.string.chat_is_need_relogin_title);
			} else if (user.getStatus() == 0) {
				tipTxt.setText(R.string.chat_is_need_complete_info);
			}
		}
	}

	@Override
	protected void initView() {
		tipTxt = (TextView) findViewById(R.id.TextView_tip);
	}
}
