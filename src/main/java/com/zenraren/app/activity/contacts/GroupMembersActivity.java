/*
 * Reuses the NIM team member list but sends avatar taps to the app's UserMainActivity. A static
 * launcher passes the team id as "EXTRA_ID" and starts the screen for a result with a slide-out
 * transition.
 */
package com.zenraren.app.activity.contacts;

import android.app.Activity;
import android.content.Intent;

import com.zenraren.app.R;
import com.zenraren.app.activity.account.UserMainActivity;
import com.netease.nim.uikit.team.activity.AdvancedTeamMemberActivity;

public class GroupMembersActivity extends AdvancedTeamMemberActivity {

	@Override
	public void onHeadImageViewClick(String account) {
		Intent intent = new Intent(this, UserMainActivity.class);
		// The account goes in as given; unlike GroupInfoActivity, a null account is not skipped.
		intent.putExtra("KEY_UID", account);
		startActivity(intent);
		overridePendingTransition(0,R.anim.base_slide_right_out);

	}

	public static void startActivityForResult(Activity context,String tid, int resCode) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ID",tid);
		intent.setClass(context, GroupMembersActivity.class);
		context.startActivityForResult(intent, resCode);
		context.overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
