/*
 * Opens a one-to-one or team chat from the intent built by start(). BaseMessageActivity.onCreate
 * calls fragment(), which reads the session type and creates the message fragment with the intent
 * extras as its arguments. The title starts as the session id and is replaced on each resume by
 * the user's or team's name. For a team, the options menu adds a button that opens the group info
 * screen.
 */
package com.netease.nim.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenraren.app.R;
import com.zenraren.app.activity.contacts.GroupInfoActivity;
import com.netease.nim.team.BaseMessageActivity;
import com.netease.nim.team.MessageFragment;
import com.netease.nim.team.TeamMessageFragment;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 单聊和群聊界面. A team chat has the team info button in its action bar.
 */
public class SessionActivity extends BaseMessageActivity {
    /**
     * Item id of the team info button, matched in onOptionsItemSelected.
     */
    private static final int MENU_TEAM_INFO = 1;

    private SessionTypeEnum sessionType;
    private MessageFragment fragment;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType, SessionCustomization customization) {
        Intent intent = new Intent(context, SessionActivity.class);
        // These extra keys are the ones MessageFragment reads, since fragment() passes the whole
        // extras bundle on as its arguments.
        intent.putExtra("account", sessionId);
        intent.putExtra("type", sessionType);
        intent.putExtra("customization", customization);
        // If this chat screen is already in the task, the activities above it are closed, as
        // FLAG_ACTIVITY_CLEAR_TOP does.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls fragment(), so sessionType and fragment are set before onResume or
        // the options menu use them.
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        // The id is shown until the name arrives in onResume.
        setTitle(sessionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sessionType == SessionTypeEnum.Team) {
            // Asked each time, so a team left or joined meanwhile is seen.
            TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team team) {
                    // A failed fetch keeps the previous title and leaves the fragment's team
                    // unset.
                    if (success) {
                        setTitle(team.getName());
                        ((TeamMessageFragment) fragment).setTeam(team);
                    }
                }
            });
        } else {
            // The cached user is used when present; otherwise it is fetched, and the title changes
            // only if a result comes back.
            NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(sessionId);
            if (user != null) {
                setTitle(user.getName());
            } else {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(sessionId, new RequestCallbackWrapper<NimUserInfo>() {
                    @Override
                    public void onResult(int code, NimUserInfo result, Throwable exception) {
                        if (result != null) {
                            setTitle(result.getName());
                        }
                    }
                });
            }
        }
    }

    @Override
    protected MessageFragment fragment() {
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        // A team session gets the team fragment, which the cast in onResume depends on.
        fragment = sessionType == SessionTypeEnum.Team ? new TeamMessageFragment() : new MessageFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sessionType == SessionTypeEnum.Team) {
            menu.add(Menu.NONE, MENU_TEAM_INFO, Menu.NONE, "群资料").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_TEAM_INFO) {
            GroupInfoActivity.start(this, sessionId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
