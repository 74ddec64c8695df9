/*
 * Drives the publish screens reached through the more menu and checks both what the app shows
 * after sending and what the backend stored. Each test makes its own new doctor, so accounts never
 * clash between tests. The test then uses that doctor's token, the second element of the returned
 * array, to fetch the card by the id the detail screen was opened with. Pictures are real PNG
 * files written to the application cache directory and handed to the album picker. The read helper
 * pulls back the bytes served at the stored picture URL so they can be compared byte for byte.
 */
package com.zenraren.app.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zenraren.app.Device;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

public class PublishTest extends FeedBaseTest {

    // job 24: a trend with a picture from the gallery and a mentioned colleague is published and opens
    @Test
    public void trendWithPictureAndMentionIsPublished() throws Throwable {
        String[] me = doctor("钱医生");
        // Btn_more opens the menu, and the suffix of the next button chooses the composer: 3 here
        // for a trend, 1 in the article test.
        Device d = login(me[0]).tap("Btn_more").waitMs(500).tap("Btn_more_3").waitMs(1000);
        d.type("EditText_content", "今天门诊很忙");
        // Picking a colleague and confirming with Nav_right_txt returns to the composer, whose
        // label shows a space after the at sign; the published card shows the name without one.
        d.tap("Btn_at").waitMs(1500).tap("王明").tap("Nav_right_txt").waitMs(500);
        assertEquals("@ 王明", text(d, R.id.TextView_at_users));
        // a phone photo over 512 KB, which goes up in chunks
        BufferedImage photo = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the noise, and so the file, the same on every run. Random pixels
        // hardly compress, so 600 by 400 RGB pixels (240,000 × 3 bytes, about 703 KB raw) stay
        // over 512 KB as PNG.
        Random noise = new Random(1);
        for (int i = 0; i < 600 * 400; i++) {
            // Index i walks the image row by row: i % 600 is the column and i / 600 the row, so i
            // = 601 sets pixel (1, 1).
            photo.setRGB(i % 600, i / 600, noise.nextInt());
        }
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(photo, "png", picked);
        d.tap("Btn_add_image").waitMs(300).tap("Btn_pick_from_album").waitMs(300).pick(picked.getPath());
        // The long wait gives the picked picture time to be handled before Nav_right_txt sends the
        // card.
        d.waitMs(3000).tap("Nav_right_txt").waitMs(2000);
        assertEquals("动态发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BaseDetailActivity.class, d.activity().getClass());
        // One thumbnail in the detail grid, matching the single picked picture.
        assertEquals(1, ((ViewGroup) d.activity().findViewById(R.id.GridView_imgs)).getChildCount());
        assertTrue(d.reveal("@王明").shows("@王明"));
        // the card holds the uploaded picture
        String cid = d.activity().getIntent().getStringExtra(BaseDetailActivity.KEY_ID);
        List<?> pics = (List<?>) ((Map<?, ?>) call("CardController_cardDetail", me[1], cid)).get("pic");
        // Each pic entry is itself a JSON string; Gson turns it into a map whose url entry names
        // the stored file.
        String url = (String) new Gson().fromJson((String) pics.get(0), Map.class).get("url");
        // The check compares against the file's bytes rather than the in-memory image, so it shows
        // the chunked upload kept the PNG unchanged.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), read(new URL(url).openStream()));
    }

    // A picture deleted before publishing is not published
    @Test
    public void deletedPictureIsNotPublished() throws Throwable {
        String[] me = doctor("孔医生");
        Device d = login(me[0]).tap("Btn_more").waitMs(500).tap("Btn_more_3").waitMs(1000);
        d.type("EditText_content", "两张图删一张");
        // Two small pictures are picked one after another, each with its own wait, so one is still
        // left after the delete.
        for (String name : new String[] {"first.png", "second.png"}) {
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
            d.tap("Btn_add_image").waitMs(300).tap("Btn_pick_from_album").waitMs(300).pick(picked.getPath()).waitMs(2000);
        }
        // Only the count is checked afterwards, so it does not matter which of the two pictures
        // the tap on ImageView_img opens before Btn_delete.
        d.tap("ImageView_img").waitMs(300).tap("Btn_delete").waitMs(300).tap("Nav_right_txt").waitMs(2000);
        String cid = d.activity().getIntent().getStringExtra(BaseDetailActivity.KEY_ID);
        // Two picked minus one deleted leaves one stored picture.
        assertEquals(1, ((List<?>) ((Map<?, ?>) call("CardController_cardDetail", me[1], cid)).get("pic")).size());
    }

    // An article is sent only with content and a title that is not blank
    @Test
    public void articleNeedsATitle() throws Throwable {
        Device d = login(doctor("许医生")[0]).tap("Btn_more").waitMs(500).tap("Btn_more_1").waitMs(1000);
        d.type("EditText_content", "文章正文");
        // Content alone keeps the send button disabled.
        assertFalse(d.activity().findViewById(R.id.Nav_right_txt).isEnabled());
        // Three spaces keep the button disabled, so whitespace alone does not count as a title.
        d.type("EditText_title", "   ");
        assertFalse(d.activity().findViewById(R.id.Nav_right_txt).isEnabled());
        d.type("EditText_title", "许医生的文章");
        assertTrue(d.activity().findViewById(R.id.Nav_right_txt).isEnabled());
        d.tap("Nav_right_txt").waitMs(2000);
        assertEquals("文章发布成功", ShadowToast.getTextOfLatestToast());
        // The detail screen the article opens on shows the typed title.
        assertEquals("许医生的文章", text(d, R.id.TextView_title));
    }

    /**
     * Reads through a 4 KB buffer, appending each filled part until read reports no more bytes,
     * then closes the stream and returns the whole body as one array.
     */
    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
