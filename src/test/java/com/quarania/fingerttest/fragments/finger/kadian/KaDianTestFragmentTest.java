/*
 * Tests the 时机 page of the reaction tab: twentyHits switches it to its 20-hit mode through the
 * mode dialog, and hit taps the click area at 90 ms steps. A full round ends with a rank that
 * names one of the listed grades, and that same rank shows in the history screen at position 264.
 * The plus menu maps its three rows to positions 263, 264 and 265.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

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
public class KaDianTestFragmentTest {

    /** The 时机 page switched to its 20-hit mode. */
    public static View twentyHits() {
        View page = page("时机");
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        // Picks the option, then confirms with bt_finish; the tv_model label shows that the change
        // took.
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "20次"));
        AppTest.tap(AppTest.dialog().findViewById(R.id.bt_finish));
        assertEquals("20次", text(page, R.id.tv_model));
        return page;
    }

    /** Taps the swinging target count times, 90 ms apart. */
    public static void hit(View page, int count) {
        for (int i = 0; i < count; i++) {
            // The wait comes before each tap, so even the first tap lands 90 ms after the call.
            AppTest.idle(90);
            AppTest.tap(page.findViewById(R.id.layout_click_area));
        }
    }

    @Test
    public void twentyHitsGiveARankAndAHistoryRow() {
        View page = twentyHits();
        hit(page, 1);
        // The first hit sets the status label; the second updates the percentage.
        assertEquals("地平线", text(page, R.id.tv_status_label_big));
        hit(page, 1);
        assertEquals("5.00%", text(page, R.id.tv_round_count));
        // During a round the mode button pauses and resumes: the first tap shows the continue
        // prompt, and the second resumes and shows the pause label again.
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        assertEquals("点击继续", text(page, R.id.tv_status_label_big));
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        assertEquals("暂停", text(page, R.id.tv_change_model));

        // Enough further hits end the round, and the button goes back to its mode-change label.
        hit(page, 19);
        assertEquals("切换模式", text(page, R.id.tv_change_model));
        String rank = text(page, R.id.tv_status_label_big);
        // The rank must be a name followed by one grade in brackets.
        assertTrue(rank, rank.matches(".+ \\((SSS|SS|S|A|B|C|D|E)\\)"));
        assertTrue(text(page, R.id.tv_status_label_small).startsWith("平均得分:"));

        View history = AppTest.openPosition(264).findViewById(R.id.fl_main);
        assertEquals("20次模式", text(history, R.id.tv_debt));
        // The history row repeats the rank string exactly.
        assertEquals(rank, text(history, R.id.tv_chenghao));
    }

    @Test
    public void plusOpensIntroHistoryAndLevels() {
        View page = page("时机");
        // plus returns the position that each menu row starts.
        assertEquals(Arrays.asList(263, 264, 265),
                Arrays.asList(plus(page, "介绍"), plus(page, "历史记录"), plus(page, "段位表")));
        AppTest.withText(AppTest.openPosition(263).getWindow().getDecorView(), "时机测试（TT）");
        AppTest.withText(AppTest.openPosition(265).getWindow().getDecorView(), "时机测试段位表");
    }
}
