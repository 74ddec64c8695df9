/*
 * Checks two kinds of local broadcast under Robolectric. In the first test, a group live announces
 * its message through LocalBroadcastManager and its end through the application's ordinary
 * broadcasts. In the second, PlayAudio intents pause and resume a course video. The first test
 * registers its own receiver before the live starts, so it counts only intents sent after that
 * point. The second test sends the intents itself and samples the video after each one.
 */
package com.zenraren.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.netease.nim.session.extension.LiveAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.widget.video.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 65: the local broadcasts of a group live and of a course's video. */
public class BroadcastsTest extends ImTest {

    @Test
    public void groupLiveBroadcastsItsMessageAndItsEnd() throws Throwable {
        // Only the phone is used below, so the returned array is not kept.
        doctor("13877400001", "戚医生");
        final List<Intent> heard = new ArrayList<>();
        // The receiver is registered before login, so the list already exists when the live's
        // message goes out.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.zenraren.mybroadcast.Live"));
        Device device = new Device().loginWithPassword("13877400001", "abc123").tap("Btn_more").tap("建群").waitMs(500);
        device.type("EditText_name", "直播群").type("EditText_introduce", "讲座").tap("Btn_create").waitMs(2000);
        device.tap("more_button").tap("直播");
        // The live button asks for a name in a dialog whose view is an EditText; pressing its
        // positive button starts the live under that name.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("春季讲座");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The long wait covers the start of streaming, so the single broadcast has arrived before
        // it is counted.
        device.waitMs(1000).tap("StartStopAVBtn").waitMs(6000);
        assertEquals(1, heard.size());
        IMMessage message = (IMMessage) heard.get(0).getSerializableExtra("message");
        // The name typed into the dialog comes back in the live attachment's channel bean.
        assertEquals("春季讲座", ((LiveAttachment) message.getAttachment()).value.channelbean.getName());
        // Leaving the live asks for confirmation, and Btn_submit gives it. The stop notice is sent
        // as an ordinary broadcast, so it is read from the shadow application's list, where the
        // last entry is the newest.
        device.back().tap("Btn_submit").waitMs(500);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("LiveStreamingStopFinished", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void audioPausesCourseVideoUntilRecordingEnds() throws Throwable {
        Device device = new Device().loginWithPassword("13800000002", "abc123").tap("课程").waitMs(2000);
        device.tap("儿童哮喘的规范化管理").waitMs(3000).tap("确定").waitMs(500);
        android.widget.VideoView video = ((VideoView) device.activity().findViewById(R.id.VideoView)).mVideo;
        assertTrue(video.isPlaying());
        // isPlayAudioFlag: 1 audio starts, 2 audio ends, 3 recording starts, 4 recording ends
        StringBuilder playing = new StringBuilder();
        // Trace: 1 pauses (-), 2 resumes (P), 3 pauses for recording, then 1 and 2 during
        // recording leave it paused, and 4 resumes, giving -P---P.
        for (int flag : new int[]{1, 2, 3, 1, 2, 4}) {
            LocalBroadcastManager.getInstance(device.activity()).sendBroadcast(
                    new Intent("com.zenraren.mybroadcast.PlayAudio").putExtra("isPlayAudioFlag", flag));
            // LocalBroadcastManager delivers through the main thread's handler, so waitMs(0) sits
            // between each send and the sample.
            device.waitMs(0);
            playing.append(video.isPlaying() ? 'P' : '-');
        }
        assertEquals("-P---P", playing.toString());
    }
}
