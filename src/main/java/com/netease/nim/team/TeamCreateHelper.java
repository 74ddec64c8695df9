/*
 * Creates an advanced team and reports the result. It builds the name, introduction and optional
 * icon fields, shows the loading dialog and asks the NIM team service to create the team. The
 * callback dismisses the dialog and shows a toast. On success it opens the new team's chat session
 * and finishes the calling screen when the context is an Activity. On failure or exception it only
 * toasts, so the screen stays open for another try.
 */
package com.netease.nim.team;

import android.app.Activity;
import android.content.Context;

import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.util.ToastUtil;
import com.netease.nim.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamCreateHelper {

    /**
     * Creates an advanced team (the members, if any, are invited) and opens its chat in place of
     * the creating screen. icon may be null.
     */
    public static void createAdvancedTeam(final Context context, String icon, String name, String introduce,
                                          List<String> members, final LoadingDialog dialog) {
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        fields.put(TeamFieldEnum.Introduce, introduce);
        // A null icon leaves the ICON field out of the map rather than storing a null value.
        if (icon != null) {
            fields.put(TeamFieldEnum.ICON, icon);
        }
        // The dialog is shown before the request, and each of the three callback branches
        // dismisses it.
        dialog.show();
        // A null member list becomes an empty list, so the team can be created with no one
        // invited.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "",
                members != null ? members : new ArrayList<String>()).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                dialog.dismiss();
                ToastUtil.toast(context, "创建群成功");
                SessionHelper.startTeamSession(context, team.getId());
                // The session is opened through the same context first; a non-Activity context
                // only starts the session and nothing is finished.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFailed(int code) {
                dialog.dismiss();
                ToastUtil.toast(context, "创建群失败, code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                dialog.dismiss();
                ToastUtil.toast(context, "创建群失败");
            }
        });
    }
}
