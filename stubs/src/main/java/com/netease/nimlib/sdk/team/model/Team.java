// Stand-in for the IM SDK's team model; the fields are what the IM server stand-in sends.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;
import java.util.List;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

/**
 * Unlike the IM SDK, where Team is an interface that the SDK implements, this stub is a plain
 * class whose public fields anyone may set.
 */
public class Team implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String introduce;
    public String extServer;
    public TeamTypeEnum type;
    public long createTime;
    public TeamBeInviteModeEnum beInviteMode;
    public List<String> members;
    // whether the account that asked is a member
    public boolean myTeam;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getExtServer() {
        return extServer;
    }

    public TeamTypeEnum getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return beInviteMode;
    }

    public int getMemberCount() {
        return members != null ? members.size() : 0;
    }

    public boolean isMyTeam() {
        return myTeam;
    }
}
