/*
 * Drives the shake feature under Robolectric. In the editor, an arrow template is dragged onto the
 * picture and set up through the setting screen, then handed to the preview, which saves a GIF
 * into the shake folder. Separately, GIFs written into that folder appear in the works list, where
 * they are shared, deleted and opened in the detail pager. Each activity is started on its own, so
 * results between screens are passed by hand with receiveResult. Every test starts with the public
 * pictures directory inside external storage and an empty FileProvider root cache, so shared URIs
 * resolve against that test's folders.
 */
package com.quarania.fingerttest.fragments.shake;

import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.shake.giftool.AnimatedGifEncoder;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    @Before
    public void publicPicturesInsideExternalStorage() {
        // as on a device, where the app's FileProvider shares from
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Clearing here as well as after each test means the cache starts empty even when
        // something outside this class's teardown filled it.
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots for the process; each test has its own storage folders. */
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The folder the preview saves into and the works list shows. Both tests get it through
     * FilePathUtil, so they use the same path as the app.
     */
    private static File shakeDir() {
        return new File(FilePathUtil.getShakeImageDir(AppTest.app()));
    }

    /** A finger drag from one point of the view to another, in view pixels. */
    private static void drag(View v, float x1, float y1, float x2, float y2) {
        // Events are stamped 50 ms apart: down at t, move at t+50 and up at t+100, all with t as
        // their down time.
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        // The view's offset in its window is added to each point, because the events are
        // dispatched from the root view in window coordinates.
        v.getLocationInWindow(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The up event repeats the end point, so a drag whose two points are equal acts as a plain
        // tap on that spot.
        float[][] points = {{x1, y1}, {x2, y2}, {x2, y2}};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], at[0] + points[i][0], at[1] + points[i][1], 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        AppTest.idle();
    }

    @Test
    @Config(qualifiers = "h720dp") // a phone's height: the setting page's button is at its bottom
    public void anArrowPlacedAndSetUpIsSavedAsAGif() throws Exception {
        ShakeActivity editor = AppTest.start(ShakeActivity.class, new Intent(AppTest.app(), ShakeActivity.class));
        SelectView sv = editor.findViewById(R.id.sv_main);
        // The view is drawn into a throwaway bitmap before any rectangle is read, because the test
        // relies on drawing to place the template and picture rectangles.
        sv.draw(new Canvas(Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF picture = new RectF(sv.mDescRect);
        // the horizontal template, dropped on the picture
        drag(sv, sv.editRectTop1.centerX(), sv.editRectTop1.centerY(), picture.centerX(), picture.centerY());
        assertEquals(1, sv.editItems.size());
        SelectView.EditItem arrow = sv.editItems.get(0);
        assertTrue(picture.contains(arrow.rectF));
        // one dropped off the picture is taken back
        drag(sv, sv.editRectTop2.centerX(), sv.editRectTop2.centerY(), picture.centerX(), sv.editRectTop2.centerY() + 1);
        // The second template is released one pixel below its own row, outside the picture, so the
        // item count stays at one.
        assertEquals(1, sv.editItems.size());

        // the arrow's setting icon asks for direction and speed
        drag(sv, arrow.rectF.centerX(), arrow.rectF.centerY(), arrow.rectF.centerX(), arrow.rectF.centerY());
        // The zero-length drag above selected the arrow. Redrawing updates currentRectFSetting to
        // the setting icon's position before it is touched.
        sv.draw(new Canvas(Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888)));
        AppTest.touch(sv, sv.currentRectFSetting.centerX(), sv.currentRectFSetting.centerY());
        ShadowActivity.IntentForResult toSetting = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SettingSelectViewActivity.class.getName(), toSetting.intent.getComponent().getClassName());
        // The setting screen is requested with code 5 and opens with a speed of 0.5.
        assertEquals(5, toSetting.requestCode);
        assertEquals(0.5, toSetting.intent.getDoubleExtra("speed", 0), 1e-9);
        SettingSelectViewActivity setting = AppTest.start(SettingSelectViewActivity.class, toSetting.intent);
        ((android.widget.SeekBar) setting.findViewById(R.id.sb_main2)).setProgress(45);
        ((android.widget.SeekBar) setting.findViewById(R.id.seekbar)).setProgress(2);
        tap(setting.findViewById(R.id.btn_confirm));
        ShadowActivity s = shadowOf(setting);
        // The setting activity's result is handed to the editor by hand, and the editor applies it
        // to the selected arrow: progress 45 on the first bar comes back as an angle of PI/4
        // radians, and progress 2 on the speed bar as a frequency of 0.3.
        shadowOf(editor).receiveResult(toSetting.intent, s.getResultCode(), s.getResultIntent());
        assertEquals(Math.PI / 4, arrow.angel, 1e-9);
        assertEquals(0.3, arrow.frequence, 1e-9);

        // the preview plays it and saves it as a GIF
        tap(editor.findViewById(R.id.btn_preview));
        ShadowActivity.IntentForResult toPreview = shadowOf(editor).getNextStartedActivityForResult();
        // The preview receives the edit items as a parcelable list holding the one arrow.
        ArrayList<SelectView.EditItem> sent = toPreview.intent.getParcelableArrayListExtra("data");
        assertEquals(1, sent.size());
        ShakePreViewActivity preview = AppTest.start(ShakePreViewActivity.class, toPreview.intent);
        AppTest.idle(1000);
        tap(withText(preview.getWindow().getDecorView(), "保存"));
        AppTest.await(preview::isFinishing);
        // Saving finishes the preview with result code 222 and leaves exactly one file whose first
        // six bytes are the GIF89a header.
        assertEquals(222, shadowOf(preview).getResultCode());
        File[] works = shakeDir().listFiles();
        assertEquals(1, works.length);
        assertTrue(works[0].getName().endsWith(".gif"));
        assertEquals("GIF89a", new String(Files.readAllBytes(works[0].toPath()), 0, 6, "US-ASCII"));
        // Passing 222 back to the editor finishes the editor as well.
        shadowOf(editor).receiveResult(toPreview.intent, 222, null);
        assertTrue(editor.isFinishing());
    }

    /**
     * Writes a blank one-frame 30 by 20 GIF with the app's encoder, then sets its modification
     * time so the list order is fixed. start gives the encoder its stream, and finish ends the GIF
     * before the stream is closed.
     */
    private static File work(String name, long time) throws Exception {
        File f = new File(shakeDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(out);
            encoder.addFrame(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
            encoder.finish();
        }
        f.setLastModified(time);
        return f;
    }

    @Test
    public void worksAreListedNewestFirstSharedShownAndDeleted() throws Exception {
        // The times are 1,000,000 and 2,000,000 ms after the epoch, so the later one should put
        // 2.gif on the first row.
        File older = work("1.gif", 1000000);
        File newer = work("2.gif", 2000000);
        Activity list = AppTest.openPosition(235);
        RecyclerView rv = list.findViewById(R.id.rv_main);
        assertEquals(2, rv.getChildCount());
        assertEquals("2.gif", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        // The share and delete controls stay hidden until 操作 is tapped, which turns that label
        // into 取消.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.do_operation).getVisibility());

        // 操作 shows share and delete on every work
        tap(withText(list.findViewById(R.id.ll_do_work), "操作"));
        withText(list.findViewById(R.id.ll_do_work), "取消");
        // Row 1 holds the older work, so the chooser wraps an image/gif send intent whose stream
        // ends in /1.gif.
        tap(rv.getChildAt(1).findViewById(R.id.iv_share));
        Intent chooser = AppTest.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/1.gif"));

        // deleting from the list asks first
        tap(rv.getChildAt(1).findViewById(R.id.iv_delete));
        withText(AppTest.dialog().getWindow().getDecorView(), "确认删除吗");
        // button1 is the dialog's positive button. Confirming deletes the file and drops it from
        // the adapter.
        tap(AppTest.dialog().findViewById(android.R.id.button1));
        assertFalse(older.exists());
        assertEquals(1, rv.getAdapter().getItemCount());

        // a work opens on its own page of the detail pager
        AppTest.idle();
        tap(rv.getChildAt(0).findViewById(R.id.tv_desc));
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        // The list asks ActivityForOther for screen 238, and the pager shows its single page as
        // 1/1.
        assertEquals(238, toDetail.intent.getIntExtra("position", -1));
        Activity detail = AppTest.start(ActivityForOther.class, toDetail.intent);
        assertEquals("详情 (1/1)", ((TextView) detail.findViewById(R.id.fl_main).findViewById(R.id.tv_title_mine)).getText().toString());
        tap(detail.findViewById(R.id.tv_delete));
        tap(AppTest.dialog().findViewById(android.R.id.button1));
        assertFalse(newer.exists());
        withText(detail.findViewById(R.id.vp_main), "该作品已删除");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());
        // Deleting from the detail page marks the page as deleted, hides its delete button and
        // sets result 202. Handing 202 back to the list makes it reload from the now empty folder.
        assertEquals(202, shadowOf(detail).getResultCode());
        // back on the list, which reloads from the folder
        shadowOf(list).receiveResult(toDetail.intent, 202, null);
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
