/*
 * Plays one live CPS round of 10 seconds and follows its result through three places: the live
 * page, the saved JSON history in shared preferences, and the history list with its detail chart.
 * Each step reads what the step before it left behind, so the assertions must run in this order.
 * The history page and the detail page are both hosted by ActivityForOther, chosen by the
 * "position" extra.
 */
package com.quarania.fingerttest.fragments.finger.realtime;

import static com.quarania.fingerttest.fragments.finger.CpsPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.finger.CpsPages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live CPS test, its history (278) and the detail chart (279). */
@RunWith(RobolectricTestRunner.class)
public class RealTimeFragmentTest {

    @Test
    public void roundIsSampledSavedListedAndShownInDetail() throws Exception {
        View page = CpsPages.page("实时", RealTimeFragment.class).getView();
        View button = page.findViewById(R.id.btn_click);
        // The first tap starts the round and is not counted. Only the eight taps after it count,
        // so the average later works out to 8 taps / 10 s = 0.80.
        AppTest.tap(button);
        for (int i = 0; i < 8; i++) {
            AppTest.tap(button);
        }
        // A short idle lets the live reading refresh. The eight taps all land within one second,
        // so the current CPS reads 8.
        AppTest.idle(150);
        assertEquals("8", text(page, R.id.tv_current_cps));
        // Idling past the full 10 seconds ends the round, which shows the average and writes the
        // history entry.
        AppTest.idle(10000);

        assertEquals("0.80", text(page, R.id.tv_avg_cps));
        assertEquals("测试完成\n均值: 0.80", text(page, R.id.btn_click));
        // The history is stored as a JSON array string under chart_history. Index 0 is the round
        // just played, because Robolectric starts each test with empty preferences.
        JSONObject saved = new org.json.JSONArray(AppTest.app().getSharedPreferences("RealTimeHistorySP", 0)
                .getString("chart_history", "[]")).getJSONObject(0);
        assertEquals("0.80", saved.getString("avgCps"));
        assertEquals(8, saved.getInt("maxCps"));
        int samples = saved.getJSONArray("chartData").length();
        // Sampling the live CPS during the 10-second round gives more than 50 chart points. Only
        // this lower bound is checked, not the sampling interval.
        assertTrue(samples > 50);

        AppTest.tap(page.findViewById(R.id.tv_history));
        Intent started = AppTest.nextStarted();
        assertEquals(278, started.getIntExtra("position", -1));
        RecyclerView list = AppTest.start(ActivityForOther.class, started).findViewById(R.id.rv_main);
        assertEquals("平均 CPS: 0.80", text(list.getChildAt(0), R.id.tv_avg_cps));
        assertEquals("峰值 CPS: 8", text(list.getChildAt(0), R.id.tv_max_cps));

        // Tapping the first row opens the detail page (279) with the same round's average and
        // peak.
        AppTest.tap(list.getChildAt(0));
        started = AppTest.nextStarted();
        assertEquals(279, started.getIntExtra("position", -1));
        Activity detail = AppTest.start(ActivityForOther.class, started);
        assertEquals("0.80", text(detail.getWindow().getDecorView(), R.id.tv_detail_avg));
        assertEquals("8", text(detail.getWindow().getDecorView(), R.id.tv_detail_max));
        // Toggling fullscreen turns the chart a quarter turn and hides the info bar above it.
        AppTest.tap(detail.findViewById(R.id.tv_toggle_fullscreen));
        assertEquals(90f, detail.findViewById(R.id.chart_detail).getRotation(), 0f);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_top_info).getVisibility());
    }
}
