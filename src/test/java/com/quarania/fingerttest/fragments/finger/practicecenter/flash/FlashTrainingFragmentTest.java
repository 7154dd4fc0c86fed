/*
 * Tests the flash-dodge practice screen at position 287. swipe builds a down, move and up gesture
 * from the arena's centre with MotionEvent.obtain and sends it to the root view. One test waits
 * for the skill circle, swipes straight away from it, and expects a perfect dodge, one of ten done
 * and a profile click total of 5. The other covers a false start, a timeout, giving up, and the
 * endless mode, where a false start ends the run.
 */
package com.quarania.fingerttest.fragments.finger.practicecenter.flash;

import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.profile.ProfileDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashTrainingFragmentTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A swipe from the middle of the arena by (dx, dy). */
    private static void swipe(View arena, float dx, float dy) {
        int[] at = new int[2];
        arena.getLocationInWindow(at);
        // Adds half the arena's size to its window position to get the centre in window
        // coordinates, which the root view expects.
        float x = at[0] + arena.getWidth() / 2f;
        float y = at[1] + arena.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The move lands halfway along: for dx = 100 and dy = 0 the points are x, x + 50 and x +
        // 100.
        float[][] points = {{x, y}, {x + dx / 2, y + dy / 2}, {x + dx, y + dy}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All three events share one time.
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], points[i][0], points[i][1], 0);
            arena.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        AppTest.idle();
    }

    @Test
    public void aFlashAwayFromTheSkillDodgesIt() {
        Activity a = openPosition(287);
        assertEquals("准备就绪", text(a, R.id.tv_main_title));
        tap(a.findViewById(R.id.btn_start));
        assertEquals("集中注意力", text(a, R.id.tv_main_title));
        assertEquals("0/10", text(a, R.id.tv_dash_val3));
        View aoe = a.findViewById(R.id.aoe_circle);
        // the skill comes 1.5 to 4 s later
        for (int ms = 0; ms < 4000 && aoe.getVisibility() != View.VISIBLE; ms += 50) {
            AppTest.idle(50);
        }
        assertEquals(View.VISIBLE, aoe.getVisibility());
        // straight away from the skill's centre, at once (within 300 ms): PERFECT
        double d = Math.hypot(aoe.getTranslationX(), aoe.getTranslationY());
        // Dividing the circle's translation by its length d gives a unit vector, which is negated
        // and scaled to 100 px; a translation of (30, 40) gives d = 50 and a swipe of (-60, -80).
        swipe(a.findViewById(R.id.flash_container), (float) (-aoe.getTranslationX() / d * 100), (float) (-aoe.getTranslationY() / d * 100));
        String feedback = text(a, R.id.tv_float_feedback);
        assertTrue(feedback, feedback.startsWith("✨ PERFECT! "));
        assertEquals("1/10", text(a, R.id.tv_dash_val3));
        // After this one dodge, the profile's total clicks is 5.
        assertEquals(5, ProfileDataUtil.getTotalClicks(a));
    }

    @Test
    public void falseStartsTimeoutsAndTheEndlessMode() {
        Activity a = openPosition(287);
        View arena = a.findViewById(R.id.flash_container);
        tap(a.findViewById(R.id.btn_start));
        // a touch before the skill is a false start; the round starts again
        tap(arena);
        assertEquals("抢跑犯规", text(a, R.id.tv_main_title));
        // After 1.5 s the round starts again.
        AppTest.idle(1500);
        assertEquals("集中注意力", text(a, R.id.tv_main_title));
        // standing still until the skill goes off counts the full limit
        AppTest.idle(4000 + 1000);
        assertEquals("原地等死 💀", text(a, R.id.tv_float_feedback));
        // The timeout is recorded as 1000 ms.
        assertEquals("1000ms", text(a, R.id.tv_dash_val1));
        assertEquals("1/10", text(a, R.id.tv_dash_val3));
        // Giving up shows a summary with the average of the single 1000 ms result and its F grade.
        tap(a.findViewById(R.id.btn_exit_dash));
        assertEquals("主动放弃结算", text(a, R.id.tv_overlay_title));
        assertEquals("模式: 经典 10次特训\n\n平均反应时: 1000 ms\n\n段位评价: 💀 树懒附体 (F)", text(a, R.id.tv_overlay_content));
        tap(a.findViewById(R.id.btn_overlay_close));

        // endless: a false start ends the run
        tap(a.findViewById(R.id.btn_settings));
        // The endless mode is picked from the settings panel, and the settings label shows it.
        tap(a.findViewById(R.id.btn_mode_endless));
        assertEquals("💀 死斗无尽 · 极限 ▾", text(a, R.id.btn_settings));
        tap(a.findViewById(R.id.btn_start));
        tap(arena);
        // In endless mode the false start opens the end overlay instead of restarting the round.
        assertEquals("抢跑犯规！死斗终结", text(a, R.id.tv_overlay_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_overlay).getVisibility());
    }
}
