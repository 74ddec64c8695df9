/*
 * Checks the messages tab against the IM server. Each test registers fresh doctors through the
 * ImTest helpers, lets the others act through backend and IM calls, and only then signs the device
 * in as one of them to read the screen. Results are checked twice: on screen through Device, and
 * back on the server through Im_* queries such as Im_recentContacts, Im_sysMessages and
 * Im_queryTeam. Each test uses its own block of phone numbers, so one test's accounts never appear
 * in another's lists.
 */
package com.zenraren.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonElement;
import com.netease.nim.session.SessionActivity;
import com.zenraren.app.Device;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.message.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Jobs 37-39 and 61: recent conversations, system notices, verification messages, their notification. */
public class MessagesTest extends ImTest {

    /**
     * Signs in with the password ImTest.doctor registers every account with, opens Tab_2 and
     * allows two seconds for the list to load from the IM server.
     */
    private static Device messages(String phone) throws Exception {
        return new Device().loginWithPassword(phone, "abc123").tap("Tab_2").waitMs(2000);
    }

    /**
     * Publishes a card as the author, using the token in author[1]. The id from the reply map
     * comes back as a String, as the card calls below expect.
     */
    private static String cardOf(String[] author, String content) throws Throwable {
        return String.valueOf(((Map<?, ?>) call("CardController_cardPublish", author[1], 2, null, content,
                new Object[0], new Object[0])).get("id"));
    }

    /**
     * Uses one conversation of each kind, a P2P chat and a team, so that reading one can be shown
     * to leave the other unread.
     */
    @Test
    public void recentConversationOpensChatAndClearsUnread() throws Throwable {
        String[] me = doctor("13877200001", "许医生");
        String[] colleague = doctor("13877200002", "何医生");
        send(colleague, "P2P", me[0], "下午会诊请准时");
        String tid = team(colleague, "会诊群", me);
        call("Im_acceptInvite", me[1], tid, colleague[0]);
        send(colleague, "Team", tid, "病历已上传");
        // The device signs in only after both messages are sent, so the list is built from what
        // the server already holds rather than from live pushes.
        Device device = messages("13877200001");
        assertTrue(device.shows("会诊群"));
        // A team row previews its last message with the sender's name in front; the P2P row at
        // 120-121 is titled with the colleague's name.
        assertTrue(device.shows("何医生: 病历已上传"));
        assertTrue(device.shows("何医生"));
        assertTrue(device.shows("下午会诊请准时"));
        device.tap("何医生").waitMs(2000);
        assertEquals(SessionActivity.class, device.activity().getClass());
        assertTrue(device.shows("下午会诊请准时"));
        device.back().waitMs(2000);
        // the chat read is cleared, the team's stays
        for (JsonElement recent : ((JsonElement) call("Im_recentContacts", me[1])).getAsJsonArray()) {
            boolean p2p = "P2P".equals(recent.getAsJsonObject().get("sessionType").getAsString());
            // Each conversation holds exactly one message from the colleague. Opening the chat
            // takes its count from 1 to 0, and the team's count stays at 1.
            assertEquals(p2p ? 0 : 1, recent.getAsJsonObject().get("unreadCount").getAsInt());
        }
    }

    @Test
    public void systemNoticeOpensItsCard() throws Throwable {
        String[] me = doctor("13877200011", "吕医生");
        String[] colleague = doctor("13877200012", "施医生");
        // A like from the colleague on my own card is what puts a notice into my system messages.
        call("CardController_cardLike", colleague[1], cardOf(me, "今天门诊很忙"));
        Device device = messages("13877200011").tap("系统消息").waitMs(2000);
        device.tap("施医生赞了你的动态").waitMs(2000);
        assertEquals(BaseDetailActivity.class, device.activity().getClass());
        // The detail screen shows the card's author, which here is me.
        assertTrue(device.shows("吕医生"));
    }

    @Test
    public void noticesPageAndDelete() throws Throwable {
        String[] me = doctor("13877200021", "张医生");
        String[] colleague = doctor("13877200022", "孔医生");
        String card = cardOf(me, "病例讨论");
        // Twenty-one remarks, so one more than the first page holds. The assertions below imply
        // newest-first pages of 20: 意见21 down to 意见2, with 意见1 only after 查看更多.
        for (int i = 1; i <= 21; i++) {
            call("CardController_cardRemark", colleague[1], card, "意见" + i + "号", null);
        }
        Device device = messages("13877200021").tap("系统消息").waitMs(2000);
        // A long press selects the row, and Btn_submit confirms the delete.
        device.press("孔医生评论了你的动态：意见21号");
        device.tap("Btn_submit").waitMs(1000);
        assertFalse(device.shows("孔医生评论了你的动态：意见21号"));
        assertTrue(device.reveal("孔医生评论了你的动态：意见2号").shows("孔医生评论了你的动态：意见2号"));
        // Deleting a row does not pull the next notice into the first page: 意见1 is still absent
        // until 查看更多 loads it.
        assertFalse(device.reveal("孔医生评论了你的动态：意见1号").shows("孔医生评论了你的动态：意见1号"));
        device.tap("查看更多").waitMs(2000);
        assertTrue(device.reveal("孔医生评论了你的动态：意见1号").shows("孔医生评论了你的动态：意见1号"));
        device.back().tap("系统消息").waitMs(2000);
        // Reopening reloads from the server. 意见21 stays gone, so the delete was stored, and 意见20
        // now heads the list.
        assertEquals(MessageActivity.class, device.activity().getClass());
        assertTrue(device.shows("孔医生评论了你的动态：意见20号"));
        assertFalse(device.shows("孔医生评论了你的动态：意见21号"));
    }

    @Test
    public void inviteAcceptedOpensTeamChat() throws Throwable {
        String[] owner = doctor("13877200031", "曹医生");
        String[] me = doctor("13877200032", "严医生");
        String tid = team(owner, "新生儿群", me);
        // asked twice: the list shows it once
        call("Im_addMembers", owner[1], tid, "[\"" + me[0] + "\"]");
        Device device = messages("13877200032").tap("Btn_auth_message").waitMs(2000);
        assertTrue(device.shows("邀请你加入群“新生儿群”"));
        JsonElement invite = ((JsonElement) call("Im_sysMessages", me[1], 0, 20)).getAsJsonArray().get(0);
        // The time is in seconds, not milliseconds; a millisecond value would be far above
        // now/1000 and fail.
        assertTrue(invite.getAsJsonObject().get("time").getAsLong() <= System.currentTimeMillis() / 1000);
        device.tap("Btn_agree").waitMs(2000);
        assertEquals(SessionActivity.class, device.activity().getClass());
        assertEquals("新生儿群", device.activity().getTitle());
        device.back().waitMs(1000);
        // Once the one invite is answered, no verification message is left, not even the
        // duplicate.
        assertTrue(device.shows("您还没有验证消息！"));
    }

    @Test
    public void ownerAnswersJoinRequests() throws Throwable {
        String[] owner = doctor("13877200041", "华医生");
        String[] accepted = doctor("13877200042", "金医生");
        String[] refused = doctor("13877200043", "魏医生");
        String tid = team(owner, "儿保群");
        // the newest request is at the top; requests to one team count as one (the later are dropped)
        call("Im_applyJoinTeam", refused[1], team(owner, "心血管群"), "申请加入");
        call("Im_applyJoinTeam", accepted[1], tid, "申请加入");
        Device device = messages("13877200041").tap("Btn_auth_message").waitMs(2000);
        assertTrue(device.shows("申请加入群“心血管群”"));
        // The final assertions fix which row each button hit. Only 金医生 joins 儿保群, and 魏医生's system
        // messages carry RejectTeamApply.
        device.tap("Btn_refuse").waitMs(2000);
        assertTrue(device.screen().contains("您已经拒绝请求！"));
        device.tap("Btn_agree").waitMs(2000);
        assertTrue(device.screen().contains("您已经同意请求！"));
        // The IM reply is a JsonElement; its JSON text is parsed again into a Map to reach the
        // members list.
        Map<?, ?> members = new com.google.gson.Gson().fromJson(call("Im_queryTeam", owner[1], tid).toString(), Map.class);
        // Gson gives back a List, whose String.valueOf joins the items with ", " inside brackets.
        // Owner first, then the accepted applicant.
        assertEquals("[" + owner[0] + ", " + accepted[0] + "]", String.valueOf(members.get("members")));
        String rejected = call("Im_sysMessages", refused[1], 0, 20).toString();
        assertTrue(rejected, rejected.contains("RejectTeamApply"));
    }

    @Test
    public void declinesAndRejectionsNameWhoAnswered() throws Throwable {
        String[] me = doctor("13877200061", "谢医生");
        String[] invitee = doctor("13877200062", "邹医生");
        String[] owner = doctor("13877200063", "柏医生");
        call("Im_declineInvite", invitee[1], team(me, "我的群", invitee), me[0], null);
        String other = team(owner, "别人的群");
        call("Im_applyJoinTeam", me[1], other, "申请加入");
        call("Im_rejectApply", owner[1], other, me[0], null);
        Device device = messages("13877200061").tap("Btn_auth_message").waitMs(2000);
        assertTrue(device.shows("邹医生拒绝了加入群“我的群”"));
        assertTrue(device.shows("柏医生拒绝了加入群“别人的群”"));
    }

    @Test
    public void systemMessageShowsNotification() throws Throwable {
        String[] owner = doctor("13877200051", "陶医生");
        String[] me = doctor("13877200052", "姜医生");
        // The device signs in before the team exists, so the invite reaches a running app. The
        // three-second wait at 225 gives it time to post a notification.
        Device device = new Device().loginWithPassword("13877200052", "abc123");
        team(owner, "通知群", me);
        device.waitMs(3000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Only the newest notification is checked. If none was posted, shown.get(-1) throws rather
        // than failing the assertion.
        assertEquals("有来自群的消息", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
    }
}
