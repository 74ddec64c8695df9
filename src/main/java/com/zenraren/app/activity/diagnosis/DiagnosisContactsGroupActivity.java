/*
 * Lists the user's chat groups, leaving out those that IdentityUtil marks as doctor groups, and
 * opens a team chat when one is tapped. initData shows the list cached in AppCache right away.
 * Each onResume then queries the NIM team list, filters it the same way, shows it, and writes the
 * filtered list back to the cache as JSON.
 */
package com.zenraren.app.activity.diagnosis;

import android.os.Bundle;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.view.ContactsGroupView;
import com.zenraren.app.activity.view.ContactsGroupView.OnGroupListener;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.model.ChatGroupBean;
import com.zenraren.app.util.IdentityUtil;
import com.zenraren.app.view.EmptyView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.NavView.NavBtnType;
import com.zenraren.app.view.NavView.OnNavListener;
import com.google.gson.Gson;
import com.netease.nim.session.DiagnosisSessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisContactsGroupActivity extends BaseActivity {
	
	private static final String KEY_IDENTITY = "identity";
	private EmptyView emptyView;
	
	private ContactsGroupView groupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_group);
		// initView must run before initData, because initData pushes the cached groups into
		// groupView.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadGroups();
	}

	@Override
	protected void initData() {
		
		List<ChatGroupBean> temp=AppCache.getInstance(mContext).getChatGroups(ZenraRenApp.getUid());
		
		List<ChatGroupBean> patientsTemp=new ArrayList<ChatGroupBean>();
		
		// With no cache, initData leaves groupView untouched until loadGroups delivers a result.
		if(temp!=null){
			for(ChatGroupBean chatGroupBean:temp){
				if(!IdentityUtil.isDoctor(chatGroupBean)){
					patientsTemp.add(chatGroupBean);
				}
			}
			groupView.updateData(patientsTemp);
		}
	}

	@Override
	protected void initView() {

		emptyView = (EmptyView) findViewById(R.id.EmptyView);
		emptyView.setMsg("没有加入任何群组!");

		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new OnNavListener() {

			@Override
			public void onClick(NavBtnType type) {

			}

			@Override
			public void onBack() {
				DiagnosisContactsGroupActivity.this.finish();
			}
		});

		groupView = (ContactsGroupView) findViewById(R.id.ContactsGroupView);
		groupView.setOnGroupListener(new OnGroupListener() {

			@Override
			public void onGroup(int i, ChatGroupBean data) {
				// The group id serves as the NIM team id, since loadGroups copies it from
				// Team.getId().
				DiagnosisSessionHelper.startTeamSession(mContext, data.getId());// 跳转聊天界面
			}
		});

	}

	/**
	 * 获取群列表
	 */
	private void loadGroups() {
		NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
			@Override
			public void onResult(int code, List<Team> teams, Throwable exception) {

				// Each Team is copied into a ChatGroupBean before filtering, because
				// IdentityUtil.isDoctor takes the bean.
				List<ChatGroupBean> groups = new ArrayList<ChatGroupBean>();

				if (teams != null) {
					for (Team t : teams) {
						ChatGroupBean g = new ChatGroupBean();
						g.setName(t.getName());
						g.setIcon(t.getIcon());
						g.setId(t.getId());
						g.setCreateTime(t.getCreateTime());
						g.setExtServer(t.getExtServer());
						if(!IdentityUtil.isDoctor(g))
							groups.add(g);
					}
					groupView.updateData(groups);
				} else {
					// A null team list still passes the view an empty list.
					groupView.updateData(groups);
				}

				// The cache is overwritten on every result; a null team list stores an empty JSON
				// array.
				String json = new Gson().toJson(groups);
				AppCache.getInstance(mContext).setChatGroups(ZenraRenApp.uid, json);
				
				// Visibility follows the unfiltered team list, so the empty view stays hidden when
				// teams exist but all of them are doctor groups.
				if (teams == null || teams.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		});
	}
}
