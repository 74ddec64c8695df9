package com.zenraren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFeedTest extends FeedBaseTest {

    // job 14: each tab lists its own kind of card; pulling the list down brings what was published since
    @Test
    public void tabsListTheirCardsAndAPullRefreshes() throws Throwable {
        String[] other = doctor("孙医生");
        post(other[1], 2, null, "孙医生的动态");
        post(other[1], 3, "孙医生的病例", "病例内容");
        Device d = login("13800000001");
        assertTrue(d.swipe("left").shows("孙医生的动态"));
        assertTrue(d.swipe("left").shows("全国儿科学术年会"));
        assertTrue(d.swipe("left").shows("儿童哮喘的规范化管理"));
        assertTrue(d.swipe("left").shows("孙医生的病例"));
        post(other[1], 3, "又一个病例", "病例内容");
        d.pull().waitMs(1500);
        assertTrue(d.shows("又一个病例"));
    }

    // Pages go on from the first refresh's time: a card published after it waits for the next refresh,
    // and an empty page ends the load-more
    @Test
    public void loadMoreGoesOnFromTheRefreshUntilAnEmptyPage() throws Throwable {
        String[] other = doctor("周医生");
        for (int i = 0; i <= 20; i++) {
            post(other[1], 3, "周医生的病例" + (char) ('A' + i), "病例内容");
        }
        Device d = login("13800000001").swipe("left").swipe("left").swipe("left").swipe("left");
        post(other[1], 3, "更新的病例", "病例内容");
        d.reveal("查看更多").tap("查看更多").waitMs(1500);
        assertTrue(d.reveal("周医生的病例A").shows("周医生的病例A"));
        assertFalse(d.reveal("更新的病例").shows("更新的病例"));
        d.reveal("查看更多").tap("查看更多").waitMs(1500);
        assertFalse(d.reveal("查看更多").shows("查看更多"));
    }

    // job 15: a banner opens its card (here a meeting) or, for gotoType 2, its web page
    @Test
    public void bannerOpensItsMeetingOrWebPage() throws Throwable {
        Device d = login("13800000001");
        d.touch(d.activity().findViewById(R.id.Banner), 0).waitMs(1500);
        assertEquals(MeetDetailActivity.class, d.activity().getClass());
        d.back();
        for (int i = 0; i < 30 && !d.shows("儿童疫苗接种指南"); i++) {
            d.waitMs(500);
        }
        d.waitMs(1000);
        d.touch(d.activity().findViewById(R.id.Banner), 0);
        assertEquals(InnerWebActivity.class, d.activity().getClass());
        assertEquals("http://app.example/h5/topic/vaccine.html", d.activity().getIntent().getStringExtra("KEY_WEB_URL"));
    }

    // job 18: the heart on a list row likes the card once; the liker's name shows under it
    @Test
    public void likeFromTheListCountsOnce() throws Throwable {
        String[] other = doctor("吴医生");
        post(other[1], 2, null, "吴医生的动态");
        Device d = login(doctor("郑医生")[0]);
        d.reveal("Btn_praise").tap("Btn_praise").waitMs(1500);
        assertEquals("1", text(d, R.id.TextView_praiseNum));
        assertTrue(d.shows("郑医生"));
        ShadowToast.reset();
        d.tap("Btn_praise").waitMs(1500);
        assertEquals("1", text(d, R.id.TextView_praiseNum));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    // A guest is asked to log in instead of liking
    @Test
    public void guestIsAskedToLogInToLike() throws Throwable {
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_experience").waitMs(3000);
        d.reveal("Btn_praise").tap("Btn_praise").waitMs(500);
        assertTrue(d.shows("您还没有登录，请先登录"));
        d.tap("Btn_submit").waitMs(500);
        assertEquals(LoginActivity.class, d.activity().getClass());
    }

    // job 23: the reminder of an upcoming course is set from the course list
    @Test
    public void courseReminderIsSetFromTheList() throws Throwable {
        Device d = login(doctor("冯医生")[0]).swipe("left").swipe("left").swipe("left");
        d.reveal("课前提醒").tap("课前提醒").waitMs(1500);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.shows("已设置"));
        assertFalse(d.shows("课前提醒"));
    }
}
