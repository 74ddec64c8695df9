/*
 * Collects a group name and an introduction, checks them in a fixed order and passes valid input
 * to TeamCreateHelper.createAdvancedTeam, along with the loading dialog built in initData.
 */
package com.zenraren.app.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.netease.nim.team.TeamCreateHelper;

public class CreateGroupChatActivity extends BaseActivity {

	private EditText nameEt;
	private EditText introduceEt;
	private LoadingDialog mLoadingDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_chat);
		init();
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
			public void onClick(NavView.NavBtnType type) {
			}
			
			@Override
			public void onBack() {
				CreateGroupChatActivity.this.finish();
			}
		});
		
		nameEt = (EditText) findViewById(R.id.EditText_name);
		introduceEt = (EditText) findViewById(R.id.EditText_introduce);
		findViewById(R.id.Btn_create).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon argument is always null from this button, so the team is requested
				// without an icon.
				createGroupChat(nameEt.getText().toString(),introduceEt.getText().toString(),null);
			}
		});
	}
	
	/**
	 * The checks stop at the first failure and show a single toast. The order is: empty name, name
	 * failing TextUtil.range with bounds 1 and 8, empty introduction, then introduction failing
	 * range with bounds 1 and 500. For example, an empty name with an empty introduction reports
	 * only the name.
	 */
	private void createGroupChat(String groupName, String introduce, String icon) {
		if (TextUtil.isEmpty(groupName)) {
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "群名称"));
		}else if(!TextUtil.range(groupName, 1, 8, false)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "群名称"));
		}else if (TextUtil.isEmpty(introduce)) {
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty, "群简介"));
		}else if(!TextUtil.range(introduce, 1, 500, false)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_regex_is_error, "群简介"));
		}else{
			// mLoadingDialog comes from initData; the argument after the introduction is passed as
			// null.
			TeamCreateHelper.createAdvancedTeam(mContext, icon, groupName, introduce,null, mLoadingDialog);
		}
	}

}
