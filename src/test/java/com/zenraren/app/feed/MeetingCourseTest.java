package com.zenraren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.meet.MeetDataDetailActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.activity.meet.MeetVideoDetailActivity;
import com.zenraren.app.view.BannerLayout;
import com.zenraren.app.widget.video.VideoView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MeetingCourseTest extends FeedBaseTest {

    // job 19: a meeting is favourited, talked about in its chat room, and signed up for on its web page
    @Test
    public void meetingIsFavouritedDiscussedAndSignedUpFor() throws Throwable {
        Device d = login(doctor("杨医生")[0]).swipe("left").swipe("left").tap("全国儿科学术年会").waitMs(2000);
        assertEquals(MeetDetailActivity.class, d.activity().getClass());
        d.tap("Nav_right_icon").waitMs(1500);
        ImageView favourite = (ImageView) d.activity().findViewById(R.id.Nav_right_icon);
        assertEquals(R.drawable.favorite_icon, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        d.tap("讨论").waitMs(700).type("editTextMessage", "杨医生来了").tap("send_button").waitMs(1500);
        assertTrue(d.shows("杨医生来了"));
        // back first closes the emoticon panel
        d.tap("emoji_button").back();
        assertEquals(MeetDetailActivity.class, d.activity().getClass());
        assertFalse(d.shows("emoticon_grid"));
        d.tap("会议详情").waitMs(700).tap("报名参会").waitMs(500);
        assertEquals(InnerWebActivity.class, d.activity().getClass());
        assertEquals("http://app.example/h5/meeting/signup.html?id=40004", d.activity().getIntent().getStringExtra("KEY_WEB_URL"));
    }

    // The title bar's back leaves the meeting's chat room
    @Test
    public void navigationBackLeavesTheChatRoom() throws Throwable {
        String[] me = doctor("严医生");
        Device d = login(me[0]).swipe("left").swipe("left").tap("全国儿科学术年会").waitMs(2000);
        assertTrue(roomMembers().contains(me[2]));
        d.tap("Nav_back_icon").waitMs(1000);
        assertFalse(roomMembers().contains(me[2]));
    }

    private static Set<Object> roomMembers() throws Exception {
        Set<Object> members = new HashSet<>();
        for (Object room : ((Map<?, ?>) field(field(field(Device.backend(), "mState"), "mIm"), "mRooms")).values()) {
            members.addAll((Set<?>) field(room, "members"));
        }
        return members;
    }

    // An ended meeting takes no sign-up, and a guest is told to log in instead of joining the discussion
    @Test
    public void endedMeetingHasNoSignUpAndGuestsNoDiscussion() throws Throwable {
        Device d = new Device().waitMs(3500).swipe("left").swipe("left").tap("Btn_experience").waitMs(3000);
        d.swipe("left").swipe("left").reveal("新生儿复苏培训班").tap("新生儿复苏培训班").waitMs(2000);
        assertFalse(d.shows("报名参会"));
        assertTrue(d.tap("讨论").waitMs(700).shows("登录并通过认证后即可参与讨论"));
    }

    // job 20: a meeting video plays once the mobile-network warning is confirmed, and takes comments
    @Test
    public void meetingVideoPlaysAndTakesComments() throws Throwable {
        Device d = openVideo(login(doctor("朱医生")[0]));
        d.tap("确定").waitMs(500);
        assertTrue(((VideoView) d.activity().findViewById(R.id.VideoView)).mVideo.isPlaying());
        assertTrue(d.shows("期待年会！"));
        send(d, R.id.EditText_comment, "朱医生看过了");
        assertTrue(d.shows("朱医生看过了"));
    }

    // Declining the mobile-network warning leaves the video
    @Test
    public void declinedVideoCloses() throws Throwable {
        Device d = openVideo(login("13800000002"));
        d.tap("取消").waitMs(500);
        assertEquals(MeetDetailActivity.class, d.activity().getClass());
    }

    // job 21: a meeting document opens with its title and content
    @Test
    public void meetingDocumentShowsItsContent() throws Throwable {
        Device d = login("13800000002").swipe("left").swipe("left").tap("全国儿科学术年会").waitMs(2000);
        d.tap("资料").waitMs(700).tap("会议日程").waitMs(500);
        assertEquals(MeetDataDetailActivity.class, d.activity().getClass());
        assertEquals("会议日程", text(d, R.id.Nav_title_txt));
        assertTrue(d.screen().contains("第一天：开幕式、主题报告"));
    }

    // job 22: a live course plays from the live point, has its open discussion and shows its teacher
    @Test
    public void liveCoursePlaysAndShowsDiscussionAndTeacher() throws Throwable {
        Device d = login(doctor("秦医生")[0]).swipe("left").swipe("left").swipe("left");
        d.tap("儿童哮喘的规范化管理").waitMs(2500);
        VideoView video = (VideoView) d.activity().findViewById(R.id.VideoView);
        // nothing plays on the mobile network until the warning is confirmed
        assertFalse(video.mVideo.isPlaying());
        d.tap("确定").waitMs(500);
        assertTrue(video.mVideo.isPlaying());
        assertTrue(d.shows("直播中"));
        assertTrue(video.getPosition() >= 600 * 1000);
        assertTrue(d.shows("王明"));
        assertTrue(d.screen().contains("北京儿童医院儿内科主任医师"));
        assertTrue(d.tap("讨论").waitMs(700).shows("send_button"));
    }

    // A course not begun shows its posters and plays nothing
    @Test
    public void upcomingCourseShowsPosters() throws Throwable {
        Device d = login("13800000002").swipe("left").swipe("left").swipe("left");
        d.tap("早产儿的营养支持").waitMs(2500);
        assertFalse(d.shows("目前网络状态为非Wifi状态"));
        VideoView video = (VideoView) d.activity().findViewById(R.id.VideoView);
        assertFalse(video.mVideo.isPlaying());
        boolean posters = false;
        for (int i = 0; i < video.getChildCount(); i++) {
            View child = video.getChildAt(i);
            posters |= child instanceof BannerLayout && child.getVisibility() == View.VISIBLE;
        }
        assertTrue(posters);
    }

    private static Device openVideo(Device d) {
        d.swipe("left").swipe("left").tap("全国儿科学术年会").waitMs(2000).tap("视频").waitMs(700).tap("开幕致辞").waitMs(1500);
        assertEquals(MeetVideoDetailActivity.class, d.activity().getClass());
        return d;
    }
}
