/*
 * Drives one round of the eye-sight game at position 1 through Robolectric: start it, find the 8
 * in square grids that keep growing, and let the clock end the round. The grid is a vertical
 * LinearLayout of row layouts, so the grid's child count and its first row's child count both give
 * the side length. When the clock runs out, a dialog reports the level reached, and the start
 * button then begins a new round at 2×2.
 */
package com.quarania.fingerttest.fragments;

import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EyeSightFragmentTest {

    @Test
    public void findingTheEightGrowsTheGridUntilTheClockRunsOut() {
        Activity a = openPosition(1);
        LinearLayout grid = a.findViewById(R.id.ll_main);
        Button start = a.findViewById(R.id.btn_start);
        tap(start);
        assertEquals("暂停", start.getText().toString());
        // Each 8 found adds one to the side, so three finds take the grid from 2×2 to 5×5, which
        // is the level 5 that the dialog reports.
        for (int side = 2; side <= 4; side++) {
            assertEquals(side, grid.getChildCount());
            assertEquals(side, ((LinearLayout) grid.getChildAt(0)).getChildCount());
            tap(withText(grid, "9"));      // a 9 does nothing
            assertEquals(side, grid.getChildCount());
            tap(withText(grid, "8"));
        }
        idle(5000);
        TextView clock = a.findViewById(R.id.tv_second);
        assertEquals("5.00s", clock.getText().toString());
        idle(5100);
        withText(AppTest.dialog().getWindow().getDecorView(), "您的眼力达到了第5层，是否分享到朋友圈？");
        assertEquals("开始", start.getText().toString());
        // a new round starts again on 2×2
        AppTest.dialog().dismiss();
        tap(start);
        assertEquals(2, grid.getChildCount());
    }
}
