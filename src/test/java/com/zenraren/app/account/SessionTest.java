/*
 * UI tests for how the app routes a user at start and how account status gates actions. Each test
 * drives the app through a Device (waits, swipes, taps, restarts) against a backend, and prepares
 * accounts and messages with the inherited helpers. The splash, guide and login tests rely on
 * restart carrying saved state into a new Device, so a second start can take a different route
 * than the first.
 */
package com.zenraren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.activity.account.reg.Reg2InfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

/** Jobs 1, 2, 9 and 60 (splash routing, first-run guide, forced re-login, app initialisation) and the status gate of actions. */
public class SessionTest extends AccountTest {
    @Test
    public void guideShowsOnceThenTheSplashOpensLogin() throws IOException {
        // The 3500 ms wait outlasts the splash. Btn_reg is not on the first guide page; two left
        // swipes bring it into view.
        Device d = new Device().waitMs(3500);
        assertFalse(d.shows("Btn_reg"));
        d.swipe("left").swipe("left").tap("Btn_reg").tap("Nav_back_icon").waitMs(1500);
        // back from a registration begun in the guide opens the main screen, whose first call without
        // a session brings up the login screen over it
        assertNotNull(d.find(MainActivity.class));
        assertEquals(LoginActivity.class, d.activity().getClass());
        // The restarted app has already shown the guide once, so after the splash it goes straight
        // to login.
        d = restart(d).waitMs(3500);
        assertEquals(LoginActivity.class, d.activity().getClass());
    }

    @Test
    public void backOnTheSplashLeavesTheApp() throws IOException {
        // Back is pressed at 1000 ms, still inside the splash that the other tests wait 3500 ms to
        // pass. After 3000 ms more, no activity is left.
        Device d = new Device().waitMs(1000).back().waitMs(3000);
        assertNull(d.activity());
    }

    @Test
    public void signedInRestartOpensMainScreenWithSavedAccountAndChat() throws IOException {
        Map<String, Object> me = doctor(newPhone(), "蒋医生");
        Device d = restart(new Device().loginWithPassword((String) me.get("phone"), "abc123")).waitMs(3500);
        assertEquals(MainActivity.class, d.activity().getClass());
        // The tip is hidden before any message arrives, so the later true can only come from the
        // new message, received with no tap.
        assertFalse(d.shows("TextView_message_tip"));
        message(register(newPhone()), (String) me.get("id"), "你好");
        d.waitMs(4000);
        assertTrue(d.shows("TextView_message_tip"));
        assertTrue(d.tap("Tab_4").waitMs(1500).shows("蒋医生"));
    }

    @Test
    public void sessionUnknownToServerOpensLoginWithoutBack() throws IOException {
        Device d = new Device().loginWithPassword("13800000002", "abc123");
        // the server no longer knows the saved session
        ZenraRenApp.token = "expired";
        // Tab_4 makes a call with the rejected token, and that call is what raises the login
        // screen.
        d.tap("Tab_4").waitMs(2000);
        assertEquals(LoginActivity.class, d.activity().getClass());
        // With the back icon gone, the user cannot return to screens that need the dropped
        // session.
        assertEquals(View.GONE, d.activity().findViewById(R.id.Nav_back_icon).getVisibility());
    }

    @Test
    public void gatedActionsAskGuestsToLogInAndNewUsersToCompleteInfo() throws IOException {
        String phone = newPhone();
        register(phone);
        RuntimeEnvironment.setQualifiers("+h640dp"); // the login screen's guest button fits a taller phone
        // Registered but not signed in: the guide pages lead to login, and Btn_experience enters
        // without a session.
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_login").tap("Btn_experience").waitMs(3000);
        // Btn_more then Btn_more_1 is the gated action. The status check runs when it is tapped.
        d.tap("Btn_more").tap("Btn_more_1");
        assertTrue(d.shows("您还没有登录，请先登录"));
        // Btn_submit on the guest prompt opens login, and the password layout is chosen before
        // typing.
        d.tap("Btn_submit").tap("RelativeLayout_login_password").type("EditText_phoneNum", phone);
        d.type("EditText_password", "abc123").tap("Btn_login").waitMs(3000);
        // The account has no profile info yet, so login lands on the info step instead of the main
        // screen.
        assertEquals(Reg2InfoActivity.class, d.activity().getClass());
        // Skipping the info step leaves the status incomplete, so the same gated action now asks
        // for the info. Its submit leads back to Reg2InfoActivity.
        d.tap("Btn_skip").tap("Btn_more").tap("Btn_more_1");
        assertTrue(d.shows("您的资料尚未完善，请先完善资料"));
        d.tap("Btn_submit");
        assertEquals(Reg2InfoActivity.class, d.activity().getClass());
        // once the info is sent for review, the same screen's gate says so
        ZenraRenApp.account.setStatus(2);
        d.back().tap("Btn_more").tap("Btn_more_1");
        assertTrue(d.shows("您的认证资料正在审核中，请耐心等待"));
        d.tap("Btn_submit");
        // For the status under review, the prompt's submit just returns to the main screen.
        assertEquals(MainActivity.class, d.activity().getClass());
    }
}
