// Stand-in for the IM SDK's team member model.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public class TeamMember implements Serializable {
    public String tid;
    public String account;
    public TeamMemberType type;
    // the nickname within the team; the server stand-in keeps none
    public String teamNick;

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public TeamMemberType getType() {
        return type;
    }

    public String getTeamNick() {
        return teamNick;
    }
}
