/*
 * Drives the profile screens as a freshly registered doctor or student. Backend calls over Hprose
 * create the needed state, such as extra accounts, follows, favourites and sign-ups, and later
 * read back what the app stored. Every account comes from doctor(), whose phone numbers come from
 * the class-wide counter, so no two registrations collide. Several tests rely on content the
 * backend already holds: 李华 in the home feed, card 40001 and course 40006. Screens are checked
 * through Device, and Robolectric shadows stand in for the dialogs, toasts, clipboard, web view
 * and activity results.
 */
package com.zenraren.app.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.session.SessionActivity;
import com.zenraren.app.AppTest;
import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.account.ReportUserActivity;
import com.zenraren.app.activity.account.SuggestActivity;
import com.zenraren.app.activity.account.UpdateIntroActivity;
import com.zenraren.app.activity.account.UserFavoriteActivity;
import com.zenraren.app.activity.account.UserInfoActivity;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.js.JSObject;
import com.zenraren.app.util.DateTimeUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import hprose.client.HproseHttpClient;

/** Jobs 26-36: profiles, follow, block, report, the profile tab and its screens. */
public class UserTest extends AppTest {
    /**
     * Counter shared by every test in the class. doctor() formats it into a phone number: 0 gives
     * "13755000000" and 21 gives "13755000021". It only grows, so each call registers a new
     * number.
     */
    private static int sNext;

    // ---- job 26: someone's page, follow / unfollow, message ----

    @Test
    public void othersPageShowsCardsFollowsAndOpensChat() throws Throwable {
        Device d = login(doctor("吴一", 0));
        openLiHua(d);
        assertTrue(d.shows("上海儿童医学中心 新生儿科"));
        assertTrue(d.reveal("今天夜班收治了三个毛细支气管炎的宝宝").shows("今天夜班收治了三个毛细支气管炎的宝宝"));
        // The fan count is read before following, so the test does not depend on how many fans 李华
        // already has.
        int fans = fans(d);
        d.tap("关注").waitMs(1500);
        // The same button toggles between 关注 and 已关注, and the fan count moves by one each way.
        assertEquals("已关注", text(d, R.id.Btn_focus));
        assertEquals(fans + 1, fans(d));
        d.tap("已关注").waitMs(1500);
        assertEquals("关注", text(d, R.id.Btn_focus));
        assertEquals(fans, fans(d));
        d.tap("发消息").waitMs(1000);
        assertEquals(SessionActivity.class, d.activity().getClass());
        assertTrue(d.shows("李华"));
    }

    @Test
    public void ownPageHasNoFollowNorMenu() throws Throwable {
        Device d = me(login(doctor("吴二", 0))).tap("我的主页").waitMs(1500);
        assertEquals(UserMainActivity.class, d.activity().getClass());
        assertTrue(d.shows("吴二"));
        // A new account has no fans, so the count line must parse to 0.
        assertEquals(0, fans(d));
        assertFalse(d.shows("Btn_focus") || d.shows("Nav_right_icon_default"));
    }

    @Test
    public void followAsksToWaitWhileCredentialsAreUnderReview() throws Throwable {
        String[] user = doctor("吴三", 0);
        Device d = me(login(user));
        // Credentials are sent again after the device signed in. The backend's review step in
        // AccountController runs only at sign-in, so this session sees the account as under
        // review.
        call("Setting_authInfo", user[1], "http://static.app-cdn.example/again");
        // The trip to the QR screen and back makes the profile tab reload and show 审核中.
        d.tap("我的二维码").waitMs(500).back().waitMs(1500);
        assertTrue(d.shows("审核中"));
        openLiHua(d);
        int fans = fans(d);
        d.tap("关注").waitMs(1500);
        assertTrue(d.shows("您的认证资料正在审核中，请耐心等待"));
        // Dismissing the notice must leave both the button and the fan count unchanged, proving no
        // follow was sent.
        d.tap("Btn_submit").waitMs(0);
        assertEquals("关注", text(d, R.id.Btn_focus));
        assertEquals(fans, fans(d));
    }

    // ---- job 27: block / unblock ----

    @Test
    public void blockAndUnblockFromThePageMenu() throws Throwable {
        String[] user = doctor("郑一", 0);
        Device d = login(user);
        openLiHua(d);
        d.tap("Nav_right_icon_default").tap("加入黑名单").waitMs(1500);
        // The blacklist is checked on the backend, not only in the menu. One entry after blocking,
        // none after unblocking at 350.
        assertEquals(1, ((List<?>) call("RelationController_blacklList", user[1])).size());
        d.tap("Nav_right_icon_default");
        assertTrue(d.shows("移出黑名单"));
        d.tap("移出黑名单").waitMs(1500);
        assertTrue(((List<?>) call("RelationController_blacklList", user[1])).isEmpty());
        assertTrue(d.tap("Nav_right_icon_default").shows("加入黑名单"));
    }

    // ---- job 28: report ----

    @Test
    public void reportNamesTheUserCountsAndCloses() throws Throwable {
        Device d = login(doctor("郑二", 0));
        openLiHua(d);
        d.tap("Nav_right_icon_default").tap("举报").waitMs(0);
        assertEquals(ReportUserActivity.class, d.activity().getClass());
        // The report screen names the reported user and starts its counter at 0 of 200 characters.
        assertTrue(d.shows("李华") && d.shows("0/200"));
        d.type("EditText_content", "发布广告");
        // "发布广告" is four characters, so the counter reads 4/200.
        assertTrue(d.shows("4/200"));
        d.tap("提交").waitMs(1500);
        // Submitting closes the report screen and returns to the page it was opened from.
        assertEquals(UserMainActivity.class, d.activity().getClass());
    }

    // ---- job 29: the profile tab ----

    @Test
    public void profileTabShowsOwnHeader() throws Throwable {
        Device d = me(login(doctor("王五", 0)));
        // 已认证 shows because the device signs in after doctor() has sent credentials, and sign-in
        // is where the backend finishes a pending review.
        assertTrue(d.shows("王五") && d.shows("已认证") && d.shows("北京儿童医院 儿内科"));
    }

    @Test
    public void guestTabSaysNotLoggedInAndGatedItemsAskToLogIn() throws Throwable {
        // Waits out the start screen, swipes past two guide pages, and enters as a guest through
        // 随便看看.
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("随便看看").waitMs(2000);
        me(d);
        assertTrue(d.shows("未登录"));
        d.tap("我的收藏").waitMs(0);
        assertTrue(d.shows("您还没有登录，请先登录"));
        // The gated screen must never have been created, not merely be hidden behind the dialog.
        assertNull(d.find(UserFavoriteActivity.class));
        d.tap("Btn_cancel");
        d.reveal("意见反馈").tap("意见反馈").waitMs(0);
        // Feedback is not gated, so a guest reaches SuggestActivity directly.
        assertEquals(SuggestActivity.class, d.activity().getClass());
    }

    // ---- job 30: avatar, sex, birthday, intro ----

    @Test
    public void editAvatarSexBirthdayAndIntro() throws Throwable {
        String[] user = doctor("冯一", 0);
        Device d = me(login(user)).tap("Item_user_main").waitMs(1500);
        d.tap("user_info_headIcon").tap("从相册选择");
        // Writes the picture before the picker returns it, and keeps its exact bytes to compare
        // against the upload.
        byte[] image = image(picture("photo.jpg"), 0xff3366cc);
        d.pick(picture("photo.jpg").getPath()).waitMs(2500);
        String icon = (String) author(user).get("icon");
        // The uploaded avatar's URL is keyed by the user's id, user[2].
        assertTrue(icon, icon.startsWith("http://static.avatar-host.example/" + user[2]));
        // Byte equality shows that a picture chosen from the album is uploaded unchanged.
        assertArrayEquals(image, download(icon));

        d.tap("Item_user_sex").scroll("down");
        d.tap("Btn_submit").waitMs(1500);
        d.tap("Item_user_age");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 2, 5);
        d.tap("button1").waitMs(1500);
        // Seconds since the epoch, in the default time zone. The backend keeps this timestamp in
        // its "age" field, while the screen shows the age that DateTimeUtil.getAge derives from
        // it.
        int birthday = (int) (new SimpleDateFormat("yyyy-MM-dd").parse("1990-03-05").getTime() / 1000);
        assertTrue(d.shows("女") && d.shows(String.valueOf(DateTimeUtil.getAge(birthday))));
        Map<?, ?> author = author(user);
        // The sex picker scrolled one step from its start must leave 1 stored on the backend and 女
        // on screen.
        assertEquals(1, author.get("sex"));
        assertEquals(birthday, author.get("age"));
        // Editing sex and birthday must not touch the avatar uploaded earlier.
        assertEquals(icon, author.get("icon"));

        d.tap("Item_user_intro").waitMs(1500).type("EditText_content", "儿童呼吸").tap("保存").waitMs(1500);
        // Saving the intro returns to the info screen. Reopening it at 417 shows the saved text.
        assertEquals(UserInfoActivity.class, d.activity().getClass());
        d.tap("Item_user_intro").waitMs(1500);
        assertTrue(d.shows("儿童呼吸"));
    }

    @Test
    public void cameraShotIsCroppedBeforeUpload() throws Throwable {
        String[] user = doctor("冯二", 0);
        Device d = me(login(user)).tap("Item_user_main").waitMs(1500);
        d.tap("user_info_headIcon").tap("拍照");
        image(picture("shot.jpg"), 0xff3366cc);
        d.pick(picture("shot.jpg").getPath()).waitMs(2500);
        // The camera shot goes to cropping first, so nothing is uploaded from the first pick.
        assertNull(author(user).get("icon"));
        // A different colour from the shot makes the two files differ. The upload can then be
        // traced to the cropped picture alone.
        byte[] image = image(picture("crop.jpg"), 0xffcc6633);
        d.pick(picture("crop.jpg").getPath()).waitMs(2500);
        assertArrayEquals(image, download((String) author(user).get("icon")));
    }

    @Test
    public void cancelledPickAndEmptyIntroChangeNothing() throws Throwable {
        String[] user = doctor("冯三", 0);
        Device d = me(login(user)).tap("Item_user_main").waitMs(1500);
        d.tap("user_info_headIcon").tap("从相册选择");
        // A cancelled pick with no data must end in the 没有找到图片 toast and no upload.
        shadowOf(d.activity()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"),
                Activity.RESULT_CANCELED, null);
        d.waitMs(1500);
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
        assertNull(author(user).get("icon"));
        // Saving an empty intro is refused with a toast, and the screen stays open.
        d.tap("Item_user_intro").waitMs(1500).tap("保存").waitMs(1000);
        assertEquals("简介不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(UpdateIntroActivity.class, d.activity().getClass());
    }

    @Test
    public void studentSeesSchoolAndMajorWithoutTitle() throws Throwable {
        Device d = me(login(doctor("褚一", 2))).tap("Item_user_main").waitMs(1500);
        assertTrue(d.shows("学校") && d.shows("专业"));
        // A student's profile (type 2) swaps the title row for school and major.
        assertFalse(d.shows("职称") || d.shows("Item_user_title"));
    }

    // ---- job 31: QR card ----

    @Test
    public void qrCardEncodesOwnLinkAndCopiesShareLink() throws Throwable {
        String[] user = doctor("卫一", 0);
        Device d = me(login(user)).tap("我的二维码").waitMs(500);
        assertTrue(d.shows("卫一") && d.shows("主治医师"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) d.activity().findViewById(R.id.ImageView_qrcode)).getDrawable())
                .getBitmap();
        // Reads every pixel row by row, with the bitmap width as the stride, into the array
        // ZXing's RGBLuminanceSource expects.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR code carries action=toUser, while the copied share link at 471 carries
        // action=showUser. Both end with the user's id.
        assertEquals("http://app.example/download?action=toUser&uid=" + user[2], new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        d.tap("Nav_right_icon_default").tap("复制链接");
        ClipboardManager clip = (ClipboardManager) d.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/download?action=showUser&uid=" + user[2],
                clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- job 32: favourites ----

    @Test
    public void favouritesListOpensTheCard() throws Throwable {
        String[] user = doctor("蒋一", 0);
        Device d = me(login(user)).tap("我的收藏").waitMs(1500);
        assertTrue(d.shows("您没有收藏任何内容!"));
        // The favourite is added through the backend while the empty list is open. Going back and
        // reopening at 483 makes the list reload.
        call("ConcernController_concernCard", user[1], "40001");
        d.back().tap("我的收藏").waitMs(1500);
        // The row must not read 刚刚 even though the favourite was added just now.
        assertFalse(d.reveal("儿童秋季腹泻的家庭护理").shows("刚刚"));
        // The card's HTML must not leak into the list as raw tags.
        assertFalse(d.shows("<p>"));
        d.tap("儿童秋季腹泻的家庭护理").waitMs(1500);
        assertEquals(BaseDetailActivity.class, d.activity().getClass());
        assertTrue(d.shows("儿童秋季腹泻的家庭护理"));
    }

    // ---- job 33: fans ----

    @Test
    public void fanIsFollowedBackFromTheList() throws Throwable {
        String[] user = doctor("沈一", 0);
        String[] fan = doctor("沈二", 0);
        // The fan follows by the user's id, user[2], which is the same id the profile page uses.
        call("ConcernController_concernUser", fan[1], user[2]);
        Device d = me(login(user)).tap("我的粉丝").waitMs(1500);
        assertTrue(d.shows("沈二"));
        d.tap("关注").waitMs(1500);
        assertTrue(d.shows("已关注"));
        d.tap("沈二").waitMs(1500);
        assertEquals(UserMainActivity.class, d.activity().getClass());
        // The fan's page now counts the user as its one fan.
        assertTrue(d.shows("已关注") && d.shows("粉丝：1"));
    }

    @Test
    public void fansListPagesOnByTwentyUntilEmpty() throws Throwable {
        String[] user = doctor("秦一", 0);
        for (int i = 0; i < 21; i++) {
            // Each iteration registers a new account, so all 21 fans are distinct.
            call("ConcernController_concernUser", doctor("秦粉" + i, 0)[1], user[2]);
        }
        Device d = me(login(user)).tap("我的粉丝").waitMs(1500);
        ListView list = (ListView) d.activity().findViewById(R.id.MainView);
        // Counts only data rows by dropping header and footer views. The first page holds 20.
        assertEquals(20, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        d.reveal("查看更多").tap("查看更多").waitMs(1500);
        assertEquals(21, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        d.reveal("查看更多").tap("查看更多").waitMs(1500);
        // The third page is empty. The count stays at 21, and 查看更多 disappears at 520, so paging
        // stops only on an empty page, not on a short one.
        assertEquals(21, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertFalse(d.reveal("查看更多").shows("查看更多"));
    }

    // ---- job 34: courses ----

    @Test
    public void myCoursesListsTheSignedCourse() throws Throwable {
        String[] user = doctor("韩一", 0);
        call("CardController_classSignUp", user[1], "40006");
        Device d = me(login(user)).reveal("我的课程").tap("我的课程").waitMs(1500);
        // A course the user signed up for through the backend is listed with its state, 正在上课.
        assertTrue(d.shows("儿童哮喘的规范化管理") && d.shows("正在上课"));
        d.tap("儿童哮喘的规范化管理").waitMs(1500);
        assertEquals(CourseDetailActivity.class, d.activity().getClass());
    }

    // ---- job 35: feedback ----

    @Test
    public void feedbackNeedsContentThenCloses() throws Throwable {
        Device d = me(login(doctor("杨一", 0))).reveal("意见反馈").tap("意见反馈");
        d.tap("提交").waitMs(1500);
        // Submitting without content shows a toast and keeps the screen open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(SuggestActivity.class, d.activity().getClass());
        d.type("EditText_content", "希望增加夜间模式").type("EditText_contact", "13700000000").tap("提交").waitMs(1500);
        assertNull(d.find(SuggestActivity.class));
        // the contact goes with it
        List<?> sent = (List<?>) field(field(Device.backend(), "mState"), "mSuggestions");
        assertEquals("13700000000", ((Map<?, ?>) sent.get(sent.size() - 1)).get("contactWay"));
    }

    // ---- job 36: expert introduction ----

    @Test
    public void expertPageCarriesTheTokenAndItsBridgeOpensInfo() throws Throwable {
        String[] user = doctor("朱一", 0);
        Device d = me(login(user)).reveal("我的介绍").tap("我的介绍").waitMs(500);
        assertEquals(InnerWebActivity.class, d.activity().getClass());
        WebView web = (WebView) d.activity().findViewById(R.id.WebView);
        // The page URL carries the user's token followed by a time parameter; only the prefix is
        // checked, because the time varies.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://app.portal.example/expert/show?token=" + user[1] + "&time="));
        JSObject app = (JSObject) shadowOf(web).getJavascriptInterface("app");
        // Calls the bridge object the page's script would call, without running any script.
        app.startUserInfoActivity();
        d.waitMs(1500);
        assertEquals(UserInfoActivity.class, d.activity().getClass());
        assertTrue(d.shows("朱一"));
        d.back();
        // After back() the web screen is on top again, and finishH5 must close it.
        app.finishH5();
        assertNull(d.waitMs(0).find(InnerWebActivity.class));
    }

    // ---- helpers ----

    /** A doctor (type 0) or student (2) registered, filled in and reviewed on the backend: {phone, token, id}. */
    private static String[] doctor(String name, int type) throws Throwable {
        // Registration uses the code the preceding sendCode issued, which Device.sms reads for
        // that phone.
        String phone = String.format("13755%06d", sNext++);
        call("AccountController_sendCode", phone);
        Map<?, ?> account = (Map<?, ?>) ((Map<?, ?>) call("AccountController_register", phone, "abc123",
                Device.sms(phone), "test", "test", "test", "720*1280")).get("account");
        String token = (String) account.get("token");
        // The type argument chooses doctor (0) or student (2), as
        // studentSeesSchoolAndMajorWithoutTitle shows. The credential URL at 579 differs for each
        // phone.
        call("Setting_fillInfo", token, name, type, null, "北京儿童医院", "儿内科", "主治医师", 0, 0);
        call("Setting_authInfo", token, "http://static.app-cdn.example/" + phone);
        // The order here is {phone, token, id}, unlike ImTest's {id, token}. Callers index
        // accordingly.
        return new String[]{phone, token, (String) account.get("id")};
    }

    /** Calls the backend as the app does; returns the reply's result (fails on an error code). */
    private static Object call(String name, Object... args) throws Throwable {
        Map<?, ?> reply = (Map<?, ?>) new HproseHttpClient(Device.backend().getUrl()).invoke(name, args);
        // Code 0 counts as success. On any other code the test fails with the function's name and
        // the backend's message.
        assertEquals(name + " " + reply.get("msg"), 0, reply.get("code"));
        return reply.get("result");
    }

    private static Map<?, ?> author(String[] user) throws Throwable {
        // Opening one's own main page is how tests read back the stored icon, sex and birthday.
        return (Map<?, ?>) ((Map<?, ?>) call("Setting_mainPage", user[1], user[2])).get("author");
    }

    private static Device login(String[] user) throws Throwable {
        return new Device().loginWithPassword(user[0], "abc123");
    }

    private static Device me(Device d) {
        return d.tap("我的").waitMs(1500);
    }

    /** 李华's page, from her card in the home feed. */
    private static void openLiHua(Device d) {
        // Scrolls the home feed until 李华 appears, then opens her page from the card.
        d.tap("首页").reveal("李华").tap("李华").waitMs(1500);
        assertEquals(UserMainActivity.class, d.activity().getClass());
    }

    private static String text(Device d, int id) {
        return ((TextView) d.activity().findViewById(id)).getText().toString();
    }

    private static int fans(Device d) {
        String text = text(d, R.id.TextView_fansCount);
        // The label reads like "粉丝：12", with a full-width colon. Everything after it, "12", is
        // parsed. Without that colon, indexOf gives -1, the whole label is parsed, and parseInt
        // throws.
        return Integer.parseInt(text.substring(text.indexOf('：') + 1));
    }

    /** A picture file on the phone. */
    private static File picture(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Writes a small picture of this colour to the file; returns its bytes. */
    private static byte[] image(File file, int colour) throws Throwable {
        // An 8×8 bitmap of one colour, saved as JPEG. The file is read back only after the stream
        // has closed, so the returned bytes are exactly what was written.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** The picture behind an image URL, loaded as the app loads it. */
    private static byte[] download(String url) throws Throwable {
        // Fetches the image over HTTP and reads it whole.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
