/*
 * UI tests for the settings screen and what it controls: system notifications, the image cache
 * size, the blacklist and logging out. Whether a chat message raises a system notification depends
 * on the app having been sent home. The tests imitate that with a system-dialogs broadcast and
 * read the result through the inherited notified helper. The incoming messages are sent with the
 * message helper from a second account, so the signed-in doctor receives them as it would on a
 * real phone.
 */
package com.zenraren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.view.ToggleButton;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 10, 12, 13 and 63: settings, notifications, the blacklist and logging out. */
public class SettingsTest extends AccountTest {
    /** A verified doctor of this test signed in, on the settings screen. */
    private Device settings(Map<String, Object> me) throws IOException {
        // Tab_4 opens the account tab, and its Nav_right_txt opens settings.
        return new Device().loginWithPassword((String) me.get("phone"), "abc123").tap("Tab_4").tap("Nav_right_txt");
    }

    /** The home key, as the system reports it: it closes the system dialogs with the reason "homekey". */
    private static void home(Device d) {
        // Robolectric delivers the broadcast to the app's registered receivers. The 100 ms wait
        // lets them handle it before the next step.
        d.activity().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        d.waitMs(100);
    }

    @Test
    public void notificationsShowOnlyAfterTheHomeKey() throws IOException {
        Map<String, Object> me = doctor(newPhone(), "郑医生");
        Map<String, Object> friend = register(newPhone());
        Device d = new Device().loginWithPassword((String) me.get("phone"), "abc123");
        message(friend, (String) me.get("id"), "在吗");
        d.waitMs(4000);
        assertTrue(d.shows("TextView_message_tip"));
        // While the app is in front, the message is counted on the tabs but raises no system
        // notification.
        assertFalse(notified("在吗"));
        // a plain screen in front keeps them off too
        d.tap("Tab_4").tap("Nav_right_txt");
        message(friend, (String) me.get("id"), "明天的会议");
        d.waitMs(4000);
        assertFalse(notified("明天的会议"));
        // Only after the home-key broadcast does the next message show as a notification.
        home(d);
        message(friend, (String) me.get("id"), "后天的会议");
        d.waitMs(4000);
        assertTrue(notified("后天的会议"));
    }

    @Test
    public void settingsSwitchOffNotificationsAndClearTheImageCache() throws IOException {
        Map<String, Object> me = doctor(newPhone(), "冯医生");
        // A 2048-byte file in the image loader's disk cache makes the cache non-empty. mkdirs
        // covers a cache directory that does not exist yet.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        Device d = settings(me);
        // The size text is the value view inside the clear-cache item, read before and after
        // clearing.
        TextView size = d.activity().findViewById(R.id.Item_clear_cache).findViewById(R.id.TextView_value);
        String before = size.getText().toString();
        d.tap("Item_clear_cache").waitMs(100);
        // the shown size is measured again without the cleared images
        assertFalse(cached.exists());
        assertNotEquals(before, size.getText().toString());

        // One tap turns the switch off, as the check of its state at the end confirms.
        d.tap("Btn_set_message");
        home(d);
        message(register(newPhone()), (String) me.get("id"), "会诊邀请");
        d.waitMs(4000);
        assertFalse(notified("会诊邀请"));
        // it did come: the tabs count it
        assertTrue(d.back().waitMs(500).shows("TextView_message_tip"));
        // Reopening settings shows the off state kept from before.
        d.tap("Nav_right_txt");
        assertFalse(((ToggleButton) d.activity().findViewById(R.id.Btn_set_message)).getState());
    }

    @Test
    public void blacklistedUserIsRemovedFromTheList() throws IOException {
        Map<String, Object> me = doctor(newPhone(), "陈医生");
        // The user 10002 is put on the blacklist through the backend before login, so the list has
        // one entry when it opens. That entry is shown as 李华.
        call("RelationController_addBlack", me.get("token"), "10002");
        Device d = settings(me).tap("Item_set_private").waitMs(1500);
        assertTrue(d.shows("李华"));
        // The 2000 ms wait lets the removal reach the server and the list reload.
        d.tap("Btn_cancel").waitMs(2000);
        assertFalse(d.shows("李华"));
        // The backend's list is empty afterwards. String.valueOf of the returned value is compared
        // with "[]".
        assertEquals("[]", String.valueOf(call("RelationController_blacklList", me.get("token"))));
    }

    @Test
    public void logoutReturnsToLoginWithoutBack() throws IOException {
        // The phone field is empty and the back icon hidden, so logging out leaves no way back
        // into the signed-in screens.
        Device d = settings(doctor(newPhone(), "褚医生")).tap("Btn_logout").waitMs(500);
        assertEquals(LoginActivity.class, d.activity().getClass());
        assertEquals(View.GONE, d.activity().findViewById(R.id.Nav_back_icon).getVisibility());
        assertEquals("", ((TextView) d.activity().findViewById(R.id.EditText_phoneNum)).getText().toString());
    }
}
