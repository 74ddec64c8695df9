/*
 * Covers groups: creating one from the more menu, finding one by id and applying, the group info
 * pages, and sending and receiving in a team chat. Backend state is set up and checked through
 * call with a doctor's token, so checks on the screen are matched by checks on what the server
 * stored or delivered. The team id returned by the helper is typed into search and compared with
 * labels and the copied link. The chat helper opens a team from my groups after passing the
 * contacts guide, for tests that start in the chat screen.
 */
package com.zenraren.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonElement;
import com.netease.nim.session.SessionActivity;
import com.zenraren.app.Device;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.activity.contacts.GroupQrcodeActivity;
import com.zenraren.app.activity.contacts.JoinGroupActivity;
import com.zenraren.app.activity.contacts.SearchGroupActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Jobs 43-46: creating, finding and joining groups, group info, the team chat. */
public class GroupsTest extends ImTest {

    /** The team's chat on the device of phone, opened from my groups. */
    private static Device chat(String phone, String team) throws Exception {
        Device device = new Device().loginWithPassword(phone, "abc123").tap("Tab_3").waitMs(1500);
        // Btn_know dismisses the first-visit guide, then the group list tab is opened and the team
        // is tapped by its name.
        return device.tap("Btn_know").waitMs(1000).tap("群聊").waitMs(2000).tap(team).waitMs(2000);
    }

    @Test
    public void createGroupOpensItsChat() throws Throwable {
        String[] me = doctor("13877300001", "邹医生");
        Device device = new Device().loginWithPassword("13877300001", "abc123").tap("Btn_more").tap("建群").waitMs(500);
        // A name without an introduction is refused first; clearing the name while filling the
        // introduction is refused next; only both together create the group.
        device.type("EditText_name", "哮喘讨论组").tap("Btn_create");
        assertTrue(device.screen().contains("群简介不能为空"));
        device.type("EditText_name", "").type("EditText_introduce", "儿童哮喘病例").tap("Btn_create");
        assertTrue(device.screen().contains("群名称不能为空"));
        device.type("EditText_name", "哮喘讨论组").tap("Btn_create").waitMs(2000);
        // A new group opens straight into its chat, titled with its name.
        assertEquals(SessionActivity.class, device.activity().getClass());
        assertEquals("哮喘讨论组", device.activity().getTitle());
        // The introduction is checked in the backend's team list for my token, since the chat
        // shows only the name.
        assertTrue(call("Im_queryTeamList", me[1]).toString().contains("儿童哮喘病例"));
    }

    @Test
    public void searchGroupAndApply() throws Throwable {
        String[] owner = doctor("13877300011", "喻医生");
        doctor("13877300012", "柏医生");
        // The owner's team id is kept so the applicant can search for it by number.
        String tid = team(owner, "儿保群");
        Device device = new Device().loginWithPassword("13877300012", "abc123").tap("Tab_3").waitMs(1500);
        device.tap("Btn_know").waitMs(1000).tap("Nav_right_icon_default").tap("Btn_search_group").waitMs(500);
        device.type("EditText_id", tid).tap("Btn_search").waitMs(2000);
        assertEquals(JoinGroupActivity.class, device.activity().getClass());
        assertTrue(device.shows("儿保群"));
        assertTrue(device.shows("群号：" + tid));
        device.tap("申请加入").waitMs(2000);
        assertTrue(device.screen().contains("请耐心等待审核！"));
        // The join request arrives among the owner's system messages.
        assertTrue(call("Im_sysMessages", owner[1], 0, 20).toString().contains("ApplyJoinTeam"));
    }

    @Test
    public void searchGroupBranches() throws Throwable {
        String[] owner = doctor("13877300021", "水医生");
        String[] me = doctor("13877300022", "窦医生");
        String other = team(owner, "新生儿群");
        String mine = team(me, "我的群");
        Device device = new Device().loginWithPassword("13877300022", "abc123").tap("Tab_3").waitMs(1500);
        device.tap("Btn_know").waitMs(1000).tap("Nav_right_icon_default").tap("Btn_search_group").waitMs(500);
        // An empty id field is refused before any search result appears.
        device.tap("Btn_search");
        assertTrue(device.screen().contains("群ID不能为空"));
        // A number that matches no team gives the not-found message.
        device.type("EditText_id", "999999").tap("Btn_search").waitMs(2000);
        assertTrue(device.screen().contains("没有搜索到群组！"));
        device.type("EditText_id", mine).tap("Btn_search").waitMs(2000);
        assertTrue(device.screen().contains("您已经在该群中！"));
        assertEquals("我的群", device.activity().getTitle());
        // Back returns to search with the field still holding the other id, and the first apply
        // goes through.
        device.back().type("EditText_id", other).tap("Btn_search").waitMs(2000).tap("申请加入").waitMs(2000);
        // Searching the same id again and applying a second time is answered with the
        // already-applied message, and the screen stays on search.
        device.tap("Btn_search").waitMs(2000).tap("申请加入").waitMs(2000);
        assertTrue(device.screen().contains("你已经提交申请，请耐心等待审核！"));
        assertEquals(SearchGroupActivity.class, device.activity().getClass());
    }

    @Test
    public void groupInfoShowsQrMembersAndInvites() throws Throwable {
        String[] me = doctor("13877300031", "章医生");
        String[] friend = doctor("13877300032", "云医生");
        call("ConcernController_concernUser", me[1], friend[0]);
        String tid = team(me, "儿科读书会");
        Device device = chat("13877300031", "儿科读书会").tap("群资料").waitMs(2000);
        assertTrue(device.shows("群号: " + tid));
        // Only the owner is a member so far, so the count reads one.
        assertTrue(device.shows("1人"));
        assertTrue(device.shows("儿科读书会的简介"));
        device.tap("群二维码").waitMs(2000);
        assertEquals(GroupQrcodeActivity.class, device.activity().getClass());
        device.tap("Nav_right_icon_default").tap("复制链接").waitMs(500);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is rebuilt from the team id given as groupId.
        assertEquals("http://app.example/download?action=showGroup&groupId=" + tid, clip.getPrimaryClip().getItemAt(0).getText());
        // Tapping a member opens that user's profile.
        device.back().tap("群成员").waitMs(2000).tap("章医生").waitMs(1000);
        assertEquals(UserMainActivity.class, device.activity().getClass());
        // Two backs return to group info, whose + lists followed users to invite; the friend is
        // listed because of the follow made above.
        device.back().back().tap("+").waitMs(2000).tap("云医生").tap("确定").waitMs(2000);
        assertTrue(device.screen().contains("邀请已发送，等待对方同意"));
        // The invite reaches the friend as a system message.
        assertTrue(call("Im_sysMessages", friend[1], 0, 20).toString().contains("TeamInvite"));
    }

    @Test
    public void teamChatSendsAndReceives() throws Throwable {
        String[] me = doctor("13877300041", "苏医生");
        String[] friend = doctor("13877300042", "潘医生");
        // The friend is passed as an invitee and accepts on the backend before the chat opens, so
        // both are members when messages flow.
        String tid = team(me, "病例讨论群", friend);
        call("Im_acceptInvite", friend[1], tid, me[0]);
        Device device = chat("13877300041", "病例讨论群");
        device.type("editTextMessage", "今晚讨论一个川崎病病例").tap("send_button").waitMs(2000);
        // The friend's token reads the team's messages, and the first one returned must be the one
        // the device just sent.
        JsonElement seen = (JsonElement) call("Im_queryMessages", friend[1], tid, "Team", null, 0, 0, 1);
        assertEquals("今晚讨论一个川崎病病例", seen.getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
        // The friend's message is sent from the backend, and the wait lets the device receive it
        // and show the sender's name beside it.
        send(friend, "Team", tid, "好的，我准备资料");
        device.waitMs(3000);
        assertTrue(device.shows("好的，我准备资料"));
        assertTrue(device.shows("潘医生"));
    }
}
