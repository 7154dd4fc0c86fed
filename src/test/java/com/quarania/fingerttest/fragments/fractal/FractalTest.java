/*
 * Walks through every fractal listed on grid page 9. For each one it opens the fractal activity,
 * taps stages 0 to 3 on the stage bar, and checks that the segment count rises strictly at each
 * stage and ends at a fixed value. Each screen is drawn into a bitmap before and after every
 * touch, so the stage bar has measured positions and the count is refreshed. A final part plays
 * the Peano curve's first stage step by step.
 */
package com.quarania.fingerttest.fragments.fractal;

import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.fractal.view.StageProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FractalTest {

    /** One frame of the screen, as the system draws it after each change. */
    private static void draw(Activity a) {
        android.view.View root = a.getWindow().getDecorView();
        // Draws the whole window into a throwaway bitmap of the same size. This runs one frame's
        // drawing pass, which Robolectric does not do by itself.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFractalStageDrawsMoreSegmentsThanTheLast() {
        AppTest.consent();
        ActivityForOther grid = AppTest.openPosition(9);
        String[] names = {"科赫曲线", "科赫雪花", "分形龙", "皮亚诺曲线", "谢尔宾斯基三角形"};
        // Expected segment counts at stage 3, one per entry in names, in the same order.
        int[] thirdStage = {64, 192, 8, 9 * 9 * 9 * 9 - 1, 9 * 9 * 9 * 9};
        for (int i = 0; i < names.length; i++) {
            tap(withText(grid.findViewById(R.id.rv_main), names[i]));
            Intent intent = nextStarted();
            // The grid row's index becomes the position extra that picks the fractal.
            assertEquals(i, intent.getIntExtra("position", -1));
            ActivityForFractal a = AppTest.start(ActivityForFractal.class, intent);
            assertEquals(names[i], text(a, R.id.tv_title_mine));
            StageProgressView stages = a.findViewById(R.id.stage_progress_view);
            int last = -1;
            for (int stage = 0; stage <= 3; stage++) {
                draw(a);
                // Stage marks are spaced evenly between the left and right insets, so mark k sits
                // at leftDistance + k × gap.
                float gap = (stages.getWidth() - stages.leftDistance - stages.rightDistance) / (stages.stageString.size() - 1);
                AppTest.touch(stages, stages.leftDistance + stage * gap, stages.getHeight() / 2f);
                draw(a);
                int segments = Integer.parseInt(text(a, R.id.tv_count));
                // Counts must rise strictly from stage to stage. last starts at -1, so any count
                // passes at stage 0.
                assertTrue(names[i] + " stage " + stage + ": " + segments + " after " + last, segments > last);
                last = segments;
            }
            assertEquals(names[i], thirdStage[i], last);
        }

        // The Peano curve plays its first stage segment by segment, then stops.
        ActivityForFractal peano = AppTest.start(ActivityForFractal.class, new Intent(grid, ActivityForFractal.class).putExtra("position", 3));
        draw(peano);
        // Play flips the button to its pause label and advances the step counter on a timer.
        tap(peano.findViewById(R.id.btn_play));
        assertEquals("暂停", text(peano, R.id.btn_play));
        idle(400);
        assertEquals("2", text(peano, R.id.tv_step));
        // After about 2.4 s the playback stops on its own at step 8, and the button returns to its
        // play label.
        idle(2000);
        assertEquals("播放", text(peano, R.id.btn_play));
        assertEquals("8", text(peano, R.id.tv_step));
    }
}
