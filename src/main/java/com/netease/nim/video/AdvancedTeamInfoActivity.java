/*
 * Shows a team's profile screen. onCreate reads the team id from the intent and binds the header,
 * the member-count row and the introduction row. onResume refreshes the team record and the member
 * list from TeamDataCache. The member list is rebuilt as a row of avatars, each filled from the
 * local user cache or else from a remote fetch, with an add button at the end. Taps go to
 * overridable hooks, and inviteMembers sends invitations through TeamService and reports the
 * result code by toast.
 */
package com.netease.nim.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料: the team in "EXTRA_ID" with its members and introduction. Taps on a member, on the
 * member count and on the add button go to the hooks below.
 */
public class AdvancedTeamInfoActivity extends Activity {
	/**
	 * Set once in onCreate from the intent; every fetch and the invitation use it, and a missing
	 * extra leaves it null.
	 */
	private String mTeamId;
	private ImageView mIconImage;
	private TextView mNameText, mIdText, mMemberCountText, mIntroduceText;
	private LinearLayout mMembersLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_team_info_activity);
		mTeamId = getIntent().getStringExtra("EXTRA_ID");

		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setNavTitle("群资料");
		nav.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onClick(NavView.NavBtnType type) {
			}
		});
		mIconImage = (ImageView) findViewById(R.id.team_icon_image);
		mNameText = (TextView) findViewById(R.id.team_name_text);
		mIdText = (TextView) findViewById(R.id.team_id_text);
		mMembersLayout = (LinearLayout) findViewById(R.id.team_members_layout);

		// The member-count and introduction rows reuse one item layout, so each row's title and
		// detail views are looked up inside its own container.
		View memberCountLayout = findViewById(R.id.team_member_count_layout);
		((TextView) memberCountLayout.findViewById(R.id.item_title)).setText("群成员");
		mMemberCountText = (TextView) memberCountLayout.findViewById(R.id.item_detail);
		memberCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				memeberCountClick();
			}
		});
		View introduceLayout = findViewById(R.id.team_introduce_layout);
		((TextView) introduceLayout.findViewById(R.id.item_title)).setText("群介绍");
		mIntroduceText = (TextView) introduceLayout.findViewById(R.id.item_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked each time, so members who accepted an invitation meanwhile show.
		TeamDataCache.getInstance().fetchTeamById(mTeamId, new SimpleCallback<Team>() {
			@Override
			public void onResult(boolean success, Team team) {
				if (success) {
					updateTeamInfo(team);
				} else {
					ToastUtil.toast(AdvancedTeamInfoActivity.this, "获取群组信息失败!");
				}
			}
		});
		// The team and member requests run independently. A failed member fetch shows no toast and
		// leaves the previous avatar row as it was.
		TeamDataCache.getInstance().fetchTeamMemberList(mTeamId, new SimpleCallback<List<TeamMember>>() {
			@Override
			public void onResult(boolean success, List<TeamMember> members) {
				if (success) {
					updateMembers(members);
				}
			}
		});
	}

	private void updateTeamInfo(Team team) {
		ImageLoaderKit.displayAvatar(mIconImage, team.getIcon());
		mNameText.setText(team.getName());
		mIdText.setText("群号: " + team.getId());
		// The count comes from the team record, not from the size of the fetched member list.
		mMemberCountText.setText(team.getMemberCount() + "人");
		mIntroduceText.setText(team.getIntroduce());
	}

	private void updateMembers(List<TeamMember> members) {
		// Clearing first makes each resume replace the row instead of appending another copy of
		// the avatars and add button.
		mMembersLayout.removeAllViews();
		// Avatars and the add button are square 44dp cells converted to pixels. Only avatars get
		// the 6dp right margin, so the add button sits right after the last margin.
		int size = ScreenUtil.dip2px(44);
		int margin = ScreenUtil.dip2px(6);
		for (TeamMember member : members) {
			// Held final so the click listener and the remote callback both use this member's own
			// account.
			final String account = member.getAccount();
			final ImageView avatar = new ImageView(this);
			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = margin;
			// The view is added and wired before its image loads, so the row keeps member order
			// even when some avatars arrive later from the server.
			mMembersLayout.addView(avatar, lp);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHeadImageViewClick(account);
				}
			});
			NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
			if (user != null) {
				ImageLoaderKit.displayAvatar(avatar, user.getAvatar());
			} else {
				// For an account missing from the local cache the avatar stays blank until the
				// remote answer. A null result passes a null url to displayAvatar.
				NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
					@Override
					public void onResult(int code, NimUserInfo result, Throwable exception) {
						ImageLoaderKit.displayAvatar(avatar, result != null ? result.getAvatar() : null);
					}
				});
			}
		}
		// The add button always ends the row, even when the member list is empty.
		TextView addButton = new TextView(this);
		addButton.setText("+");
		addButton.setTextSize(28);
		addButton.setGravity(Gravity.CENTER);
		addButton.setBackgroundColor(0xFFEEEEEE);
		mMembersLayout.addView(addButton, new LinearLayout.LayoutParams(size, size));
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddMember();
			}
		});
	}

	/**
	 * Invites the accounts; they join once they accept.
	 */
	public void inviteMembers(ArrayList<String> accounts) {
		NIMClient.getService(TeamService.class).addMembers(mTeamId, accounts).setCallback(new RequestCallbackWrapper<Void>() {
			@Override
			public void onResult(int code, Void result, Throwable exception) {
				// Only code 200 counts as sent. Any other code, including one reported with an
				// exception, shows the failure toast.
				ToastUtil.toast(AdvancedTeamInfoActivity.this, code == 200 ? "邀请已发送，等待对方同意" : "邀请失败");
			}
		});
	}

	// hooks: what a tap on a member, on the member count or on the add button opens is the
	// subclass's choice
	public void onHeadImageViewClick(String account) {
	}

	protected void memeberCountClick() {
	}

	public void onAddMember() {
	}
}
