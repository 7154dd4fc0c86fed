/*
 * Exercises the egg-smashing counter opened at position 2. The count starts at 10000 and is
 * mirrored in SharedPreferenceUtil, so each check reads both the screen and the stored value. Taps
 * take one each and the reward button takes 1000. Reaching zero disables the egg until reset
 * restores the full count.
 */
package com.quarania.fingerttest.fragments.willingpower;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForEggHistory;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WillingPowerFragmentTest {

    /**
     * The remaining count, as shown on screen.
     */
    private static String left(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_left_count)).getText().toString();
    }

    @Test
    public void eachTapTakesOneAndTheRewardTakesAThousand() {
        Activity a = openPosition(2);
        assertEquals("10000", left(a));
        for (int i = 0; i < 10; i++) {
            // Ten single taps, each lowering the count by one.
            tap(a.findViewById(R.id.iv_egg));
        }
        assertEquals("9990", left(a));
        assertEquals(9990, SharedPreferenceUtil.getLeftEggCount(app()));
        assertEquals("砸了10下，金蛋纹丝不动，继续加油", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
        // Reaching this point raises a dialog, which must be closed before the next tap can reach
        // the activity.
        AppTest.dialog().dismiss(); // the second milestone offers to share

        tap(a.findViewById(R.id.btn_one_thousand));
        // The thousand-tap button only acts after its confirmation. The 100 ms idle lets the count
        // update land.
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        idle(100);
        assertEquals("8990", left(a));
        assertEquals(8990, SharedPreferenceUtil.getLeftEggCount(app()));
        AppTest.dialog().dismiss();

        tap(a.findViewById(R.id.btn_history));
        Intent next = AppTest.nextStarted();
        assertEquals(ActivityForEggHistory.class.getName(), next.getComponent().getClassName());
        Activity history = AppTest.start(ActivityForEggHistory.class, next);
        RecyclerView list = history.findViewById(R.id.ll_main);
        // The history shows seven entries. The last one is scrolled into view so that its row is
        // bound before the text lookups.
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        idle();
        withText(list, "第1000次");
        withText(list, "1000下！金蛋出现了第一道裂纹");
    }

    @Test
    public void theCountSurvivesAndStopsAtZeroUntilReset() {
        // Seeding the stored count to 1 shows the screen reads it on open, instead of starting
        // from 10000.
        SharedPreferenceUtil.setLeftEggCount(app(), 1);
        Activity a = openPosition(2);
        assertEquals("1", left(a));
        tap(a.findViewById(R.id.iv_egg));
        assertEquals("0", left(a));
        assertEquals("恭喜！你砸开了金蛋，毅力无人能及！", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
        AppTest.dialog().dismiss();
        // At zero the egg is disabled, so a further tap changes nothing and raises no dialog.
        tap(a.findViewById(R.id.iv_egg));
        assertFalse(a.findViewById(R.id.iv_egg).isEnabled());
        assertEquals("0", left(a));
        assertNull(AppTest.dialog());
        // Reset restores 10000 both on screen and in storage.
        tap(a.findViewById(R.id.btn_reset));
        assertEquals("10000", left(a));
        assertEquals(10000, SharedPreferenceUtil.getLeftEggCount(app()));
    }
}
