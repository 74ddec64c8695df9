// Stand-in for the IM SDK's system message type enum.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    ApplyJoinTeam, RejectTeamApply, TeamInvite, DeclineTeamInvite
}
