// Stand-in for the IM UI kit's team cache: the user's teams and their members from the IM SDK's TeamService, and observers of their changes.
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TeamDataCache {
    private static final TeamDataCache sInstance = new TeamDataCache();

    private final Map<String, Team> mTeams = new ConcurrentHashMap<String, Team>();
    // team id -> account -> member
    private final Map<String, Map<String, TeamMember>> mMembers = new ConcurrentHashMap<String, Map<String, TeamMember>>();
    private final List<TeamDataChangedObserver> mTeamObservers = new ArrayList<TeamDataChangedObserver>();
    private final List<TeamMemberDataChangedObserver> mMemberObservers = new ArrayList<TeamMemberDataChangedObserver>();

    public static TeamDataCache getInstance() {
        return sInstance;
    }

    public void clear() {
        mTeams.clear();
        mMembers.clear();
    }

    public void buildCache() {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> teams, Throwable exception) {
                if (teams != null) {
                    for (Team team : teams) {
                        mTeams.put(team.getId(), team);
                    }
                }
            }
        });
    }

    /**
     * Only team updates are observed in this stub, so none of the code shown here calls
     * onRemoveTeamMember, and mMembers changes only through fetchTeamMemberList or a team that
     * stops being the user's. The UI kit's TeamDataCache also observes team removal and member
     * updates and removals.
     */
    void registerObservers(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(mTeamUpdateObserver, register);
    }

    // a team that is no longer the user's counts as removed
    private final Observer<List<Team>> mTeamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            if (teams == null) {
                return;
            }
            List<Team> updated = new ArrayList<Team>();
            for (Team team : teams) {
                mTeams.put(team.getId(), team);
                if (team.isMyTeam()) {
                    updated.add(team);
                } else {
                    mMembers.remove(team.getId());
                    for (TeamDataChangedObserver o : new ArrayList<TeamDataChangedObserver>(mTeamObservers)) {
                        o.onRemoveTeam(team);
                    }
                }
            }
            if (!updated.isEmpty()) {
                for (TeamDataChangedObserver o : new ArrayList<TeamDataChangedObserver>(mTeamObservers)) {
                    o.onUpdateTeams(updated);
                }
            }
        }
    };

    public Team getTeamById(String tid) {
        return tid == null ? null : mTeams.get(tid);
    }

    public void fetchTeamById(final String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                if (team != null) {
                    mTeams.put(team.getId(), team);
                }
                if (callback != null) {
                    callback.onResult(team != null, team);
                }
            }
        });
    }

    public void fetchTeamMemberList(final String tid, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                if (members != null) {
                    Map<String, TeamMember> byAccount = new ConcurrentHashMap<String, TeamMember>();
                    for (TeamMember member : members) {
                        byAccount.put(member.getAccount(), member);
                    }
                    mMembers.put(tid, byAccount);
                    for (TeamMemberDataChangedObserver o : new ArrayList<TeamMemberDataChangedObserver>(mMemberObservers)) {
                        o.onUpdateTeamMember(members);
                    }
                }
                if (callback != null) {
                    callback.onResult(members != null, members);
                }
            }
        });
    }

    // the member's nick in the team, null when none is known
    public String getTeamNick(String tid, String account) {
        Map<String, TeamMember> members = tid == null ? null : mMembers.get(tid);
        TeamMember member = members == null || account == null ? null : members.get(account);
        return member != null && !TextUtils.isEmpty(member.getTeamNick()) ? member.getTeamNick() : null;
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        if (o != null && !mTeamObservers.contains(o)) {
            mTeamObservers.add(o);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        mTeamObservers.remove(o);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        if (o != null && !mMemberObservers.contains(o)) {
            mMemberObservers.add(o);
        }
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        mMemberObservers.remove(o);
    }

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(TeamMember member);
    }
}
