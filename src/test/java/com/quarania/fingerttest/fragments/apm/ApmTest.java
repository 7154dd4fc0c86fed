/*
 * Plays the APM (taps per minute) game at position 11 in two modes and checks its result, its
 * history and its mode rules. The default mode shows seven numbered buttons at a time on the board
 * rl_apm and expects 1 to 26 in order. The mode dialog can switch to letters, reversed, with all
 * 26 shown at once. Each result goes to SpForApm's history, which the history page lists, shares
 * and clears.
 */
package com.quarania.fingerttest.fragments.apm;

import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Counts only the board's direct children that are VISIBLE, because tapped buttons are hidden
     * rather than removed; in the second test the count falls from 26 to 0.
     */
    private static int visibleButtons(ViewGroup board) {
        int n = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            n += board.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theApmOf26TapsInTSeconds() {
        AppTest.consent();
        // Frames take no time, so the test clock moves only as the test waits.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
        ActivityForOther a = AppTest.openPosition(11);
        tap(dialog().findViewById(R.id.bt_finish));
        assertEquals("从1-26依次点击", text(a, R.id.tv_hint));
        tap(a.findViewById(R.id.btn_click));
        ViewGroup board = a.findViewById(R.id.rl_apm);
        // Seven-item mode (the default) shows seven buttons at a time.
        assertEquals(7, visibleButtons(board));
        // Tapping 2 before 1 only brings an error toast, and the loop below still succeeds from 1,
        // so a wrong tap does not end the round.
        withText(board, "2").performClick();
        assertEquals("点击错误，按照提示顺序点击", ShadowToast.getTextOfLatestToast());
        // Changing the mode while a round runs is refused in a dialog, which is closed before the
        // taps go on.
        tap(a.findViewById(R.id.btn_change_model));
        assertEquals("正在测试，不能修改模式", text(dialog().getWindow().getDecorView(), R.id.tv_hint));
        tap(dialog().findViewById(R.id.bt_finish));

        // 26 taps in order over 7.5 s.
        for (int i = 1; i <= 26; i++) {
            tap(withText(board, String.valueOf(i)));
            if (i < 26) {
                // Twenty-five gaps of 300 ms between 26 taps make 7.5 s. No wait follows the last
                // tap, so the measured time is exactly those gaps.
                idle(300);
            }
        }
        // The screen's clock counts the timer's 10 ms ticks; the APM is 26 taps per minute of it.
        double seconds = Double.parseDouble(text(a, R.id.tv_use_time).replace("s", ""));
        // The tolerance of 0.011 s allows for about one 10 ms timer tick of drift.
        assertEquals(7.5, seconds, 0.011);
        // 26 / (7.5 / 60) = 208. The int cast truncates, so a reading of 7.49 s gives 208 and 7.51
        // s gives 207, both within one of 208.
        int apm = (int) (26 / (seconds / 60));
        assertTrue(Math.abs(apm - 26 * 60 / 7.5) <= 1);
        assertEquals("当前模式您的APM为:" + apm + "/分钟", text(a, R.id.tv_result));
        // the result's 分享 opens the share menu
        tap(a.findViewById(R.id.btn_share));
        withText(dialog().getWindow().getDecorView(), "分享给微信好友");
        dialog().dismiss();

        // History (231): the result is listed, can be shared, and is cleared.
        tap(a.findViewById(R.id.btn_history));
        ActivityForOther history = AppTest.start(ActivityForOther.class, nextStarted());
        assertEquals("APM:" + apm + "/m", text(history, R.id.tv_apm));
        assertEquals("模式：数字-正", text(history, R.id.tv_model1));
        tap(history.findViewById(R.id.btn_share));
        withText(dialog().getWindow().getDecorView(), "分享给微信好友");
        dialog().dismiss();
        tap(history.findViewById(R.id.btn_reset));
        // The reset asks for confirmation in an AlertDialog, and pressing its positive button
        // empties the stored history.
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, SpForApm.getHistoryApmArray(history).size());
    }

    @Test
    public void theChosenModeSetsTheOrderAndWhatIsShown() {
        AppTest.consent();
        ActivityForOther a = AppTest.openPosition(11);
        tap(dialog().findViewById(R.id.bt_finish));
        tap(a.findViewById(R.id.btn_change_model));
        View edit = dialog().getWindow().getDecorView();
        tap(edit.findViewById(R.id.rb_04));
        tap(edit.findViewById(R.id.rb_06));
        tap(edit.findViewById(R.id.bt_finish));
        assertEquals("从Z-A依次点击", text(a, R.id.tv_hint));
        assertEquals("字母-反", text(a, R.id.tv_current_model));
        assertEquals("全部", text(a, R.id.tv_model2));

        tap(a.findViewById(R.id.btn_click));
        ViewGroup board = a.findViewById(R.id.rl_apm);
        // With 全部 chosen, all 26 letters show at once, unlike the seven at a time of the default
        // mode.
        assertEquals(26, visibleButtons(board));
        for (char c = 'Z'; c >= 'A'; c--) {
            tap(withText(board, String.valueOf(c)));
        }
        assertEquals(0, visibleButtons(board));
        // The round's entry, read at index 0 of the history, stores model1 as 4.
        assertEquals(4, ((HistoryApmBean) SpForApm.getHistoryApmArray(a).get(0)).model1);
    }
}
