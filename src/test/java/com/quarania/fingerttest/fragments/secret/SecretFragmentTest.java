/*
 * Covers the hidden-entries page and four of its tools: an ASCII table, a byte-order check, an LZW
 * encoder and a GIF information viewer. Each entry is checked by the intent its tap starts. One
 * names GIFInformationActivity directly, and the others carry a position extra for
 * ActivityForOther. The GIF test writes a real animated GIF with AnimatedGifEncoder into the app's
 * files directory and returns its path as the picker result, so the viewer parses actual file
 * bytes.
 */
package com.quarania.fingerttest.fragments.secret;

import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.secret.items.gifinfo.GIFInformationActivity;
import com.quarania.fingerttest.fragments.shake.giftool.AnimatedGifEncoder;
import com.quarania.fingerttest.photos.PhotoBean;
import com.quarania.fingerttest.photos.PhotoPreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SecretFragmentTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachEntryOpensItsTool() {
        Activity a = openPosition(232);
        assertEquals("秘密入口", text(a, R.id.tv_title_mine));
        RecyclerView list = a.findViewById(R.id.rv_secret);
        tap(withText(list, "GIF信息查看器"));
        assertEquals(GIFInformationActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        // Entry names pair by index with the positions their pages must start at.
        String[] names = {"ASCII码对照表", "字节序与位序", "LZW算法测试", "安卓职位调查"};
        int[] positions = {234, 236, 237, 255};
        for (int i = 0; i < names.length; i++) {
            tap(withText(list, names[i]));
            assertEquals(positions[i], AppTest.nextStarted().getIntExtra("position", -1));
        }
    }

    @Test
    public void asciiTableListsTheCodes0To127() {
        Activity a = openPosition(234);
        RecyclerView rv = a.findViewById(R.id.rv_main);
        // One row for each code from 0 to 127.
        assertEquals(128, rv.getAdapter().getItemCount());
        withText(rv, "空字符");
        // Row 65 shows 65 as 01000001 in binary and 0X41 in hex. Row 127 shows 0X7F.
        rv.scrollToPosition(65);
        AppTest.idle();
        withText(rv, "01000001");
        withText(rv, "0X41");
        rv.scrollToPosition(127);
        AppTest.idle();
        withText(rv, "0X7F");
    }

    @Test
    public void lzwEncodesATextIntoDictionaryCodes() {
        Activity a = openPosition(237);
        ((EditText) a.findViewById(R.id.et_left)).setText("TOBEORNOTTOBEORTOBEORNOT");
        tap(a.findViewById(R.id.btn_encode));
        // repeated runs go out as the codes of the entries added above 255
        assertEquals("原始字节数:24\n编码后个数:16\n编码:[84, 79, 66, 69, 79, 82, 78, 79, 84, 256, 258, 260, 265, 259, 261, 263]",
                text(a, R.id.tv_result));
        // a second run starts from a fresh dictionary
        ((EditText) a.findViewById(R.id.et_left)).setText("aaaaaaa");
        tap(a.findViewById(R.id.btn_encode));
        // "aaaaaaa" is read as a (97, adds "aa" as 256), aa (256, adds "aaa" as 257), aaa (257),
        // then a (97), covering 1+2+3+1 = 7 bytes.
        assertEquals("原始字节数:7\n编码后个数:4\n编码:[97, 256, 257, 97]", text(a, R.id.tv_result));
    }

    @Test
    public void byteOrderNamesThisMachinesOrder() {
        Activity a = openPosition(236);
        assertTrue(text(a, R.id.tv_content).startsWith("比特序"));
        View check = a.findViewById(R.id.btn_check2);
        // below the text: scrolled into sight as a person would
        check.requestRectangleOnScreen(new Rect(0, 0, check.getWidth(), check.getHeight()), true);
        tap(check);
        // The expected toast comes from the test JVM's own native byte order.
        assertEquals(java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.BIG_ENDIAN ? "大端" : "小端",
                ShadowToast.getTextOfLatestToast());
    }

    private static File gif(int frames) throws IOException {
        // Always the same file name, which is overwritten on each call.
        File f = new File(AppTest.app().getFilesDir(), "test.gif");
        try (FileOutputStream out = new FileOutputStream(f)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            // A repeat count of 0 means loop forever and writes the looping application block.
            encoder.setRepeat(0);
            // The 100 ms delay is stored in hundredths of a second, so each frame reports
            // delayTime 10.
            encoder.setDelay(100);
            encoder.start(out);
            for (int i = 0; i < frames; i++) {
                // Each frame is a blank 20×10 bitmap, matching the width and height checked below.
                encoder.addFrame(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
            }
            // finish() writes the GIF trailer; try-with-resources then closes the stream.
            encoder.finish();
        }
        return f;
    }

    @Test
    public void gifInformationReadsAPickedGif() throws IOException {
        GIFInformationActivity a = AppTest.start(GIFInformationActivity.class, new Intent(AppTest.app(), GIFInformationActivity.class));
        tap(a.findViewById(R.id.tv_choose_gif));
        // The picker is started for a result, and its intent is reused to deliver one.
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreActivity.class.getName(), toPicker.getComponent().getClassName());
        RecyclerView frames = a.findViewById(R.id.rv_each_image_info);

        PhotoBean photo = new PhotoBean();
        // an animated GIF: a looping application block and a control block per frame
        photo.filePath = gif(3).getAbsolutePath();
        // The result goes back with code 200 and a PhotoBean under the "result" extra.
        shadowOf(a).receiveResult(toPicker, 200, new Intent().putExtra("result", photo));
        AppTest.idle();
        assertTrue(text(a, R.id.tv_base_info).contains("当前文件名字:test.gif\n"));
        String info = text(a, R.id.tv_gif_info);
        assertTrue(info, info.startsWith("宽度:20\n高度:10\n"));
        assertTrue(text(a, R.id.tv_gif_info2).contains("标识符:NETSCAPE"));
        // The frame list has one row per encoded frame.
        assertEquals(3, frames.getAdapter().getItemCount());
        // The first laid-out row belongs to frame 0.
        String first = ((TextView) frames.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
        assertTrue(first, first.contains("delayTime:10\n") && first.contains("宽度：20\n高度：10\n"));

        // anything else is named but not parsed
        photo.filePath = new File(AppTest.app().getFilesDir(), "a.png").getAbsolutePath();
        // A path named .png is reported as not a GIF without being parsed.
        shadowOf(a).receiveResult(toPicker, 200, new Intent().putExtra("result", photo));
        assertTrue(text(a, R.id.tv_base_info).endsWith("不是GIF文件,无法查看GIF信息"));
    }
}
