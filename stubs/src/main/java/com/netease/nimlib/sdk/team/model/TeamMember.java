// Stand-in for the IM SDK's team member model.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public class TeamMember implements Serializable {
    public String account;
    // the nickname within the team; the server stand-in keeps none
    public String teamNick;

    public String getAccount() {
        return account;
    }

    public String getTeamNick() {
        return teamNick;
    }
}
