/*
 * Tests registration end to end: phone and code, the info step with avatar, name, hospital,
 * department and title, then the credential photo. It also tests an account made on the backend
 * that signs in to finish its info as a student. The same steps are checked for what they refuse.
 * Screens are reached through Device taps by view id or visible text. Photos come from
 * AccountTest.photo and are handed back through the gallery pick. Some results are also confirmed
 * straight from the backend with call.
 */
package com.zenraren.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenraren.app.Device;
import com.zenraren.app.activity.account.reg.Reg2AuthActivity;
import com.zenraren.app.activity.account.reg.Reg2BasicActivity;
import com.zenraren.app.activity.account.reg.Reg2CompleteActivity;
import com.zenraren.app.activity.account.reg.Reg2InfoActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

/** Jobs 7 and 8: registration, professional info and the credential photo, and the checks on the way. */
public class RegisterTest extends AccountTest {
    /** Picks the avatar: the cropping gallery writes the photo to the file the screen asked for. */
    private static Device avatar(Device d) throws IOException {
        // Opens the avatar picker and returns the same Device, so calls can keep chaining.
        return d.tap("LinearLayout_head_logo").tap("Btn_pick_from_album").pick(photo()).waitMs(2000);
    }

    @Test
    public void registrationSendsInfoAndCredentialPhotoThenWaitsForReview() throws IOException {
        String phone = newPhone();
        // The guide's register button leads to Reg2BasicActivity for phone, code and password.
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_reg");
        d.type("EditText_phoneNum", phone).tap("Btn_get_vcode").waitMs(1500);
        d.type("EditText_vcode", Device.sms(phone)).type("EditText_password", "abc123").tap("Btn_reg").waitMs(3000);
        avatar(d).type("EditText_name", "赵医生").tap("Btn_hopital").type("EditText_search", "儿童").waitMs(1500);
        d.tap("北京儿童医院").tap("Btn_department").waitMs(1500).tap("儿科").tap("儿内科");
        // Btn_title is revealed before it is tapped; the picker's submit and then Btn_next save
        // the info and move on to the credential screen.
        d.reveal("Btn_title").tap("Btn_title").tap("Btn_submit").tap("Btn_next").waitMs(2000);
        assertEquals(Reg2AuthActivity.class, d.activity().getClass());
        // Uploading before any photo is picked is refused with a toast and does not leave the
        // screen.
        d.tap("Btn_complete_upload");
        assertEquals("照片不能为空", toast());
        d.tap("ImageView_auth_img").tap("Btn_pick_from_album");
        d.pick(photo()).waitMs(2000);
        d.tap("Btn_complete_upload").waitMs(2000);
        assertEquals(Reg2CompleteActivity.class, d.activity().getClass());

        // From the completion screen to the profile tab, where the new name, the review status and
        // "hospital department" appear together.
        d.tap("Nav_right_txt").tap("Tab_4").waitMs(1500);
        assertTrue(d.shows("赵医生") && d.shows("审核中") && d.shows("北京儿童医院 儿内科"));
        // under review, publishing waits for the review
        d.tap("Btn_more").tap("Btn_more_1");
        assertTrue(d.shows("您的认证资料正在审核中，请耐心等待"));
    }

    @Test
    public void newAccountSignsInToCompleteInfoAsStudent() throws IOException {
        String phone = newPhone();
        // A bare registration with no info, so signing in with the password opens Reg2InfoActivity
        // instead of the main screen.
        Map<String, Object> account = register(phone);
        Device d = new Device().loginWithPassword(phone, "abc123");
        assertEquals(Reg2InfoActivity.class, d.activity().getClass());
        // the user picks a hospital, then turns the wheel to the third identity, which drops it
        avatar(d).type("EditText_name", "钱同学").tap("Btn_hopital").type("EditText_search", "儿童").waitMs(1500);
        d.tap("北京儿童医院").tap("Btn_status").scroll("down").scroll("down").tap("Btn_submit").tap("Btn_next");
        // Once the identity is a student, the school becomes required.
        assertEquals("学校不能为空", toast());
        d.tap("Btn_school").type("EditText_search", "医科").waitMs(1500).tap("重庆医科大学");
        // The major has no list tap; the typed search text is confirmed with the nav bar's right
        // button.
        d.tap("Btn_major").type("EditText_search", "儿科学").tap("Nav_right_txt").tap("Btn_next").waitMs(2000);
        assertEquals(Reg2AuthActivity.class, d.activity().getClass());
        assertTrue(d.shows("请上传学生证照片"));
        // Reads the profile back from the backend: type 2, with the school stored in the hospital
        // field and the major in the sector field, giving "2 重庆医科大学 儿科学".
        Map<?, ?> me = (Map<?, ?>) ((Map<?, ?>) call("Setting_mainPage", account.get("token"), "")).get("author");
        assertEquals("2 重庆医科大学 儿科学", me.get("type") + " " + me.get("hospital") + " " + me.get("sector"));
    }

    @Test
    public void registrationRefusesUnreadAgreementWrongCodeAndTakenPhone() throws IOException {
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_reg").tap("Btn_check_appointment").waitMs(1500);
        // The agreement link opens a WebView whose text starts with the agreement's title.
        assertTrue(d.screen().contains("WebView WebView \"用户注册协议 欢迎使用本应用。"));
        String phone = newPhone();
        d.back().type("EditText_phoneNum", phone).tap("Btn_get_vcode").waitMs(1500);
        String wrong = String.format("%04d", (Integer.parseInt(Device.sms(phone)) + 1) % 10000);
        d.type("EditText_vcode", wrong).type("EditText_password", "abc123");
        // The first tap unticks the agreement box, so registering is refused; the second tap ticks
        // it again.
        d.tap("AgreementStateImageView_choose_appointment").tap("Btn_reg");
        assertEquals("请先阅读并同意用户协议", toast());
        d.tap("AgreementStateImageView_choose_appointment").tap("Btn_reg").waitMs(2000);
        assertEquals("验证码错误", toast());
        // The code field still holds the wrong code, yet the refusal names the taken phone, the
        // seeded 13800000001.
        d.type("EditText_phoneNum", "13800000001").tap("Btn_reg").waitMs(2000);
        assertEquals("该手机号已注册", toast());
        // None of the refusals leave the first registration screen.
        assertEquals(Reg2BasicActivity.class, d.activity().getClass());
    }

    @Test
    public void infoStepAsksForAvatarNameAndHospitalInTurn() throws IOException {
        String phone = newPhone();
        register(phone);
        // Pressing Btn_next with nothing filled shows that the checks run in order: avatar first,
        // then name, then hospital, each stopping at its own toast.
        Device d = new Device().loginWithPassword(phone, "abc123").tap("Btn_next");
        assertEquals("头像不能为空", toast());
        avatar(d).tap("Btn_next");
        assertEquals("姓名不能为空", toast());
        d.type("EditText_name", "孙医生").tap("Btn_next");
        assertEquals("医院不能为空", toast());
        assertEquals(Reg2InfoActivity.class, d.activity().getClass());
    }
}
