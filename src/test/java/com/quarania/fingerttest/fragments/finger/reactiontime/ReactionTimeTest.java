/*
 * Runs the three-stage reaction test opened from position 13. The stages run in order: simple with
 * 3 rounds, choice with 6, and discrimination with 9. A combined report follows and is stored only
 * on 完成. Each stimulus is awaited in 500 ms ticks, and every answer comes 250 ms after it, so each
 * stage averages 0.25 s. topColor reads the circle's fill so the right or wrong button can be
 * chosen. Later checks cover history, the description page, and the case where no choice is right.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.utils.SpUtilForReactionTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The stages time reactions with System.currentTimeMillis; instrumenting them puts that on the test
 * clock, and frames that take no time leave that clock to the test's own waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quarania.fingerttest.fragments.finger.reactiontime")
public class ReactionTimeTest {

    /**
     * Red, green, blue in this order. The index is shared with BOTTOM and with the characters of
     * "红绿蓝".
     */
    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
    /**
     * BOTTOM[topColor(a)] is the button that matches the circle's colour.
     */
    private static final int[] BOTTOM = {R.id.btn_bottom_red, R.id.btn_bottom_green, R.id.btn_bottom_blue};

    /** The page's own view (the host's hidden toolbar reuses some ids). */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(R.id.fl_main).findViewById(id)).getText().toString();
    }

    /** The stage timers tick every 500 ms; waiting in whole ticks sees a stimulus the moment it shows. */
    private static void waitFor(java.util.function.BooleanSupplier shown) {
        // At most 20 ticks of 500 ms, which is 10 s, before the final assert fails.
        for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) {
            idle(500);
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Which of red, green, blue the top circle shows, or -1. */
    private static int topColor(Activity a) {
        View top = a.findViewById(R.id.btn_top_show);
        if (!(top.getBackground() instanceof GradientDrawable)) {
            return -1;
        }
        // Compares only the default colour of the fill's ColorStateList against the three exact
        // ARGB values.
        int color = ((GradientDrawable) top.getBackground()).getColor().getDefaultColor();
        for (int i = 0; i < 3; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /** Reacts 250 ms after the stimulus, then goes on to the next round. */
    private static void react(Activity a, int button) {
        // The first 250 ms is the reaction time. The second lets the answer show before tv_dot
        // moves on to the next round.
        idle(250);
        tap(a.findViewById(button));
        idle(250);
        tap(a.findViewById(R.id.tv_dot));
    }

    private static void simpleStage(Activity a, boolean early) {
        // tv_know leaves the stage's intro and starts its rounds.
        tap(a.findViewById(R.id.tv_know));
        if (early) {
            // Tapping before the text appears counts as an early reaction and shows a hint in
            // place of a time.
            tap(a.findViewById(R.id.btn_top_show));
            assertTrue(text(a, R.id.tv_result).startsWith("出现文字再点击"));
        }
        for (int round = 0; round < 3; round++) {
            waitFor(() -> "测手速".equals(text(a, R.id.btn_top_show)));
            react(a, R.id.btn_top_show);
        }
        assertEquals("简单反应时", text(a, R.id.tv_title_mine));
        assertTrue(text(a, R.id.tv_result).startsWith("测试次数:3\n提前反应次数:" + (early ? 1 : 0)));
        // The average stays at 0.25s even with an early tap, because the penalty counts only in
        // the score.
        assertEquals("0.25s", text(a, R.id.tv_average_time));
        tap(withText(a.findViewById(R.id.fl_container), "继续"));
    }

    private static ActivityForOther startTest() {
        AppTest.consent();
        // Zero frame delay keeps frames from moving the clock, so only idle calls advance time.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
        ActivityForOther home = AppTest.openPosition(13);
        // Dismisses the dialog the page shows on opening, then starts the test, whose activity is
        // built from the captured intent.
        tap(dialog().findViewById(R.id.bt_finish));
        tap(home.findViewById(R.id.btn_click));
        return AppTest.start(ActivityForOther.class, nextStarted());
    }

    @Test
    public void theThreeStageTestEndsInAStoredReport() throws Exception {
        ActivityForOther a = startTest();
        // One early tap adds 0.02 s to the simple stage: 100 / 0.27 points.
        simpleStage(a, true);

        tap(a.findViewById(R.id.tv_know));
        for (int round = 0; round < 6; round++) {
            waitFor(() -> a.findViewById(R.id.btn_bottom_red).isEnabled());
            react(a, BOTTOM[topColor(a)]);
        }
        assertEquals("选择反应时", text(a, R.id.tv_title_mine));
        assertTrue(text(a, R.id.tv_result).startsWith("测试次数:6\n正确次数:6\n错误次数:0\n多按次数:0"));
        // A choice score of 400 is 100 / 0.25.
        assertEquals("400", text(a, R.id.tv_score));
        tap(withText(a.findViewById(R.id.fl_container), "继续"));

        // Tap when the circle shows the colour the button names; otherwise hold still for 2 s.
        tap(a.findViewById(R.id.tv_know));
        int held = 0;
        for (int round = 0; round < 9; round++) {
            waitFor(() -> a.findViewById(R.id.btn_bottom_red).isEnabled());
            // The index picks the character naming the circle's colour, which is compared with the
            // red button's label.
            String named = "红绿蓝".substring(topColor(a), topColor(a) + 1);
            if (named.equals(text(a, R.id.btn_bottom_red))) {
                react(a, R.id.btn_bottom_red);
            } else {
                // Holding still for 2 s on a mismatch is judged correct and counted in held.
                idle(2000);
                assertEquals("反应正确", text(a, R.id.btn_top_show));
                tap(a.findViewById(R.id.tv_dot));
                held++;
            }
        }
        assertTrue(text(a, R.id.tv_result).startsWith("测试次数:9\n正确次数:" + (9 - held) + "\n错误次数:0\n反干扰次数:" + held));
        tap(withText(a.findViewById(R.id.fl_container), "查看综合报告"));

        // 1170.37 is 370.37 from the simple stage (100 / 0.27) plus 400 each for choice and
        // discrimination.
        assertEquals("1170.37", text(a, R.id.tv_score));
        assertTrue(text(a, R.id.tv_result).startsWith("平均简单反应时:0.25\n平均选择反应时:0.25\n平均辨别反应时:0.25"));
        // Saved only on 完成.
        assertEquals(0, SpUtilForReactionTime.getReactionTime(app()).size());
        // btn_next is the 完成 step. It finishes the activity and stores exactly one report.
        tap(a.findViewById(R.id.btn_next));
        assertTrue(a.isFinishing());
        assertEquals(1, SpUtilForReactionTime.getReactionTime(app()).size());

        // History (243) lists the report and opens it (244); the description links a bundled page.
        ActivityForOther history = AppTest.openPosition(243);
        assertEquals("得分:1170.37", text(history, R.id.tv_apm));
        tap(history.findViewById(R.id.ll_item_reaction_time_history_report));
        ActivityForOther one = AppTest.start(ActivityForOther.class, nextStarted());
        assertEquals("1170.37", text(one, R.id.tv_score));
        tap(history.findViewById(R.id.btn_share));
        // The share action shows a dialog offering 分享给微信好友, which is then closed unused.
        withText(dialog().getWindow().getDecorView(), "分享给微信好友");
        dialog().dismiss();
        tap(history.findViewById(R.id.btn_reset));
        // Confirming the reset dialog deletes every stored report.
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, SpUtilForReactionTime.getReactionTime(app()).size());

        ActivityForOther desc = AppTest.openPosition(240);
        tap(desc.findViewById(R.id.tv_history));
        Intent page = nextStarted();
        assertEquals("file:///android_asset/reactiontime_history.html", page.getStringExtra("url"));
        // Opening and closing the asset fails the test if the linked page is not bundled.
        app().getAssets().open("reactiontime_history.html").close();
    }

    @Test
    public void noRightChoiceEndsTheTestWithoutAReport() {
        ActivityForOther a = startTest();
        simpleStage(a, false);
        tap(a.findViewById(R.id.tv_know));
        for (int round = 0; round < 6; round++) {
            waitFor(() -> a.findViewById(R.id.btn_bottom_red).isEnabled());
            // (topColor + 1) % 3 is never the shown colour, so every choice is wrong, for example
            // red (0) is answered with green.
            react(a, BOTTOM[(topColor(a) + 1) % 3]);
        }
        // With no right choice, the test ends in this dialog instead of going on to the next
        // stage.
        assertEquals("您一个也没有选对", ((TextView) dialog().findViewById(R.id.tv_hint)).getText().toString());
        tap(dialog().findViewById(R.id.bt_finish));
        assertTrue(a.isFinishing());
        assertEquals(0, SpUtilForReactionTime.getReactionTime(app()).size());
    }
}
