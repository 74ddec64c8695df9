/*
 * UI tests for group live broadcasts started from a team chat, their replays, and full-screen
 * meeting video. teamChat signs in and opens the chat's actions. name fills in and confirms the
 * live dialog. broadcast runs a whole broadcast and returns its unique name, so later steps can
 * find its message and its replay by text. Toasts and the current activity class show each
 * outcome.
 */
package com.zenraren.app.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.nim.session.SessionActivity;
import com.netease.nim.video.LiveRadioLookBackActivity;
import com.netease.nim.video.LookBackActivity;
import com.netease.nim.video.LookBacklistActivity2;
import com.netease.nim.video.MediaPreviewActivity;
import com.netease.nim.video.NEVideoPlayerActivity;
import com.zenraren.app.AppTest;
import com.zenraren.app.Device;
import com.zenraren.app.activity.FullVideoActivity;
import com.zenraren.app.activity.meet.MeetVideoDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Group live broadcasts from a team chat, their replays, and full-screen video. */
public class LiveVideoTest extends AppTest {
    /** 13800000001 in the chat of a team of theirs, with the chat's actions open. */
    private static Device teamChat() throws IOException {
        Device d = new Device().loginWithPassword("13800000001", "abc123");
        // more_button opens the panel holding the chat's actions, such as 直播 and 回放.
        return d.tap("消息").waitMs(2000).tap("豆豆的咨询").waitMs(2000).tap("more_button");
    }

    /** Names the broadcast in the chat's live action and opens its preview. */
    private static Device name(Device d, String name) {
        d.tap("直播");
        // The name field is found by searching the latest dialog's whole view tree.
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        return d.tap("开始").waitMs(500);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText field(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = field(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /** Broadcasts under a new name past the countdown, on the air once the preview stays, then ends it. */
    private static String broadcast(Device d) {
        // The name comes from nanoTime mod 100000, padded to five digits. For example, a nanoTime
        // ending in 01234 gives 讲座01234, so two broadcasts, or two runs, get names that almost
        // surely differ.
        String name = String.format("讲座%05d", System.nanoTime() % 100000);
        // 确定 confirms the name and StartStopAVBtn starts the countdown. 6000 ms outlasts the
        // countdown, and leaving takes switchBack plus a confirm.
        name(d, name).tap("确定").tap("StartStopAVBtn").waitMs(6000);
        assertEquals(MediaPreviewActivity.class, d.activity().getClass());
        d.tap("switchBack").tap("确定").waitMs(1000);
        return name;
    }

    @Test
    public void job56_doctorBroadcastsLiveToTheTeam() throws IOException {
        Device d = teamChat();
        String name = broadcast(d);
        assertEquals(SessionActivity.class, d.activity().getClass());
        // The broadcast's message in the chat shows its name in angle brackets.
        assertTrue(d.waitMs(2000).reveal(name).shows("<" + name + ">"));
    }

    @Test
    public void liveNeedsAName() throws IOException {
        // A name of one space counts as empty: a toast shows, and the app stays in the chat.
        Device d = name(teamChat(), " ");
        assertEquals("请输入直播名称", ShadowToast.getTextOfLatestToast());
        assertEquals(SessionActivity.class, d.activity().getClass());
    }

    @Test
    public void leavingDuringTheCountdownStartsNothing() throws IOException {
        // Leaving at 1000 ms is inside the countdown. The 6000 ms after leaving shows that no
        // broadcast opens later.
        Device d = name(teamChat(), "晚间讲座").tap("确定").tap("StartStopAVBtn").waitMs(1000);
        d.tap("switchBack").tap("确定").waitMs(6000);
        assertEquals(SessionActivity.class, d.activity().getClass());
    }

    @Test
    public void job57_replayListShowsTheTeamsBroadcasts() throws IOException {
        Device d = teamChat();
        String name = broadcast(d);
        d.tap("回放").waitMs(2000);
        assertEquals(LookBacklistActivity2.class, d.activity().getClass());
        assertTrue(d.shows("王明"));
        d.tap(name).waitMs(2000);
        // A broadcast with no recordings answers a tap in the replay list with a toast.
        assertEquals("当前频道没有回看视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job58_recordingsOfAnEndedBroadcastPlay() throws IOException {
        Device d = teamChat();
        String ended = broadcast(d);
        broadcast(d);
        // The first broadcast's replay entry opens the player. 回放列表 and then 时长 go through the
        // replay screens to a list that shows its name.
        d.tap("回放").waitMs(2000).tap(ended).waitMs(2000);
        assertEquals(NEVideoPlayerActivity.class, d.activity().getClass());
        d.tap("回放列表").waitMs(500);
        assertEquals(LiveRadioLookBackActivity.class, d.activity().getClass());
        d.tap("时长").waitMs(500);
        assertEquals(LookBackActivity.class, d.activity().getClass());
        assertTrue(d.shows(ended));
    }

    @Test
    public void liveMessageOpensTheStreamWhileLiveAndPointsToReplaysAfter() throws IOException {
        Device d = teamChat();
        String ended = broadcast(d);
        String live = broadcast(d);
        // Tapping the first broadcast's message shows the toast that points to the replay list.
        // The second one's message opens the player.
        d.reveal(ended).tap(ended).waitMs(2000);
        assertEquals("直播已结束,请在回放列表中收看", ShadowToast.getTextOfLatestToast());
        d.reveal(live).tap(live).waitMs(2000);
        assertEquals(NEVideoPlayerActivity.class, d.activity().getClass());
    }

    @Test
    public void job59_meetingVideoGoesFullScreenAndBack() throws IOException {
        Device d = new Device().loginWithPassword("13800000001", "abc123");
        d.tap("会议").waitMs(2000).tap("全国儿科学术年会").waitMs(2000).tap("视频").waitMs(1000).tap("开幕致辞").waitMs(2000);
        d.tap("全屏").waitMs(500);
        assertEquals(FullVideoActivity.class, d.activity().getClass());
        // the phone's back key
        d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        d.waitMs(500);
        assertEquals(MeetVideoDetailActivity.class, d.activity().getClass());
        // A second back closes the detail, so find no longer returns it.
        assertEquals(null, d.back().find(MeetVideoDetailActivity.class));
    }
}
