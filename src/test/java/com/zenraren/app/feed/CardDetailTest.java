/*
 * UI tests of a feed card's detail screen and of sharing: likes, comments and replies, favourites,
 * follows, comment paging, share links, the picture browser and reading time. Each test posts its
 * cards through the backend with post, which returns the card id, and then signs in with login.
 * Share results are read from the last map in OnekeyShare.SHARED, and reading time from the
 * backend's own state.
 */
package com.zenraren.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.ImageBrowserActivity;
import com.zenraren.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class CardDetailTest extends FeedBaseTest {

    // job 16: like, comment, reply, favourite and follow on a card's detail; the list row follows
    @Test
    public void detailLikesCommentsRepliesFavouritesAndFollows() throws Throwable {
        // Of the array that doctor returns, [0] is passed to login, [1] is passed to post and
        // call, and [2] appears as uid in the user's share link.
        String[] author = doctor("陈医生");
        post(author[1], 2, null, "陈医生的动态");
        Device d = login(doctor("褚医生")[0]).tap("陈医生的动态").waitMs(1500);
        assertEquals(BaseDetailActivity.class, d.activity().getClass());
        // The card text is shown in the detail's WebView.
        assertTrue(d.screen().contains("WebView WebView \"陈医生的动态\""));
        d.reveal("Btn_praise").tap("Btn_praise").waitMs(1500);
        // One like gives a count of 1 and lists the liker's name.
        assertEquals("1", text(d, R.id.TextView_praiseNum));
        assertTrue(d.shows("褚医生"));
        send(d, R.id.EditText_comment, "写得好");
        // Tapping a comment puts "@name " into the input. Sending that text with more added makes
        // the reply.
        d.reveal("写得好").tap("写得好");
        assertEquals("@褚医生 ", text(d, R.id.EditText_comment));
        send(d, R.id.EditText_comment, text(d, R.id.EditText_comment) + "补充一句");
        assertTrue(d.reveal("@褚医生 补充一句").shows("@褚医生 补充一句"));
        d.tap("Nav_right_icon").waitMs(1500);
        ImageView favourite = (ImageView) d.activity().findViewById(R.id.Nav_right_icon);
        // After the tap, the favourite icon is built from the favorite_icon resource.
        assertEquals(R.drawable.favorite_icon, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        d.reveal("Btn_focus").tap("Btn_focus").waitMs(1500);
        assertEquals("已关注", text(d, R.id.Btn_focus));
        d.back();
        assertEquals(MainActivity.class, d.activity().getClass());
        assertTrue(d.reveal("@褚医生 补充一句").shows("@褚医生 补充一句"));
        // Back in the list, the row shows the reply and counts 2 comments: the comment and the
        // reply.
        assertEquals("2", text(d, R.id.TextView_commentNum));
    }

    // Comments beyond the first page are read page by page from page 2
    @Test
    public void moreCommentsLoadFromTheSecondPage() throws Throwable {
        String[] author = doctor("卫医生");
        String cid = post(author[1], 2, null, "卫医生的动态");
        // i runs from 0 through 20, giving 21 comments. The check looks for 第0条, the first one
        // posted, only after 查看更多 has loaded more.
        for (int i = 0; i <= 20; i++) {
            call("CardController_cardRemark", author[1], cid, "第" + i + "条评论", null);
        }
        Device d = login("13800000002").tap("卫医生的动态").waitMs(1500);
        d.reveal("查看更多").tap("查看更多").waitMs(1500);
        assertTrue(d.reveal("第0条评论").shows("第0条评论"));
    }

    // job 17: a card shares the link the server makes for it to a platform, or copies it
    @Test
    public void cardIsSharedOrCopied() throws Throwable {
        String cid = post(doctor("蒋医生")[1], 2, null, "蒋医生的动态");
        Device d = login("13800000002").tap("蒋医生的动态").waitMs(1500);
        // The share sheet's 微信好友 records the platform, the card text and a link with the card id.
        d.tap("Nav_right_icon_default").tap("微信好友").waitMs(1500);
        Map<String, Object> shared = lastShared();
        assertEquals("Wechat", shared.get("platform"));
        assertEquals("蒋医生的动态", shared.get("text"));
        assertEquals("http://app.example/download?action=showCard&cid=" + cid, shared.get("url"));
        d.tap("Nav_right_icon_default").tap("复制链接").waitMs(1500);
        ClipboardManager clip = (ClipboardManager) d.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制链接 puts the same link on the clipboard and shows a toast.
        assertEquals(shared.get("url"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    // A user shares their own page and a group its join page, both made on the phone
    @Test
    public void userAndGroupShareTheirOwnLinks() throws Throwable {
        String[] me = doctor("何医生");
        // The user's QR page on Tab_4 shares a link built from the user's uid.
        Device d = login(me[0]).tap("Tab_4").waitMs(1500).tap("Item_my_qrcode").waitMs(1000);
        d.tap("Nav_right_icon_default").tap("QQ好友").waitMs(500);
        assertEquals("QQ", lastShared().get("platform"));
        assertEquals("http://app.example/download?action=showUser&uid=" + me[2], lastShared().get("url"));
        d.back().tap("Btn_more").waitMs(500).tap("Btn_more_4").waitMs(1000);
        // A new group is created here, so its share data below comes from that group.
        d.type("EditText_name", "何医生的群").type("EditText_introduce", "讨论儿科").tap("Btn_create").waitMs(3000);
        d.tap("群资料").waitMs(1500).tap("群二维码").waitMs(1500);
        d.tap("Nav_right_icon_default").tap("新浪微博").waitMs(500);
        assertEquals("何医生的群", lastShared().get("title"));
        assertEquals("http://static.example/avatar_team@2x.png", lastShared().get("imageUrl"));
        // The group id is not known to the test, so only the link's prefix is checked.
        assertTrue(((String) lastShared().get("url")).startsWith("http://app.example/download?action=showGroup&groupId="));
    }

    private static Map<String, Object> lastShared() {
        // Takes the last entry. With nothing shared, size() - 1 is -1 and get throws.
        return OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
    }

    // job 25: a card's picture opens full screen at its place among the card's pictures; a tap closes it
    @Test
    public void pictureOpensFullScreen() throws Throwable {
        // %d is the picture's number: the card gets p1.jpg and p2.jpg.
        String pic = "{\"url\":\"http://static.example/p%d.jpg\",\"width\":40,\"height\":30,\"type\":\"jpg\"}";
        post(doctor("沈医生")[1], 2, null, "沈医生的图片", String.format(pic, 1), String.format(pic, 2));
        Device d = login("13800000002").reveal("GridView_imgs");
        // Touching grid child 1, the second picture, opens the browser at "2/2", position 2 of 2.
        d.touch(((ViewGroup) d.activity().findViewById(R.id.GridView_imgs)).getChildAt(1), 0).waitMs(500);
        assertEquals(ImageBrowserActivity.class, d.activity().getClass());
        assertEquals("2/2", text(d, R.id.TextView_index));
        // A touch on the pager closes the browser and returns to the list.
        d.touch(d.activity().findViewById(R.id.Viewpager), 0);
        assertEquals(MainActivity.class, d.activity().getClass());
    }

    // job 62: leaving a card's detail reports the seconds spent on it
    @Test
    public void readingTimeIsReported() throws Throwable {
        String cid = post(doctor("韩医生")[1], 2, null, "韩医生的动态");
        Device d = login("13800000002").tap("韩医生的动态").waitMs(5000);
        d.back().waitMs(1500);
        // Five seconds on the detail are reported as 5 when leaving.
        assertEquals(5, readTime(cid));
    }

    // The seconds the backend summed up for a card
    private static int readTime(String cid) throws Exception {
        // Reads the backend's mState, then its mCards map keyed by card id, then that card's
        // readTime.
        Object state = field(Device.backend(), "mState");
        Object card = ((Map<?, ?>) field(state, "mCards")).get(cid);
        return (Integer) field(card, "readTime");
    }
}
