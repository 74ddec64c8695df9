// Stand-in for the IM SDK's team observer service.
package com.netease.nimlib.sdk.team;

import java.util.List;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamServiceObserver {
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);
}
