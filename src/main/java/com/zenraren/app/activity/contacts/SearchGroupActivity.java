/*
 * Looks up a team by the id the user typed. Empty input only shows a toast built from tip_is_empty
 * with the label "群ID". Otherwise searchTeam runs with a loading dialog that each callback
 * dismisses. A member is taken straight to the team chat; anyone else goes to JoinGroupActivity
 * for the found team.
 */
package com.zenraren.app.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.netease.nim.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 查找群
 */
public class SearchGroupActivity extends BaseActivity{
	private EditText idEt;
	private LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group);
		this.init();
	
	}
	
	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mContext);
	}
	
	@Override
	protected void initView() {
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType btn) {
				
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		idEt = (EditText) findViewById(R.id.EditText_id);
		findViewById(R.id.Btn_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchGroup(idEt.getText().toString());
			}
		});
	}

	private void searchGroup(final String teamId){
		if(TextUtil.isEmpty(teamId)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,"群ID"));
		}else{
			mLoadingDialog.show();
			NIMClient.getService(TeamService.class).searchTeam(teamId)
					.setCallback(new RequestCallback<Team>() {
						@Override
						public void onSuccess(Team param) {
							mLoadingDialog.dismiss();
							if(param.isMyTeam()){
								SessionHelper.startTeamSession(mContext, teamId);  
								ToastUtil.toast(mContext,"您已经在该群中！");
							}else{
								Intent intent = new Intent(mContext, JoinGroupActivity.class);
								// Passes the id from the search result, not the typed text.
								intent.putExtra(JoinGroupActivity.KEY_TID, param.getId());
								startActivity(intent);
							}
							
						}

						@Override
						public void onFailed(int code) {
							mLoadingDialog.dismiss();
							ToastUtil.toast(mContext,"没有搜索到群组！");
						}

						@Override
						public void onException(Throwable exception) {
							mLoadingDialog.dismiss();
							// The exception's own message is shown as the toast text.
							ToastUtil.toast(mContext,exception.getMessage());
						}
					});
		}
	}
}
