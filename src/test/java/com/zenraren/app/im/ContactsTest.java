/*
 * Exercises the contacts tab: the first-visit guide, the followed list with its chat and
 * long-press unfollow, the letter index, user search with follow toggling, and the group list.
 * Each test makes its doctors with its own fixed phone numbers, which no other test in this class
 * reuses. Follows are set straight on the backend before login, so the list already holds them.
 * The contacts helper opens the tab and dismisses the guide after asserting it appeared, so every
 * test built on it also checks that the guide shows on a first visit.
 */
package com.zenraren.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.session.SessionActivity;
import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.FirstContactsActivity;
import com.zenraren.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 40-42: followed contacts, finding and following users, my groups. */
public class ContactsTest extends ImTest {

    /** The device logged in as phone, on the contacts tab past its first-visit guide. */
    private static Device contacts(String phone) throws Exception {
        // On a first visit, Tab_3 lands on FirstContactsActivity instead of the main screen.
        Device device = new Device().loginWithPassword(phone, "abc123").tap("Tab_3").waitMs(1500);
        assertEquals(FirstContactsActivity.class, device.activity().getClass());
        return device.tap("Btn_know").waitMs(1500);
    }

    @Test
    public void followedContactOpensChatAndGuideShowsOnce() throws Throwable {
        String[] colleague = doctor("13877100001", "蒋医生");
        String[] me = doctor("13877100002", "沈医生");
        // The follow is made on the backend with my token and the colleague's phone, so one row is
        // already listed at login.
        call("ConcernController_concernUser", me[1], colleague[0]);
        Device device = contacts("13877100002");
        assertEquals(MainActivity.class, device.activity().getClass());
        // Leaving the tab and coming back stays on MainActivity, so the guide shows only once.
        device.tap("Tab_1").tap("Tab_3").waitMs(1500);
        assertEquals(MainActivity.class, device.activity().getClass());
        device.tap("蒋医生").waitMs(2000);
        assertEquals(SessionActivity.class, device.activity().getClass());
        // The chat screen is titled with the followed contact's name.
        assertEquals("蒋医生", device.activity().getTitle());
    }

    @Test
    public void guideAddOpensMenuAndLongPressUnfollows() throws Throwable {
        String[] colleague = doctor("13877100011", "韩医生");
        String[] me = doctor("13877100012", "杨医生");
        call("ConcernController_concernUser", me[1], colleague[0]);
        // The guide is left up here, so its contact_add_icon is the one tapped.
        Device device = new Device().loginWithPassword("13877100012", "abc123").tap("Tab_3").waitMs(1500);
        device.tap("contact_add_icon").waitMs(1500);
        assertTrue(device.shows("搜索用户"));
        // Cancelling the menu returns to the list; a long press on the row asks to unfollow, and
        // Btn_submit confirms.
        device.tap("Btn_cancel");
        device.press("韩医生");
        device.tap("Btn_submit").waitMs(2000);
        assertFalse(device.shows("韩医生"));
        // Once the only follow is gone, the backend reply prints as an empty list.
        assertEquals("[]", String.valueOf(call("ConcernController_myConcernUsers", me[1])));
    }

    @Test
    public void secondUnfollowTakesTheRowPressed() throws Throwable {
        String[] first = doctor("13877100031", "白医生");
        String[] second = doctor("13877100032", "包医生");
        String[] me = doctor("13877100033", "孟医生");
        call("ConcernController_concernUser", me[1], first[0]);
        call("ConcernController_concernUser", me[1], second[0]);
        Device device = contacts("13877100033");
        // Cancelling on the first row and then confirming on the second shows that the dialog acts
        // on the row pressed last.
        device.press("白医生").tap("Btn_cancel");
        device.press("包医生").tap("Btn_submit").waitMs(2000);
        assertTrue(device.shows("白医生"));
        assertFalse(device.shows("包医生"));
        // The first follow is still stored on the backend.
        assertTrue(String.valueOf(call("ConcernController_myConcernUsers", me[1])).contains("白医生"));
    }

    @Test
    public void indexLetterTouchedIsTheOneShown() throws Throwable {
        String[] colleague = doctor("13877100041", "韦医生");
        String[] me = doctor("13877100042", "卫医生");
        call("ConcernController_concernUser", me[1], colleague[0]);
        // the index centres "#" and "W" in two of its 30 rows: a finger a quarter into the second row
        View index = contacts("13877100042").activity().findViewById(R.id.LetterView);
        long t = SystemClock.uptimeMillis();
        // Worked case: with a height of 600, each row is 20 px, so y = 300 + 5 = 305, a quarter
        // into the row just below the middle; x is 1.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, index.getHeight() * (0.5f + 0.25f / 30), 0));
        // The letter touched is shown in a custom toast whose view holds TextView_msg.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.TextView_msg);
        assertEquals("W", shown.getText().toString());
    }

    @Test
    public void searchFollowsAndUnfollows() throws Throwable {
        doctor("13877100021", "朱医生");
        doctor("13877100022", "秦医生");
        Device device = contacts("13877100022").tap("Nav_right_icon_default").tap("Btn_search_user").waitMs(500);
        // The waits after typing and after tapping let the results and the follow reply arrive
        // before the next check.
        device.type("EditText_search", "朱医生").waitMs(2000).tap("关注").waitMs(2000);
        assertTrue(device.shows("已关注"));
        // Back on the list, the user just followed now shows.
        device.back().waitMs(2000);
        assertTrue(device.shows("朱医生"));
        device.tap("Nav_right_icon_default").tap("Btn_search_user").waitMs(500);
        // Tapping the followed label again unfollows, so the label goes away.
        device.type("EditText_search", "朱医生").waitMs(2000).tap("已关注").waitMs(2000);
        assertFalse(device.shows("已关注"));
        // a search that finds no one empties the list
        device.type("EditText_search", "没有这位医生").waitMs(2000);
        assertFalse(device.shows("朱医生"));
        device.back().waitMs(2000);
        // The unfollow also reached the list.
        assertFalse(device.shows("朱医生"));
    }

    @Test
    public void myGroupsHideConsultationTeams() throws Throwable {
        // the data file's doctor is in the consultation team of order 50001
        team(login("13800000001"), "心内科交流");
        // A new device logs in, so the tab is opened from scratch with the new group in place.
        Device device = new Device().loginWithPassword("13800000001", "abc123").tap("Tab_3").waitMs(1500);
        device.tap("Btn_know").waitMs(1000).tap("群聊").waitMs(2000);
        assertTrue(device.shows("心内科交流"));
        assertFalse(device.shows("豆豆的咨询"));
        device.tap("心内科交流").waitMs(2000);
        assertEquals(SessionActivity.class, device.activity().getClass());
        assertEquals("心内科交流", device.activity().getTitle());
    }
}
