/*
 * Registers the row holders for the app's custom attachments, and opens the chat screen for a
 * person or a team. Team chats get a customization whose actions appear as buttons in the input
 * panel. One action asks for a name and starts a live broadcast; the other lists the replays. Both
 * act on the team of the current chat.
 */
package com.netease.nim.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenraren.app.util.ToastUtil;
import com.netease.nim.session.extension.DiagnosisAttachment;
import com.netease.nim.session.extension.LiveAttachment;
import com.netease.nim.session.extension.SystemAttachment;
import com.netease.nim.session.viewholder.MsgViewHolderDiagnosis;
import com.netease.nim.session.viewholder.MsgViewHolderLive;
import com.netease.nim.session.viewholder.MsgViewHolderSystem;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.video.LookBacklistActivity2;
import com.netease.nim.video.MediaPreviewActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

/**
 * Entry points of the chats, and the app's message rows.
 */
public class SessionHelper {
    public static void init() {
        // Each attachment class is paired with the row holder class the kit should use for
        // messages that carry it.
        NimUIKit.registerMsgItemViewHolder(LiveAttachment.class, MsgViewHolderLive.class);
        NimUIKit.registerMsgItemViewHolder(DiagnosisAttachment.class, MsgViewHolderDiagnosis.class);
        NimUIKit.registerMsgItemViewHolder(SystemAttachment.class, MsgViewHolderSystem.class);
    }

    public static void startP2PSession(Context context, String account) {
        // No customization means no actions, so the input panel hides its more button.
        SessionActivity.start(context, account, SessionTypeEnum.P2P, null);
    }

    public static void startTeamSession(Context context, String tid) {
        SessionActivity.start(context, tid, SessionTypeEnum.Team, getTeamCustomization());
    }

    // a team chat offers a group live broadcast and its replays
    private static SessionCustomization getTeamCustomization() {
        // A new customization is built on each call, so each chat screen gets its own action
        // objects, and with them its own container.
        SessionCustomization customization = new SessionCustomization();
        customization.actions = new ArrayList<>();
        // Buttons appear in list order, live first.
        customization.actions.add(new LiveAction());
        customization.actions.add(new LookBackAction());
        return customization;
    }

    /**
     * Asks for the broadcast's name, then opens the live preview for the team.
     */
    private static class LiveAction extends BaseAction {
        @Override
        public void onClick() {
            final Activity activity = getContainer().activity;
            // In a team chat, the container's account is the team id.
            final String teamId = getContainer().account;
            final EditText nameEdit = new EditText(activity);
            nameEdit.setHint("请输入直播名称");
            new AlertDialog.Builder(activity).setTitle("发起直播").setView(nameEdit)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A name of only spaces counts as empty: the user gets a toast and
                            // nothing opens.
                            String name = nameEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(name)) {
                                ToastUtil.toast(activity, "请输入直播名称");
                                return;
                            }
                            Intent intent = new Intent(activity, MediaPreviewActivity.class);
                            // The preview screen reads the team id and broadcast name under these
                            // keys.
                            intent.putExtra("teamId", teamId);
                            intent.putExtra("playLiveName", name);
                            activity.startActivity(intent);
                        }
                    }).show();
        }

        @Override
        public String toString() {
            // The input panel labels the action's button with this text.
            return "直播";
        }
    }

    private static class LookBackAction extends BaseAction {
        @Override
        public void onClick() {
            Intent intent = new Intent(getContainer().activity, LookBacklistActivity2.class);
            // The replay list opens for the team of the current chat.
            intent.putExtra("teamId", getContainer().account);
            getContainer().activity.startActivity(intent);
        }

        @Override
        public String toString() {
            return "回放";
        }
    }
}
