// Stand-in for the IM SDK's system message model (team invitations and applications).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.team.model.Team;

public class SystemMessage implements Serializable {
    public long messageId;
    public SystemMessageType type;
    public String fromAccount;
    // the team id
    public String targetId;
    public long time;
    public Team team;

    public long getMessageId() {
        return messageId;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getTime() {
        return time;
    }

    // the team the message is about
    public Object getAttachObject() {
        return team;
    }
}
