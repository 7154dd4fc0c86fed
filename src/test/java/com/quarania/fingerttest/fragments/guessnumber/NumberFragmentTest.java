/*
 * Tests the number-guessing game on page 5. A four-digit guess is answered with A for a right
 * digit in the right place and B for a right digit in the wrong place. The secret is set by
 * reflection once the first-visit rules dialog is closed, so results are predictable. Win, loss
 * and streak counts live in SharedPreferenceUtil and appear on the record page (214), where they
 * can be cleared. Ten guesses are allowed, and digits in one guess may not repeat.
 */
package com.quarania.fingerttest.fragments.guessnumber;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NumberFragmentTest {

    /** The guess page with the first-visit rules closed and the secret number fixed. */
    private static FragmentActivity open(String secret) {
        FragmentActivity a = openPosition(5);
        // The rules dialog only shows on the first visit in a test, so it is closed only if
        // present.
        if (AppTest.dialog() != null) {
            tap(AppTest.dialog().findViewById(R.id.bt_finish));
        }
        // The private initialTexts field of the page's fragment holds the secret. Setting it after
        // the view exists replaces the random number.
        ReflectionHelpers.setField(a.getSupportFragmentManager().findFragmentById(R.id.fl_main), "initialTexts", secret);
        return a;
    }

    private static void keys(FragmentActivity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Each character is typed by tapping the keypad key with that label, including "×" for
            // delete.
            tap(withText(a.findViewById(R.id.rv_main), String.valueOf(c)));
        }
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String record(FragmentActivity a) {
        tap(a.findViewById(R.id.btn_history));
        Intent i = AppTest.nextStarted();
        // The history button opens the record page (214), and its description text is returned.
        assertEquals(214, i.getIntExtra("position", -1));
        return text(AppTest.start(ActivityForOther.class, i), R.id.tv_desc);
    }

    @Test
    public void guessesAreAnsweredAndAWinIsRecorded() {
        FragmentActivity a = open("1234");
        keys(a, "1243");
        // For 1243 against 1234, digits 1 and 2 are in place (2A), and 4 and 3 are present but
        // swapped (2B). One try is used, and the input line clears.
        assertTrue(text(a, R.id.tv_screen).startsWith("1. 1243    2A2B"));
        assertEquals("剩余尝试次数：9", text(a, R.id.tv_left_count));
        assertEquals("", text(a, R.id.tv_content));
        keys(a, "5678");
        assertTrue(text(a, R.id.tv_screen).contains("2. 5678    0A0B"));
        keys(a, "1234");
        assertTrue(text(a, R.id.tv_screen).contains("3. 1234    4A0B"));
        // The exact guess scores 4A0B, wins, and adds one to both the win count and the streak.
        assertEquals("恭喜过关！", text(a, R.id.tv_hit_hint));
        withText(AppTest.dialog().getWindow().getDecorView(), "挑战成功!是否再次挑战?");
        assertEquals(1, SharedPreferenceUtil.getSuccess(app()));
        assertEquals(1, SharedPreferenceUtil.getLianShen(app()));
        // Confirming the replay dialog starts a new round with an empty board and all ten tries.
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        assertEquals("", text(a, R.id.tv_screen));
        assertEquals("剩余尝试次数：10", text(a, R.id.tv_left_count));

        assertEquals("失败次数：0\n获胜次数：1\n连胜次数：1\n获胜率：100%", record(a));
        FragmentActivity page = (FragmentActivity) AppTest.start(ActivityForOther.class,
                new Intent(app(), ActivityForOther.class).putExtra("position", 214));
        // Opening page 214 directly and tapping the clear button zeroes every counter, as the
        // stored win count then shows.
        tap(page.findViewById(R.id.btn_history_null));
        assertEquals("失败次数：0\n获胜次数：0\n连胜次数：0\n获胜率：0%", text(page, R.id.tv_desc));
        assertEquals(0, SharedPreferenceUtil.getSuccess(app()));
    }

    @Test
    public void tenMissesLoseAndEndTheStreak() {
        // One earlier win is seeded, so after the loss the record reads 1 win, 1 loss and 50%.
        SharedPreferenceUtil.addSuccess(app());
        FragmentActivity a = open("1234");
        for (int i = 0; i < 10; i++) {
            keys(a, "5678");
        }
        assertEquals("剩余尝试次数：0", text(a, R.id.tv_left_count));
        // The tenth miss ends the round. The dialog reveals the answer, and the streak resets to
        // 0.
        withText(AppTest.dialog().getWindow().getDecorView(), "失败!答案是：1234 重新开始?");
        assertEquals(1, SharedPreferenceUtil.getFail(app()));
        assertEquals(0, SharedPreferenceUtil.getLianShen(app()));
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "取消"));
        // the round stays over: any key asks for a restart
        keys(a, "1");
        withText(AppTest.dialog().getWindow().getDecorView(), "重新开始?");
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        assertEquals("剩余尝试次数：10", text(a, R.id.tv_left_count));
        assertEquals("失败次数：1\n获胜次数：1\n连胜次数：0\n获胜率：50%", record(a));
    }

    @Test
    public void digitsMayNotRepeatAndTheRulesShowOnce() {
        FragmentActivity a = open("1234");
        // A repeated digit is refused with a hint, so only the first "1" stays.
        keys(a, "11");
        assertEquals("1", text(a, R.id.tv_content));
        assertEquals("输入的数字不能重复", text(a, R.id.tv_hit_hint));
        // The "2" is accepted and then deleted by "×", and the next "×" removes the "1". Edits
        // never use up a try.
        keys(a, "2×");
        assertEquals("1", text(a, R.id.tv_content));
        keys(a, "×");
        assertEquals("", text(a, R.id.tv_content));
        assertEquals("剩余尝试次数：10", text(a, R.id.tv_left_count));

        a = openPosition(5);
        // On the second open in the same test the rules dialog does not appear.
        assertNull(AppTest.dialog());
        tap(a.findViewById(R.id.btn_action));
        Intent rules = AppTest.nextStarted();
        // The action button opens the rules page (213), which gives the 1243 → 2A2B example.
        assertEquals(213, rules.getIntExtra("position", -1));
        assertTrue(text(AppTest.start(ActivityForOther.class, rules), R.id.tv_desc).contains("1243，那么给你的反馈则是2A2B"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add_yuanli_value).getVisibility());
    }
}
