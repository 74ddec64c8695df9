// Stand-in for the IM SDK's team service.
package com.netease.nimlib.sdk.team;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public interface TeamService {
    // fields: Name, Introduce, ICON; the members get an invitation (a TeamInvite system message)
    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members);

    // invites the accounts (TeamInvite system messages)
    InvocationFuture<Void> addMembers(String teamId, List<String> accounts);

    InvocationFuture<Team> queryTeam(String teamId);

    // the teams this account is a member of
    InvocationFuture<List<Team>> queryTeamList();

    InvocationFuture<Team> searchTeam(String teamId);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    // joins at once when the team's invite mode is NoAuth, else asks the owner (ApplyJoinTeam system message);
    // the result's isMyTeam() tells which
    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    InvocationFuture<Void> acceptInvite(String teamId, String inviter);

    InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason);

    InvocationFuture<Void> passApply(String teamId, String account);

    InvocationFuture<Void> rejectApply(String teamId, String account, String reason);
}
