/*
 * Plays a 30-second practice run of the two-lane coordination test, timing touches to the arrival
 * of falling notes at the judge line. It then waits for the run to finish and checks the combo,
 * the lane split and the final grade. The touch timing is derived from the view's measured height,
 * so the view must be laid out before the first note arrives.
 */
package com.quarania.fingerttest.fragments.finger.xietiao;

import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.page;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinationTestFragmentTest {

    @Test
    public void hitsOnBothLanesGiveScoreComboRatioAndSyncIndex() {
        View page = page("协调");
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "30秒 · 练习"));
        // A short idle lets the page show the newly chosen 30-second mode.
        AppTest.idle(200);
        assertEquals("30s", text(page, R.id.tv_round_count));

        View lanes = page.findViewById(R.id.coordinationView);
        AppTest.tap(lanes);
        // the first bar is left, right, left, ... one note each 400 ms, falling from 200 px above
        // the top to the judge line at 85% of the height at 1200 px/s
        AppTest.idle((long) ((lanes.getHeight() * 0.85f + 200) / 1.2f) + 16);
        float y = lanes.getHeight() * 0.85f;
        // Touches hit the left, right, then left lane. Each touch is 400 ms after the last,
        // matching the note spacing, so all three hits chain into a 3-hit combo.
        for (float x : new float[]{0.25f, 0.75f, 0.25f}) {
            AppTest.touch(lanes, lanes.getWidth() * x, y);
            AppTest.idle(400);
        }
        assertTrue(text(page, R.id.tv_status_label_small).contains("3连"));
        // Polls up to 40 s for the run to finish.
        for (int i = 0; i < 40 && !"完成".equals(text(page, R.id.tv_round_count)); i++) {
            AppTest.idle(1000);
        }
        // Two of the three hits were on the left and one on the right, which gives 67% and 33%.
        assertTrue(text(page, R.id.tv_status_label_small),
                text(page, R.id.tv_status_label_small).matches("准确 \\d+% · 最大连击 3 · 左 67% · 右 33%"));
        assertTrue(text(page, R.id.tv_status_label_big).matches("(SSS|SS|S|A|B|C|D) \\(\\d+\\)"));
        assertEquals("切换模式", text(page, R.id.tv_change_model));
    }
}
