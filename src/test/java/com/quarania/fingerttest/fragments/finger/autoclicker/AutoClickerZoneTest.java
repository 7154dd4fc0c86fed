package com.quarania.fingerttest.fragments.finger.autoclicker;

import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoClickerZoneTest {

    /** The page, with frames that take no time, so a clicker's intervals stay exact. */
    private static Activity open() {
        AppTest.consent();
        Activity a = AppTest.openPosition(293);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A clicker on the target: one touch, then the given pause, for each interval in turn. */
    private static void clicks(Activity a, int count, int... intervals) {
        View target = a.findViewById(R.id.view_click_target);
        for (int i = 0; i < count; i++) {
            tap(target);
            idle(intervals[i % intervals.length]);
        }
    }

    @Test
    public void clicksAtASteadyIntervalGradeAsTheCodeSays() {
        Activity a = open();
        assertEquals("连点器测试", text(a, R.id.tv_title_mine));
        tap(a.findViewById(R.id.tv_duration_10));
        assertEquals("10.0", text(a, R.id.tv_hud_time));

        // 10 clicks a second for the whole 10 s: every interval 100 ms, so the spread (cv) is 0.
        clicks(a, 100, 100);
        idle(200);
        assertEquals("S", text(a, R.id.tv_result_grade));
        assertEquals("10.00", text(a, R.id.tv_result_avg_cps));
        assertTrue(text(a, R.id.tv_result_metrics).startsWith("峰值 10 CPS（最佳 1 秒滑窗）\n点击 100 次  ·  用时 10.0 秒\n平均间隔 100.00 ms  ·  抖动 ±0.00 ms"));

        // The grade follows the spread of the intervals: cv 0.03 is A, 0.05 B, 0.1 C, 0.2 D.
        String[] grades = {"A", "B", "C", "D"};
        int[][] patterns = {{97, 103}, {95, 105}, {90, 110}, {80, 120}};
        for (int i = 0; i < grades.length; i++) {
            tap(a.findViewById(R.id.btn_test_again));
            clicks(a, 100, patterns[i]);
            idle(200);
            assertEquals(grades[i], text(a, R.id.tv_result_grade));
        }

        // The store page of the clicker app (not installed here).
        tap(a.findViewById(R.id.tv_clicker_link));
        Intent store = nextStarted();
        assertEquals("market://details?id=com.qdqs.ldqds", store.getDataString());

        // History lists every run, newest first.
        tap(a.findViewById(R.id.btn_test_again));
        tap(a.findViewById(R.id.tv_history_toggle));
        String[] runs = text(a, R.id.tv_history_list).split("\n");
        assertEquals(5, runs.length);
        assertTrue(runs[0], runs[0].endsWith("10 秒  ·  10.00 CPS  ·  D 级"));
        assertTrue(runs[4], runs[4].endsWith("10 秒  ·  10.00 CPS  ·  S 级"));
    }

    @Test
    public void aShortOrSparseRunIsNotGraded() {
        Activity a = open();
        // Stopped before 3 s: not counted at all.
        clicks(a, 20, 100);
        tap(a.findViewById(R.id.btn_stop_test));
        assertEquals("不足 3 秒，本次不计成绩", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(a, R.id.tv_hud_clicks));
        assertEquals(0, AutoClickerHistoryStore.load(a).size());

        // Four clicks in a 30 s run are too few for a grade.
        clicks(a, 4, 1000);
        idle(30_000);
        assertEquals("D", text(a, R.id.tv_result_grade));
        assertEquals("点击太少，测了个寂寞，检查下连点器有没有对准靶区", text(a, R.id.tv_result_comment));
        assertEquals(1, AutoClickerHistoryStore.load(a).size());
    }
}
