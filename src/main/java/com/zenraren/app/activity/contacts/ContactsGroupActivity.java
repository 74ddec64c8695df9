/*
 * Shows the user's joined chat groups, keeping only those that IdentityUtil.isDoctor accepts, and
 * opens a team session when one is tapped. onCreate fills the list from the AppCache copy for this
 * uid so something shows at once. Each onResume then queries the NIM team list, rebuilds
 * ChatGroupBean objects, replaces the list and writes the filtered result back to the cache. Only
 * that query toggles the empty view.
 */
package com.zenraren.app.activity.contacts;

import android.os.Bundle;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.view.ContactsGroupView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.model.ChatGroupBean;
import com.zenraren.app.util.IdentityUtil;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.NavView;
import com.google.gson.Gson;
import com.netease.nim.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ContactsGroupActivity extends BaseActivity {

	private ContactsGroupView groupView;
	private EmptyView emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_group);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume refreshes the list after returning from a session or another
		// screen that may have changed membership.
		loadGroups();
	}

	@Override
	protected void initData() {
		
		// The cached list is null when nothing was stored for this uid; the view is then left as
		// laid out until loadGroups answers.
		List<ChatGroupBean> temp = AppCache.getInstance(mContext).getChatGroups(ZenraRenApp.getUid());
		List<ChatGroupBean> doctorTemp = new ArrayList<ChatGroupBean>();
		if (temp != null) {
			for (ChatGroupBean chatGroupBean : temp) {
				if (IdentityUtil.isDoctor(chatGroupBean)) {
					doctorTemp.add(chatGroupBean);
				}
			}
			groupView.updateData(doctorTemp);
		}
	}

	@Override
	protected void initView() {
		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		emptyView.setMsg("没有加入任何群组!");
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new NavView.OnNavListener() {
			
			@Override
			public void onClick(NavView.NavBtnType type) {
			}

			@Override
			public void onBack() {
				ContactsGroupActivity.this.finish();
			}
		});
		groupView = (ContactsGroupView) findViewById(R.id.ContactsGroupView);
		groupView.setOnGroupListener(new ContactsGroupView.OnGroupListener() {
			
			@Override
			public void onGroup(int position, ChatGroupBean data) {
				// The id passed here is the team id copied from team.getId() in loadGroups, or the
				// one stored in the cache.
				SessionHelper.startTeamSession(mContext, data.getId());
			}
		});
	}
	
	/**
	 * 请求已加入的群组
	 */
	private void loadGroups() {
		//获取群组列表
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
			@Override
			public void onResult(int code, List<Team> res, Throwable exception) {
				// groups starts empty, so a null result still clears the list and caches an empty
				// JSON array.
				List<ChatGroupBean> groups = new ArrayList<ChatGroupBean>();
				if (res != null) {
					for (Team team : res) {
						ChatGroupBean group = new ChatGroupBean();
						group.setName(team.getName());
						group.setIcon(team.getIcon());
						group.setId(team.getId());
						group.setCreateTime(team.getCreateTime());
						// All fields are copied before the isDoctor check, which receives the
						// filled bean.
						group.setExtServer(team.getExtServer());
						if (IdentityUtil.isDoctor(group)) {
							groups.add(group);
						}
					}
					groupView.updateData(groups);
				}else{
					groupView.updateData(groups);
				}
				// Only the filtered groups are cached, so the filter in initData applies the same
				// rule again to an already filtered list.
				String json = new Gson().toJson(groups);
				AppCache.getInstance(mContext).setChatGroups(ZenraRenApp.uid, json);
				// Visibility follows the unfiltered res: if any team came back, the empty view is
				// hidden even when filtering left groups empty.
				if (res != null && !res.isEmpty()) {
					emptyView.setVisibility(android.view.View.GONE);
				}else{
					emptyView.setVisibility(android.view.View.VISIBLE);
				}
			}
		});
    }

}
