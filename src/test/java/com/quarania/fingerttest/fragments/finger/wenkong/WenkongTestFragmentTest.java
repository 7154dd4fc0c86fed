/*
 * Runs a 20-round micro-control test from mode selection to the end, checking the progress, the
 * score, the final rank label and the history entry it saves. The waits poll the page text with
 * bounded retries instead of a fixed sleep, because the rounds take variable time. A second test
 * maps the plus-menu rows to their pages.
 */
package com.quarania.fingerttest.fragments.finger.wenkong;

import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.page;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.plus;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WenkongTestFragmentTest {

    @Test
    public void aRunPassesTheZonesAndIsSaved() {
        View page = page("微控");
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        // The mode picked in this dialog applies only after bt_finish confirms it.
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "20次"));
        AppTest.tap(AppTest.dialog().findViewById(R.id.bt_finish));
        AppTest.tap(page.findViewById(R.id.layout_click_area));
        assertEquals("地球", text(page, R.id.tv_status_label_big));
        // Polls up to 6 s in steps of 100 ms until the first of 20 rounds completes. One in 20 is
        // the "5.00%" progress.
        for (int i = 0; i < 60 && !"5.00%".equals(text(page, R.id.tv_round_count)); i++) {
            AppTest.idle(100);
        }
        assertTrue(text(page, R.id.tv_status_label_small).matches("score:\\d+"));
        // Polls up to 60 s until the change-mode button returns to its idle text, which marks the
        // end of the run.
        for (int i = 0; i < 60 && !"切换模式".equals(text(page, R.id.tv_change_model)); i++) {
            AppTest.idle(1000);
        }
        String rank = text(page, R.id.tv_status_label_big);
        // The final label is a title followed by a letter grade in brackets. That exact label must
        // also appear in the history entry.
        assertTrue(rank, rank.matches(".+ \\((SSS|SS|S|A|B|C|D|E)\\)"));
        assertTrue(text(page, R.id.tv_status_label_small).matches("平均得分:\\d+\\.\\d\\d"));

        // The history page (268) shows the mode the run used and the same rank label.
        View history = AppTest.openPosition(268).findViewById(R.id.fl_main);
        assertEquals("20次模式", text(history, R.id.tv_debt));
        assertEquals(rank, text(history, R.id.tv_chenghao));
    }

    @Test
    public void plusOpensIntroLevelsAndHistory() {
        View page = page("微控");
        // The plus menu's three rows open pages 266, 267 and 268, in that order.
        assertEquals(Arrays.asList(266, 267, 268),
                Arrays.asList(plus(page, "介绍"), plus(page, "段位表"), plus(page, "历史记录")));
        AppTest.withText(AppTest.openPosition(266).getWindow().getDecorView(), "微控测试（SH）");
        AppTest.withText(AppTest.openPosition(267).getWindow().getDecorView(), "微控测试段位表");
    }
}
