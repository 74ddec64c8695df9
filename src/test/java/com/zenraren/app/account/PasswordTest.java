/*
 * Tests resetting a forgotten password and changing it in settings, both confirmed by an SMS code.
 * Each test makes a fresh phone number and creates the account straight on the backend. doctor()
 * is used where the test signs in afterwards, because a bare register() account lands on the info
 * step instead of MainActivity. The tests read Device.sms to get the code the backend sent.
 * Refusals are checked through the latest toast.
 */
package com.zenraren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.FindPasswordActivity;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.activity.account.set.SetActivity;

import org.junit.Test;

import java.io.IOException;

/** Jobs 6 and 11: a forgotten password reset and a password change, both by SMS code. */
public class PasswordTest extends AccountTest {
    /**
     * Opens the reset screen from the guide's login button, fills the phone and asks for a code,
     * waiting 1500 ms for it to be sent.
     */
    private static Device findPassword(String phone) throws IOException {
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_login").tap("Btn_find_password");
        return d.type("EditText_phoneNum", phone).tap("Btn_get_vcode").waitMs(1500);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws IOException {
        String phone = newPhone();
        // The account gets filled-in info so the later password sign-in reaches MainActivity.
        doctor(phone, "周医生");
        Device d = findPassword(phone).type("EditText_vcode", Device.sms(phone)).type("EditText_password", "new789");
        d.tap("Btn_next").waitMs(2000);
        assertEquals("密码重置成功", toast());
        assertEquals(LoginActivity.class, d.activity().getClass());
        d.tap("RelativeLayout_login_password").type("EditText_phoneNum", phone).type("EditText_password", "new789");
        d.tap("Btn_login").waitMs(3000);
        assertEquals(MainActivity.class, d.activity().getClass());
    }

    @Test
    public void resetRefusesWrongCodeBadPasswordAndUnknownPhone() throws IOException {
        String phone = newPhone();
        register(phone);
        Device d = findPassword(phone);
        // Same wrong-code construction as in the login test: real code plus one, mod 10000, padded
        // to four digits.
        String wrong = String.format("%04d", (Integer.parseInt(Device.sms(phone)) + 1) % 10000);
        d.type("EditText_vcode", wrong).type("EditText_password", "new789").tap("Btn_next").waitMs(2000);
        assertEquals("验证码错误", toast());
        // The right code now, but the underscore breaks the letters-or-digits rule, so the form is
        // refused before any wait.
        d.type("EditText_vcode", Device.sms(phone)).type("EditText_password", "new_789").tap("Btn_next");
        assertEquals("密码应为6-15位字母或数字", toast());
        // newPhone is unique per test run, so this number has never been registered, though it can
        // still receive a code.
        String unknown = newPhone();
        // the code button waits out its countdown: the user comes back to the screen for another phone
        d.back().tap("Btn_find_password").type("EditText_phoneNum", unknown).tap("Btn_get_vcode").waitMs(1500);
        d.type("EditText_vcode", Device.sms(unknown)).type("EditText_password", "new789").tap("Btn_next").waitMs(2000);
        assertEquals("该手机号未注册", toast());
        assertEquals(FindPasswordActivity.class, d.activity().getClass());
    }

    @Test
    public void passwordIsChangedInSettingsBySmsCode() throws IOException {
        String phone = newPhone();
        doctor(phone, "吴医生");
        Device d = new Device().loginWithPassword(phone, "abc123").tap("Tab_4").tap("Nav_right_txt").tap("Item_set_password");
        // The phone field is locked to the signed-in account's number, so the code goes to that
        // phone.
        assertFalse(d.activity().findViewById(R.id.EditText_phoneNum).isEnabled());
        d.tap("Btn_get_vcode").waitMs(1500).type("EditText_vcode", Device.sms(phone)).type("EditText_password", "new456");
        d.tap("Btn_next").waitMs(2000);
        assertEquals("密码设置成功", toast());
        assertEquals(SetActivity.class, d.activity().getClass());
        // call throws if the reply code is not 0, so the test fails unless the backend accepts the
        // new password.
        call("AccountController_login", phone, "new456", "1"); // the new password signs in
    }
}
