/*
 * Extends the NIM advanced team info screen with app actions. A QR code row opens
 * GroupQrcodeActivity, and member avatars open UserMainActivity. The member count opens
 * GroupMembersActivity, and adding members goes through InvitationUser2GroupActivity. The team id
 * arrives as the "EXTRA_ID" extra, which start() writes and onCreate reads into teamId for the QR
 * and member screens. Invited ids come back through onActivityResult and are handed to the
 * inherited inviteMembers.
 */
package com.zenraren.app.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.account.UserMainActivity;
import com.netease.nim.video.AdvancedTeamInfoActivity;

import java.util.ArrayList;

public class GroupInfoActivity  extends AdvancedTeamInfoActivity {
    /**
     * Marks the invitation request so onActivityResult can tell its result apart; request 102 from
     * the member screen falls to the default branch.
     */
    private static final int REQUEST_CODE_SELECT_USERS = 2049;
    
    private View layoutGroupQRCode;
    // data
    private String teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, under the same key that start() puts.
        teamId = getIntent().getStringExtra("EXTRA_ID");
        initQRCode();
    }

	@Override
	public void onHeadImageViewClick(String account) {
		// A null account opens nothing.
		if(account != null){
			Intent intent = new Intent(this, UserMainActivity.class);
			intent.putExtra("KEY_UID", account);
			startActivity(intent);
		}
	}
	
	public static void start(Context context, String tid) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", tid);
        intent.setClass(context, GroupInfoActivity.class);
        context.startActivity(intent);
    }

    private void initQRCode() {
    	layoutGroupQRCode = findViewById(R.id.team_group_qrcode_layout);
    	((TextView) layoutGroupQRCode.findViewById(R.id.item_title)).setText("群二维码");
    	((TextView) layoutGroupQRCode.findViewById(R.id.item_detail)).setText(" ");
    	layoutGroupQRCode.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(GroupInfoActivity.this,GroupQrcodeActivity.class);
    			intent.putExtra(GroupQrcodeActivity.KEY_TID, teamId);
    			startActivity(intent);
    		}
    	});
	}

	@Override
	protected void memeberCountClick() {
		// The member screen is launched with request code 102, which this class's onActivityResult
		// does not act on.
		GroupMembersActivity.startActivityForResult(this, teamId, 102);
	}

    /**
     * 邀请群成员
     */
	@Override
    public void onAddMember() {
    	Intent intent = new Intent(GroupInfoActivity.this,InvitationUser2GroupActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_USERS);
    }
	
	/**
     * 邀请群成员回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_USERS:
                if (resultCode == RESULT_OK) {
                	// InvitationUser2GroupActivity sends RESULT_OK only from its confirm button,
                	// always with a RESULT_DATA list. An empty or missing list returns before
                	// anyone is invited.
                	ArrayList<String> selected = data.getStringArrayListExtra(InvitationUser2GroupActivity.RESULT_DATA);
                    if (selected == null || selected.isEmpty()) {
                        return;
                    }
                    inviteMembers(selected);
                }
                break;

            default:
                break;
        }

    }

}
