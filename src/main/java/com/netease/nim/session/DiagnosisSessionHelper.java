package com.netease.nim.session;

import android.content.Context;

import com.netease.nim.team.DiagnosisTeamMessageActivity;

/**
 * Opens the chat of a consultation team.
 */
public class DiagnosisSessionHelper {

    public static void startTeamSession(Context context, String tid) {
        DiagnosisTeamMessageActivity.start(context, tid, null, null);
    }
}
