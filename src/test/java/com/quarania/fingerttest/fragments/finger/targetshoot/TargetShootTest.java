/*
 * Drives the target-shooting page with touches at exact pixel positions and checks the results it
 * computes: hits, hit rate, average deviation in millimetres, APM, rank, and the saved history
 * row. The draw view's private target coordinates are read by reflection, so each shot can be
 * placed relative to the target. A second test pauses the host in the middle of a round and checks
 * that the round is dropped rather than saved.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.touch;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Page 6 (打靶) of tab 测手速 and its history (291). */
@RunWith(RobolectricTestRunner.class)
public class TargetShootTest {

    /**
     * Reads a private float field of TargetShootDrawView by reflection. The name must match a
     * declared field of that class exactly, or getDeclaredField throws.
     */
    private static float field(Object o, String name) throws Exception {
        Field f = TargetShootDrawView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    /** A shot at the target's centre, moved right by dx pixels. */
    private static void shoot(View draw, float dx) throws Exception {
        // The target's coordinates are read at the moment of each shot, so every shot aims at
        // wherever the view holds the target right then.
        touch(draw, field(draw, "targetX") + dx, field(draw, "targetY"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hitsAtKnownPointsGiveHitRateDeviationApmAndAHistoryRow() throws Exception {
        View v = TrajectoryTest.page(new TargetShootFragment());
        View draw = v.findViewById(R.id.ts_draw_view);
        tap(v.findViewById(R.id.ts_sec_15));
        // The round needs this first tap to start. It is not one of the five shots counted below.
        tap(draw); // starts the round
        // Converts 4 mm to pixels from the horizontal density: xdpi pixels per inch divided by
        // 25.4 mm per inch, times 4.
        float fourMm = v.getResources().getDisplayMetrics().xdpi / 25.4f * 4;
        shoot(draw, 0);
        shoot(draw, 0);
        shoot(draw, fourMm);
        // The only miss. The other four shots hit, so hits = 4 and hit rate = 4/5 = 80%. Their
        // deviations are 0, 0, 4 mm and 0, which average to 1.0 mm.
        touch(draw, 2, 2); // a corner never holds the target
        shoot(draw, 0);
        assertEquals("4", text(v, R.id.ts_dash_hits));
        assertEquals("80%", text(v, R.id.ts_dash_hitrate));
        // 15.5 s covers the 15-second round chosen above, so the result card is showing by the
        // next assertion.
        idle(15_500);
        assertEquals("D 见习", text(v, R.id.ts_result_title));
        assertEquals("APM 20", text(v, R.id.ts_result_apm)); // 5 shots in 15 s
        assertEquals("命中 4/5 · 命中率 80% · 平均偏差 1.0mm · 枪神", text(v, R.id.ts_result_detail));

        // The rank table dialog marks the rank just earned as the current one.
        tap(v.findViewById(R.id.ts_result_rank_entry));
        withText(AppTest.dialog().getWindow().getDecorView(), "见习  ← 当前");
        AppTest.dialog().dismiss();

        // "Again" closes the result before history opens. The history (291) then lists the
        // finished round with its APM.
        tap(v.findViewById(R.id.ts_btn_again));
        tap(v.findViewById(R.id.ts_btn_history));
        Intent history = AppTest.nextStarted();
        assertEquals(291, history.getIntExtra("position", -1));
        Activity list = AppTest.start(ActivityForOther.class, history);
        View row = list.findViewById(R.id.tsh_recycler);
        withText(row, "15秒 · 命中 4/5 · 命中率 80% · 偏差 1.0mm");
        assertEquals("20", text(row, R.id.tsh_apm));
    }

    @Test
    public void aRoundLeftUnfinishedIsNotRecorded() throws Exception {
        TargetShootFragment page = new TargetShootFragment();
        ActivityController<?> host = TrajectoryTest.host(page);
        View v = page.requireView();
        View draw = v.findViewById(R.id.ts_draw_view);
        tap(draw);
        shoot(draw, 0);
        // Pausing the host mid-round puts the page back to its start prompt.
        host.pause(); // the user leaves mid-round
        assertEquals(View.VISIBLE, v.findViewById(R.id.ts_start_prompt).getVisibility());
        Activity history = AppTest.openPosition(291);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tsh_empty).getVisibility());
        // After waiting past any 30-second round, storage still holds no rows. This shows the
        // abandoned round is not saved later.
        idle(31_000);
        assertEquals(0, TargetShootHistoryUtil.load(v.getContext()).size());
    }
}
