/*
 * Exercises the twenty-second arithmetic round at position 0. The start button shows the sums.
 * answer() works out the question in tv_desc and returns the option view that is, or is not, the
 * right answer. The tests check the right and wrong counts, the end dialog's summary, the reset,
 * and that the three options of each question differ.
 */
package com.quarania.fingerttest.fragments;

import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcPowerFragmentTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The answer a person works out from the question, on the view that holds it. */
    private static TextView answer(Activity a, boolean right) {
        // Removes "= ?" and finds the operator: '+' if there is one, else the first '-' after
        // index 0, so a leading minus belongs to x. For "-3-5", sign is 2, x is -3 and y is 5,
        // giving -8.
        String q = text(a, R.id.tv_desc).replace("= ?", "");
        int sign = q.indexOf('+') > 0 ? q.indexOf('+') : q.indexOf('-', 1);
        int x = Integer.parseInt(q.substring(0, sign)), y = Integer.parseInt(q.substring(sign + 1));
        String result = String.valueOf(q.charAt(sign) == '+' ? x + y : x - y);
        for (int id : new int[]{R.id.tv_calc1, R.id.tv_calc2, R.id.tv_calc3}) {
            TextView v = a.findViewById(id);
            // An option is right only if its text equals the worked result and its tag is
            // Boolean.TRUE. Asking for a wrong one returns the first view failing either test.
            if (right == (v.getText().toString().equals(result) && Boolean.TRUE.equals(v.getTag()))) {
                return v;
            }
        }
        throw new AssertionError("no answer in " + q);
    }

    @Test
    public void twentySecondsOfSumsEndWithTheScore() {
        Activity a = openPosition(0);
        tap(a.findViewById(R.id.btn_click));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_calc_main).getVisibility());
        tap(answer(a, true));
        tap(answer(a, true));
        tap(answer(a, false));
        tap(answer(a, true));
        // Four taps: three right and one wrong.
        assertEquals("3", text(a, R.id.tv_right_count));
        assertEquals("1", text(a, R.id.tv_wrong_count));
        // No dialog after 19 s, but one by 20.2 s. Its summary gives 4 questions and 75%, that is
        // 3 of 4.
        idle(19000);
        assertTrue(AppTest.dialog() == null);
        idle(1200);
        withText(AppTest.dialog().getWindow().getDecorView(), "二十秒做了4道题,正确率75%");
        assertEquals("0", text(a, R.id.tv_count_down));
        // after the round the answers are dead and 重置 brings the start button back
        assertTrue(!a.findViewById(R.id.tv_calc1).isEnabled());
        AppTest.dialog().dismiss();
        tap(a.findViewById(R.id.btn_reset));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_click).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_calc_main).getVisibility());
    }

    @Test
    public void aRoundWithNoAnswerScoresNoPercent() {
        Activity a = openPosition(0);
        tap(a.findViewById(R.id.btn_click));
        idle(20200);
        // With no answers, the rate shows as 0%.
        withText(AppTest.dialog().getWindow().getDecorView(), "二十秒做了0道题,正确率0%");
    }

    @Test
    public void noQuestionOffersItsResultTwice() {
        Activity a = openPosition(0);
        tap(a.findViewById(R.id.btn_click));
        for (int i = 0; i < 400; i++) { // a zero offset would come in one question of 50
            String options = text(a, R.id.tv_calc1) + " " + text(a, R.id.tv_calc2) + " " + text(a, R.id.tv_calc3);
            // Splitting the three options on spaces must give three distinct values for every
            // question.
            assertEquals(text(a, R.id.tv_desc) + " " + options, 3, new java.util.HashSet<>(java.util.Arrays.asList(options.split(" "))).size());
            tap(answer(a, true));
        }
    }
}
