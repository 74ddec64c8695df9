/*
 * Covers sign-in from the guide: as a guest, by SMS code and by password, plus the refusals along
 * the way. Each test starts a new Device and walks the same path first: wait out the welcome
 * screen, swipe the guide twice, then tap a guide button. Success is shown by the current activity
 * becoming MainActivity. Refusals are checked through the latest toast text. The seeded accounts
 * 13800000001 and 13800000002 are expected to carry the names shown on the profile tab.
 */
package com.zenraren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenraren.app.Device;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.LoginActivity;

import org.junit.Test;

import java.io.IOException;

/** Jobs 3-5: guest, SMS code and password sign-in, and the rules they check. */
public class LoginTest extends AccountTest {
    /**
     * Shared path to LoginActivity, taken the way a first-time user reaches it from the guide.
     */
    private static Device loginScreen() throws IOException {
        return new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_login");
    }

    @Test
    public void guestFromGuideSeesTheAppNotLoggedIn() throws IOException {
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_experience").waitMs(3000);
        assertEquals(MainActivity.class, d.activity().getClass());
        assertTrue(d.tap("Tab_4").waitMs(500).shows("未登录"));
    }

    @Test
    public void smsCodeLoginOpensMainScreen() throws IOException {
        Device d = loginScreen().type("EditText_phoneNum", "13800000002").tap("Btn_get_vcode").waitMs(1500);
        assertTrue(d.shows("秒后重新获取"));
        d.type("EditText_vcode", Device.sms("13800000002")).tap("Btn_login").waitMs(3000);
        assertEquals(MainActivity.class, d.activity().getClass());
        assertTrue(d.tap("Tab_4").waitMs(1500).shows("李华"));
    }

    @Test
    public void passwordLoginOpensMainScreen() throws IOException {
        Device d = new Device().loginWithPassword("13800000001", "abc123");
        assertEquals(MainActivity.class, d.activity().getClass());
        assertTrue(d.tap("Tab_4").waitMs(1500).shows("王明"));
    }

    @Test
    public void badPhoneWrongCodeAndBadOrWrongPasswordAreRefused() throws IOException {
        Device d = loginScreen().type("EditText_phoneNum", "2380000000").tap("Btn_get_vcode");
        assertEquals("手机号格式不正确", toast());
        d.type("EditText_phoneNum", "13800000002").tap("Btn_get_vcode").waitMs(1500);
        // Builds a four-digit code that always differs from the real one, for example 1234 gives
        // "1235" and 9999 wraps to "0000".
        String wrong = String.format("%04d", (Integer.parseInt(Device.sms("13800000002")) + 1) % 10000);
        d.type("EditText_vcode", wrong).tap("Btn_login").waitMs(2000);
        assertEquals("验证码错误", toast());

        // Switches to password mode; the space makes the password fail the 6-15 letters-or-digits
        // rule, and the toast is checked with no wait.
        d.tap("RelativeLayout_login_password").type("EditText_password", "abc 123").tap("Btn_login");
        assertEquals("密码应为6-15位字母或数字", toast());
        d.type("EditText_password", "abc1234").tap("Btn_login").waitMs(2000);
        // A well-formed but wrong password is refused with a generic phone-or-password message,
        // and the user stays on LoginActivity.
        assertEquals("手机号或密码错误", toast());
        assertEquals(LoginActivity.class, d.activity().getClass());
    }
}
