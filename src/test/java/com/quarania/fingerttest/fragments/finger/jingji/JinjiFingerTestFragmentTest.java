/*
 * Tests the anti-cheat path of the competitive CPS page. open dismisses the start notice, and
 * presses then go to the button through CpsPages.finger. Results are read back from the
 * SPNAME_CPS_Jingji preferences through saved, and from the last file by name in anti_cheat_logs
 * through newestLog. A varied round is scored, saved and counted in rank_stats, while same-pixel
 * presses and an injected event both leave the saved list empty and are marked in the log.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import static com.quarania.fingerttest.fragments.finger.CpsPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.CpsPages;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The competitive test keeps a round tapped by hand and voids an automated one. */
@RunWith(RobolectricTestRunner.class)
public class JinjiFingerTestFragmentTest {

    private static View open() {
        View page = CpsPages.page("竞技", JinjiFingerTestFragment.class).getView();
        View notice = AppTest.dialog().getWindow().getDecorView();
        // The notice text must be present word for word before the notice is dismissed.
        AppTest.withText(notice, "“欢迎挑战竞技模式，别费劲用连点器啦，全方位检测下它们统统失效，想赢只能靠双手！”");
        AppTest.tap(AppTest.withText(notice, "我知道了"));
        return page;
    }

    private static String saved() {
        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as "[]", the same text an empty list
        // gives.
        return AppTest.app().getSharedPreferences("SPNAME_CPS_Jingji", 0).getString("performance_CPS_Jingji", "[]");
    }

    private static String newestLog() throws Exception {
        // listFiles gives null when the folder is absent, so a round must have written at least
        // one log before this is called.
        File[] logs = new File(AppTest.app().getExternalFilesDir(null), "anti_cheat_logs").listFiles();
        // Sorts the files by name and takes the last one as the newest.
        Arrays.sort(logs);
        return new String(Files.readAllBytes(logs[logs.length - 1].toPath()), "UTF-8");
    }

    @Test
    public void roundTappedByHandIsScoredAndSaved() throws Exception {
        View page = open();
        View button = page.findViewById(R.id.btn_click);
        for (int i = 0; i < 23; i++) {
            // Varies each press: x and y step by 37 and 53 modulo 80 from 40, and the third
            // argument steps by 17 modulo 60 from 30; press 0 is at (40, 40) with 30, and press 1
            // is at (77, 93) with 47.
            CpsPages.finger(button, 40 + (i * 37) % 80, 40 + (i * 53) % 80, 30 + (i * 17) % 60);
        }
        assertEquals("23次", text(page, R.id.tv_count));
        // Once the 10 s round has passed, 23 presses over 10 s give 2.30.
        AppTest.idle(10000);

        assertEquals("2.30", text(AppTest.dialog().getWindow().getDecorView(), R.id.tv_result_value));
        JSONArray rounds = new JSONArray(saved());
        assertEquals(1, rounds.length());
        assertEquals(2.3, rounds.getJSONObject(0).getDouble("cps"), 1e-9);
        assertEquals("10秒模式", rounds.getJSONObject(0).getString("model"));
        // The total press count is kept in rank_stats as a long.
        assertEquals(23, AppTest.app().getSharedPreferences("rank_stats", 0).getLong("total_clicks", 0));
        assertTrue(newestLog().contains("Cheating Detected: false"));
    }

    @Test
    public void automatedRoundsAreVoidedAndLogged() throws Exception {
        View page = open();
        View button = page.findViewById(R.id.btn_click);
        // an auto-clicker: every press on the very same pixel
        for (int i = 0; i < 50; i++) {
            // Every press is at (80, 80) with 0 as the third argument.
            CpsPages.finger(button, 80, 80, 0);
        }
        View hint = AppTest.dialog().getWindow().getDecorView();
        android.widget.TextView message = AppTest.withText(hint, "竞技模式！得亲自点！\nNO连点器  NO辅助工具");
        // readable: its white text on a dark dialog
        android.util.TypedValue bg = new android.util.TypedValue();
        // Resolves the dialog theme's background colour so the message's contrast against it can
        // be measured.
        AppTest.dialog().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true);
        // The text must be more than 0.5 brighter in luminance than the background.
        assertTrue(android.graphics.Color.luminance(message.getCurrentTextColor()) - android.graphics.Color.luminance(bg.data) > 0.5f);
        // The button is disabled once the round is voided.
        assertFalse(button.isEnabled());
        assertTrue(newestLog().contains("Cheating Detected: true"));
        assertTrue(newestLog().contains("硬指标：坐标完美重复"));
        // Nothing is saved even after the round time has passed.
        AppTest.idle(10000);
        assertEquals("[]", saved());

        AppTest.tap(AppTest.withText(hint, "确定"));
        // Reset puts the button label and the count back to their start values.
        AppTest.tap(page.findViewById(R.id.btn_reset));
        assertEquals("挑战", text(page, R.id.btn_click));
        assertEquals("0次", text(page, R.id.tv_count));

        // an injected tap, not from the touchscreen: voided on the spot, not even counted
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Built directly with MotionEvent.obtain and sent to the root view, without going
            // through CpsPages.finger.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, at[0] + 10, at[1] + 10, 0);
            button.getRootView().dispatchTouchEvent(e);
            // Each obtained event is recycled after it is dispatched.
            e.recycle();
        }
        AppTest.idle();
        // A dialog with a confirm button is showing.
        AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "确定");
        assertEquals("0次", text(page, R.id.tv_count));
        assertTrue(newestLog().contains("检测到非触摸屏事件源"));
        AppTest.idle(10000);
        assertEquals("[]", saved());
        // Neither voided round added anything to total_clicks.
        assertEquals(0, AppTest.app().getSharedPreferences("rank_stats", 0).getLong("total_clicks", 0));
    }
}
