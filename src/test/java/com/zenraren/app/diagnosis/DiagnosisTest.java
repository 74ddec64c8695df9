/*
 * UI tests of the consultation mode: the guide that opens the service, the dashboard, patient
 * lists and details, the QR card, the order chat and do-not-disturb. The order tests share one
 * backend order. Sorting by name runs job51, job52 and job64 in that order, after the two tests
 * whose names begin with c and d. Each order test acts only when the order is still in the state
 * it needs, so each also passes alone. consult and orderChat chain login, the Home entry and the
 * order's chat into the Device that each test starts from.
 */
package com.zenraren.app.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.team.DiagnosisTeamMessageActivity;
import com.zenraren.app.AppTest;
import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.activity.diagnosis.DiagnosisContactsGroupActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisGuideActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisInfoActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisMainActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisPatientDetailActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisQrcodeActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.IOException;

import hprose.client.HproseHttpClient;

/**
 * The consultation mode. Order 50001 of 13800000001 is shared backend state that only moves forward
 * (waiting, consulting, ended): the order tests take it on from where they find it, in the order of
 * its life when the class runs whole.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DiagnosisTest extends AppTest {

    /** The doctor, logged in, in the consultation mode (or on its guide) entered from Home. */
    private static Device consult(String phone) throws IOException {
        // RelativeLayout_diagnosis_tip on Home is the entry. A doctor who has opened the service
        // lands on the dashboard, and one who has not lands on the guide.
        return new Device().loginWithPassword(phone, "abc123").tap("RelativeLayout_diagnosis_tip").waitMs(2000);
    }

    /** Opens order 50001's team chat from the dashboard's order list. */
    private static Device openOrder(Device d) {
        // reveal scrolls the order list until the row is in view, so the tap by its text can reach
        // it.
        d.reveal("TextView_patient_name").tap("刘女士 (豆豆)").waitMs(3000);
        assertEquals(DiagnosisTeamMessageActivity.class, d.activity().getClass());
        return d;
    }

    /** Order 50001's chat with its request row in sight. */
    private static Device orderChat() throws IOException {
        // The request row holding the agree button is scrolled into view so tests can read and tap
        // it.
        return openOrder(consult("13800000001")).reveal("Btn_diagnosis_agree");
    }

    private static String text(Device d, int id) {
        return ((TextView) d.activity().findViewById(id)).getText().toString();
    }

    @Test
    public void job47_doctorOpensTheServiceThroughTheGuide() throws IOException {
        // 13800000002 has not opened the service yet, so the entry shows the guide. Three left
        // swipes reach its last page.
        Device d = consult("13800000002");
        assertEquals(DiagnosisGuideActivity.class, d.activity().getClass());
        d.swipe("left").swipe("left").swipe("left").tap("《随诊协议》").waitMs(500);
        WebView protocol = (WebView) d.activity().findViewById(R.id.WebView);
        // The shadow reports the URL the WebView was asked to load, without any page being
        // fetched.
        assertEquals("http://app.example/h5/diagnose/protocol.html", shadowOf(protocol).getLastLoadedUrl());
        d.back();
        // Until the agreement box is ticked, the open button stays disabled.
        assertFalse(d.activity().findViewById(R.id.Btn_reg).isEnabled());
        d.tap("AgreementStateImageView_choose_appointment").tap("开通随诊").waitMs(2000);
        assertEquals(DiagnosisMainActivity.class, d.activity().getClass());
        assertEquals("李华", text(d, R.id.TextView_doctor_name));
        // A doctor who has just opened the service has no patients.
        assertEquals("0", text(d, R.id.TextView_patients_number));
    }

    @Test
    public void job48_dashboardShowsTheDoctorAndOpensAnOrder() throws IOException {
        Device d = consult("13800000001");
        assertEquals(DiagnosisMainActivity.class, d.activity().getClass());
        assertEquals("王明", text(d, R.id.TextView_doctor_name));
        // 13800000001 has one patient, the parent of order 50001.
        assertEquals("1", text(d, R.id.TextView_patients_number));
        assertTrue(openOrder(d).shows("豆豆的咨询"));
    }

    @Test
    public void job49_patientListGroupsParentsByLetter() throws IOException {
        Device d = consult("13800000001").tap("患者").waitMs(2000);
        // 刘女士 is filed under the group letter L.
        assertEquals("L", text(d, R.id.TextView_item_groupName));
        assertTrue(d.shows("刘女士"));
        // kept for the next visit, which shows it before the reply
        assertEquals("刘女士", AppCache.getInstance(d.activity()).getConcernParent(ZenraRenApp.uid).get(0).getName());
    }

    @Test
    public void job50_patientDetailShowsKidsCasesAndKeepsTheBabyNick() throws IOException {
        Device d = consult("13800000001").tap("患者").waitMs(2000).tap("刘女士").waitMs(2000);
        assertEquals(DiagnosisPatientDetailActivity.class, d.activity().getClass());
        assertEquals("13900000001", text(d, R.id.TextView_diagnosis_patient_phone));
        assertEquals("豆豆", text(d, R.id.TextView_baby_name));
        assertTrue(d.shows("孩子发烧两天"));
        // The nick is typed with spaces around it and saved trimmed: " 小豆 " becomes "小豆".
        // Reopening the detail shows the saved nick.
        d.tap("设置备注").type("EditText_baby_nick", " 小豆 ").tap("保存").waitMs(500);
        assertEquals("小豆", text(d, R.id.TextView_baby_name));
        d.back().tap("刘女士").waitMs(2000);
        assertEquals("小豆", text(d, R.id.TextView_baby_name));
        // A case row opens that case's team chat.
        d.tap("孩子发烧两天").waitMs(3000);
        assertEquals(DiagnosisTeamMessageActivity.class, d.activity().getClass());
    }

    @Test
    public void job51_doctorAcceptsTheRequestInItsChatRow() throws IOException {
        Device d = orderChat();
        assertTrue(d.shows("豆豆  男  "));
        TextView agree = (TextView) d.activity().findViewById(R.id.Btn_diagnosis_agree);
        // The agree button is enabled only while the order is still waiting. If an earlier test
        // accepted it, the tap is skipped and the checks below hold either way.
        if (agree.isEnabled()) {
            d.tap("接受咨询").waitMs(3000);
        }
        assertEquals("已接受咨询", agree.getText().toString());
        // Once accepted, the ignore button is disabled and no ignored label appears.
        assertFalse(d.activity().findViewById(R.id.Btn_diagnosis_unagree).isEnabled());
        assertFalse(d.shows("已忽略"));
        // Tapping the info bar shows the patient's details.
        assertTrue(d.tap("LinearLayout_infos").waitMs(1000).shows("(豆豆)  男"));
    }

    @Test
    public void job52_doctorFinishesTheConsultation() throws IOException {
        Device d = orderChat();
        // The order is accepted first if still waiting, so 结束问诊 can appear. If the order has
        // already ended, that button is absent and the finish step is skipped.
        if (d.activity().findViewById(R.id.Btn_diagnosis_agree).isEnabled()) {
            d.tap("接受咨询").waitMs(3000);
        }
        if (d.shows("结束问诊")) {
            // The input bar is shown while the consultation is running and hidden once it has
            // ended.
            assertTrue(d.activity().findViewById(R.id.input_bar).isShown());
            d.tap("结束问诊").waitMs(3000);
        }
        assertTrue(d.shows("本次问诊已结束"));
        assertFalse(d.shows("结束问诊"));
        assertFalse(d.activity().findViewById(R.id.input_bar).isShown());
    }

    @Test
    public void job53_qrCardShowsTheDoctorAndItsCode() throws IOException {
        Device d = consult("13800000001").tap("+").waitMs(500).tap("我的二维码").waitMs(1000);
        assertEquals(DiagnosisQrcodeActivity.class, d.activity().getClass());
        // The score and the counts come from the backend's data for this doctor: 1 patient and 2
        // fans in the format shown.
        assertEquals("4.9", text(d, R.id.TextView_doctor_score));
        assertEquals("患者: 1 丨 粉丝: 2", text(d, R.id.TextView_number));
        // The QR code view ends up holding a bitmap drawable.
        assertTrue(((ImageView) d.activity().findViewById(R.id.ImageView_qrcode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void job54_patientGroupsListTheConsultationTeams() throws IOException {
        Device d = consult("13800000001").tap("+").waitMs(500).tap("患者群").waitMs(2000);
        assertEquals(DiagnosisContactsGroupActivity.class, d.activity().getClass());
        d.tap("豆豆的咨询").waitMs(3000);
        assertEquals(DiagnosisTeamMessageActivity.class, d.activity().getClass());
    }

    @Test
    public void job55_infoPageExplainsTheService() throws IOException {
        Device d = consult("13800000001").tap("+").waitMs(500).tap("随诊引导").waitMs(1000);
        assertEquals(DiagnosisInfoActivity.class, d.activity().getClass());
        assertTrue(d.shows("开通在线问诊后"));
    }

    @Test
    public void job64_orderChangedElsewhereReachesTheOpenChat() throws IOException {
        Device d = orderChat();
        // the doctor answers and closes the order on another device
        HproseHttpClient other = new HproseHttpClient(Device.backend().getUrl());
        try {
            other.invoke("DiagnoseController_orderAnswer", new Object[]{ZenraRenApp.getToken(), "50001", 1});
            other.invoke("DiagnoseController_orderComplete", new Object[]{ZenraRenApp.getToken(), "50001"});
        } catch (Throwable e) {
            // invoke declares Throwable, so any failure is rethrown as a test failure.
            throw new AssertionError(e);
        }
        // The 4000 ms wait gives the change time to reach the already open chat without any tap.
        d.waitMs(4000);
        assertTrue(d.shows("本次问诊已结束"));
        assertFalse(d.shows("结束问诊"));
        // Step 3 of the progress row turns to the blue colour resource once the order has ended.
        assertEquals(d.activity().getResources().getColor(R.color.diagnosis_bule_color),
                ((TextView) d.activity().findViewById(R.id.TextView_diagnosis_step_03)).getCurrentTextColor());
    }

    @Test
    public void consultationTeamOpensInTheConsultationChatFromTheMessageTab() throws IOException {
        Device d = consult("13800000001").tap("消息").waitMs(2000).tap("豆豆的咨询").waitMs(3000);
        assertEquals(DiagnosisTeamMessageActivity.class, d.activity().getClass());
    }

    @Test
    public void doNotDisturbSwitchesNotificationsOffAndOn() throws IOException {
        Device d = consult("13800000001").tap("更多").tap("开启免打扰");
        // The do-not-disturb icon shows only while the mode is on, and the menu entry switches it.
        assertTrue(d.activity().findViewById(R.id.ImageView_disturb_statu).isShown());
        d.tap("更多").tap("关闭免打扰");
        assertFalse(d.activity().findViewById(R.id.ImageView_disturb_statu).isShown());
    }

    @Test
    public void unverifiedUserHasNoConsultationEntry() throws IOException {
        // 13800000003 is not verified: Home has the recommend tab but no consultation entry.
        Device d = new Device().loginWithPassword("13800000003", "abc123");
        assertTrue(d.shows("推荐"));
        assertFalse(d.shows("问诊"));
    }
}
