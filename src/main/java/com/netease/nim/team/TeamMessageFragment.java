/*
 * Group chat fragment that blocks sending, with a toast, unless a team has been set and the
 * current user belongs to it; the hosting activity supplies the team through setTeam.
 */
package com.netease.nim.team;

import android.widget.Toast;

import com.zenraren.app.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群聊界面。
 */
public class TeamMessageFragment extends MessageFragment {
    private Team team;

    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        if (team != null && team.isMyTeam()) {
            return true;
        } else {
            Toast.makeText(getActivity(), R.string.team_send_message_not_allow, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
