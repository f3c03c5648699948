/*
 * Checks WechatShare against the sharing API, which logs each request under the WXApi tag as a
 * "sent" line with its scene, object type and thumbnail size. The test parses those lines into a
 * compact form and compares them with the expected sends. It then checks that empty text and a
 * missing image are refused, the latter with a toast.
 */
package com.alterel.share.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.alterel.lite_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {
    /**
     * Fills a bitmap with seeded random pixels, giving the same image each run; noise compresses
     * poorly, so thumbnails made from it press against the size limit.
     */
    private static Bitmap noise(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bmp.setPixel(x, y, random.nextInt());
            }
        }
        return bmp;
    }

    @Test
    public void sharesTextImageAndPageToChatOrTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WechatShare share = WechatShare.getInstance(app);
        File image = new File(app.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        noise(600, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        assertTrue(share.shareTextToSession("hello"));
        assertTrue(share.shareTextToTimeline("hello"));
        assertTrue(share.shareImage(image.getPath(), 2));
        assertTrue(share.shareWebpage("http://127.0.0.1/page", 1, "Title", "Text", noise(400, 400)));
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXApi")) {
            if (item.msg.startsWith("sent ")) {
                // The groups are the scene digit, the object type word and the thumbnail byte
                // count.
                Matcher m = Pattern.compile("scene=(\\d) (\\w+):.* thumb=(\\d+)").matcher(item.msg);
                assertTrue(item.msg, m.find());
                int thumb = Integer.parseInt(m.group(3));
                sent.add(m.group(1) + m.group(2) + (thumb > 32 * 1024 ? " too big" : thumb > 0 ? " thumb" : ""));
            }
        }
        // The image call with 2 goes out as scene 1 and the web page with 1 as scene 0. Both carry
        // a thumbnail, and neither may exceed 32 KiB.
        assertEquals(List.of("0text", "1text", "1image thumb", "0webpage thumb"), sent);

        assertFalse(share.shareTextToSession(""));
        // A missing file is refused and shows the failure tip as a toast.
        assertFalse(share.shareImageToSession(new File(app.getCacheDir(), "none.png").getPath()));
        assertEquals(app.getString(R.string.share_image_to_wechat_failed_tips), ShadowToast.getTextOfLatestToast());
    }
}
