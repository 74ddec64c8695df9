/*
 * Reroutes taps in the conversation list so that a team session listed as a consultation group
 * opens through DiagnosisSessionHelper. Every other row still goes to the tap listener the parent
 * fragment set up. The parent's listener is read right after super.onActivityCreated, so that call
 * must already have installed it.
 */
package com.zenraren.app.activity.diagnosis.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.fragment.MessageFragment;
import com.zenraren.app.util.DiagnosisUtil;
import com.netease.nim.session.DiagnosisSessionHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 随诊模式的消息: the message tab, where a consultation team opens in the consultation chat.
 */
public class DiagnosisMessageFragment extends MessageFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) findView(R.id.ListView);
		// The parent's listener is kept for delegation. It must be non-null here, because the else
		// branch calls it without a check.
		final AdapterView.OnItemClickListener base = listView.getOnItemClickListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecentContact recent = items.get(position);
				// Only Team sessions are checked. The consultation group list is fetched again
				// from DiagnosisUtil on each tap, using the current token.
				if (recent.getSessionType() == SessionTypeEnum.Team && DiagnosisUtil
						.getDiagnoseGroup(ZenraRenApp.getToken(), getActivity()).contains(recent.getContactId())) {
					DiagnosisSessionHelper.startTeamSession(getActivity(), recent.getContactId());
				} else {
					base.onItemClick(parent, view, position, id);
				}
			}
		});
	}
}
