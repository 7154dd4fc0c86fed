/*
 * Exercises the life-evolution page. Text typed into an input dialog becomes a grid of cells in
 * LifeView, which can be stepped once or run on a timer, and the edit dialog clamps the grid
 * width. enter() fills the shared et_input dialog and waits for the grid. live() counts live cells
 * by summing bean values. grid() flattens the cells into a digit string so whole boards compare as
 * strings. The rules test skips text input, loads cells with setData, and checks a blinker and a
 * block.
 */
package com.quarania.fingerttest.fragments.lifeevolution;

import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.view.LifeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode draws text into real pixels, which the typed character needs in order to
 * become live cells.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeEvolutionTest {

    private static void enter(String text) {
        Dialog d = AppTest.dialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(text);
        tap(d.findViewById(R.id.bt_finish));
        // Gives the grid time to be built from the text before anything reads it.
        idle(600);
    }

    private static int live(LifeView v) {
        int n = 0;
        for (LifeEvolutionBean b : v.beans) {
            // Cell values are 0 or 1, so the sum is the number of live cells.
            n += b.value;
        }
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void typedTextBecomesAGridThatEvolves() {
        Activity a = openPosition(3);
        enter("田");
        LifeView life = a.findViewById(R.id.view_canvas);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_view).getVisibility());
        // The default width is 100 columns, and a cell count divisible by 100 means whole rows.
        assertEquals(100, life.width);
        assertEquals(0, life.beans.size() % 100);
        int cells = live(life);
        // the strokes of the character are alive, the paper around them is not
        assertTrue("live " + cells, cells > 20 && cells < life.beans.size() / 4);

        // One step advances the generation counter from 0 to 1.
        tap(a.findViewById(R.id.tv_start_one_step));
        assertEquals("1", text(a, R.id.tv_step));
        tap(a.findViewById(R.id.tv_start_evolution));
        idle(1000);
        // While running, the start button shows the pause label.
        assertEquals("暂停", text(a, R.id.tv_start_evolution));
        assertTrue(Integer.parseInt(text(a, R.id.tv_step)) >= 10);   // a generation every 100 ms
        // A second tap pauses, and a further second of idling must leave the counter unchanged.
        tap(a.findViewById(R.id.tv_start_evolution));
        String steps = text(a, R.id.tv_step);
        idle(1000);
        assertEquals(steps, text(a, R.id.tv_step));
        // The population after several generations differs from the starting one.
        assertTrue(live(life) != cells);

        // a new text starts a new grid
        tap(a.findViewById(R.id.tv_reset));
        // Even empty text builds a new grid, and the counter restarts at 0.
        enter("");
        assertEquals("0", text(a, R.id.tv_step));
        tap(a.findViewById(R.id.tv_start_one_step));
        assertEquals("1", text(a, R.id.tv_step));

        tap(a.findViewById(R.id.tv_about));
        Intent about = AppTest.nextStarted();
        // The about button starts position 204, whose page carries the about title.
        assertEquals(204, about.getIntExtra("position", -1));
        Activity page = AppTest.start(ActivityForOther.class, about);
        withText(page.getWindow().getDecorView(), "关于生命演化");
    }

    @Test
    public void widthIsKeptBetweenOneAndFiveHundred() {
        Activity a = openPosition(3);
        enter("A");
        tap(a.findViewById(R.id.btn_edit));
        // A width of 0 is raised to 1.
        enter("0");
        assertEquals("1", text(a, R.id.tv_width));
        tap(a.findViewById(R.id.btn_edit));
        // 900 is lowered to the 500 maximum, and the LifeView width follows.
        enter("900");
        assertEquals("500", text(a, R.id.tv_width));
        LifeView life = a.findViewById(R.id.view_canvas);
        assertEquals(500, life.width);
        tap(a.findViewById(R.id.btn_edit));
        // This exceeds Integer.MAX_VALUE (2147483647), yet the width still reads 500.
        enter("99999999999");
        assertEquals("500", text(a, R.id.tv_width));
        tap(a.findViewById(R.id.btn_edit));
        // Empty input restores the default of 100.
        enter("");
        assertEquals("100", text(a, R.id.tv_width));
    }

    @Test
    public void cellsFollowTheRulesOfLife() {
        Activity a = openPosition(3);
        enter("A");
        LifeView life = a.findViewById(R.id.view_canvas);
        // a blinker in a 5×5 field flips between a row and a column; a block stays
        List<LifeEvolutionBean> cells = new ArrayList<>();
        // A 5×5 field in row-major order, with a horizontal blinker in the middle row.
        String start = "00000" + "00000" + "01110" + "00000" + "00000";
        for (char c : start.toCharArray()) {
            LifeEvolutionBean b = new LifeEvolutionBean();
            b.value = c - '0';
            cells.add(b);
        }
        life.setData(cells, 5, 10f);
        life.oneStep();
        // The row ends have one neighbour each and die, the centre has two and survives, and the
        // cells above and below the centre have three and are born.
        assertEquals("00000" + "00100" + "00100" + "00100" + "00000", grid(life));
        life.oneStep();
        // A second step restores the row: the blinker has period 2.
        assertEquals(start, grid(life));
        cells.clear();
        // A 2×2 block in a 4-wide, 3-high field. Each live cell has three neighbours, and no dead
        // cell has exactly three, so nothing changes.
        for (char c : ("1100" + "1100" + "0000").toCharArray()) {
            LifeEvolutionBean b = new LifeEvolutionBean();
            b.value = c - '0';
            cells.add(b);
        }
        life.setData(cells, 4, 10f);
        life.oneStep();
        assertEquals("1100" + "1100" + "0000", grid(life));
    }

    private static String grid(LifeView v) {
        StringBuilder s = new StringBuilder();
        for (LifeEvolutionBean b : v.beans) {
            s.append(b.value);
        }
        return s.toString();
    }
}
