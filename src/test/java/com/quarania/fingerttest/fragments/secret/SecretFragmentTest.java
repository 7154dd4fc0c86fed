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
import org.robolectric.shadows.ShadowLog;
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
        assertEquals(128, rv.getAdapter().getItemCount());
        withText(rv, "空字符");
        rv.scrollToPosition(65);
        AppTest.idle();
        withText(rv, "01000001");
        withText(rv, "0X41");
        rv.scrollToPosition(127);
        AppTest.idle();
        withText(rv, "0X7F");
    }

    @Test
    public void lzwEncodesATextAndDecodesItBack() {
        Activity a = openPosition(237);
        String input = "TOBEORNOTTOBEORTOBEORNOT 你好你好";
        ((EditText) a.findViewById(R.id.et_left)).setText(input);
        tap(a.findViewById(R.id.btn_encode));
        String result = text(a, R.id.tv_result);
        // 37 UTF-8 bytes; the repeats become dictionary codes above 255
        assertTrue(result, result.startsWith("原始字节数:37\n编码后个数:26\n编码:[84, 79, 66, 69, 79, 82, 78, 79, 84, 256, 258,"));
        assertTrue(result, result.endsWith("\n解码:" + input));
        // a second run starts from a fresh dictionary
        ((EditText) a.findViewById(R.id.et_left)).setText("aaaaaaa");
        tap(a.findViewById(R.id.btn_encode));
        assertEquals("原始字节数:7\n编码后个数:4\n编码:[97, 256, 257, 97]\n解码:aaaaaaa", text(a, R.id.tv_result));
    }

    @Test
    public void byteOrderNamesThisMachinesOrder() {
        Activity a = openPosition(236);
        assertTrue(text(a, R.id.tv_content).startsWith("比特序"));
        View check = a.findViewById(R.id.btn_check2);
        // below the text: scrolled into sight as a person would
        check.requestRectangleOnScreen(new Rect(0, 0, check.getWidth(), check.getHeight()), true);
        tap(check);
        assertEquals(java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.BIG_ENDIAN ? "大端" : "小端",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void androidPositionsLoadsThePageAndReadsItsSource() {
        openPosition(255);
        AppTest.idle(20000);
        boolean read = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebDriverDemo")) {
            read |= item.msg.startsWith("11221212");
        }
        assertTrue(read);
    }

    private static File gif(int frames) throws IOException {
        File f = new File(AppTest.app().getFilesDir(), "test.gif");
        try (FileOutputStream out = new FileOutputStream(f)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.setRepeat(0);
            encoder.setDelay(100);
            encoder.start(out);
            for (int i = 0; i < frames; i++) {
                encoder.addFrame(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
            }
            encoder.finish();
        }
        return f;
    }

    @Test
    public void gifInformationReadsAPickedGif() throws IOException {
        GIFInformationActivity a = AppTest.start(GIFInformationActivity.class, new Intent(AppTest.app(), GIFInformationActivity.class));
        tap(a.findViewById(R.id.tv_choose_gif));
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreActivity.class.getName(), toPicker.getComponent().getClassName());
        RecyclerView frames = a.findViewById(R.id.rv_each_image_info);

        // a GIF87a still: one frame, no graphic control block
        File still = new File(AppTest.app().getFilesDir(), "still.gif");
        try (FileOutputStream out = new FileOutputStream(still)) {
            out.write("GIF87a".getBytes());
            out.write(new byte[]{1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                    0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B});
        }
        PhotoBean photo = new PhotoBean();
        photo.filePath = still.getAbsolutePath();
        shadowOf(a).receiveResult(toPicker, 200, new Intent().putExtra("result", photo));
        AppTest.idle();
        assertTrue(text(a, R.id.tv_gif_info).startsWith("宽度:1\n高度:1\n"));
        assertEquals(1, frames.getAdapter().getItemCount());
        String first = ((TextView) frames.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
        assertTrue(first, first.startsWith("---------------------------\n左侧偏移：0\n"));

        // an animated GIF: a looping application block and a control block per frame
        photo.filePath = gif(3).getAbsolutePath();
        shadowOf(a).receiveResult(toPicker, 200, new Intent().putExtra("result", photo));
        AppTest.idle();
        assertTrue(text(a, R.id.tv_base_info).contains("当前文件名字:test.gif\n"));
        String info = text(a, R.id.tv_gif_info);
        assertTrue(info, info.startsWith("宽度:20\n高度:10\n"));
        assertTrue(text(a, R.id.tv_gif_info2).contains("标识符:NETSCAPE"));
        assertEquals(3, frames.getAdapter().getItemCount());
        first = ((TextView) frames.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
        assertTrue(first, first.contains("delayTime:10\n") && first.contains("宽度：20\n高度：10\n"));

        // anything else is named but not parsed
        photo.filePath = new File(AppTest.app().getFilesDir(), "a.png").getAbsolutePath();
        shadowOf(a).receiveResult(toPicker, 200, new Intent().putExtra("result", photo));
        assertTrue(text(a, R.id.tv_base_info).endsWith("不是GIF文件,无法查看GIF信息"));
    }
}
