/*
 * Plays two-player duels on one screen, where each player has their own button. Every duel's
 * outcome, per-player CPS and mode are read back from the JSON history in shared preferences. A
 * duel ends either after 10 seconds or at once by knockout. Between duels the reset button must be
 * tapped before the next countdown can start. Each new duel is stored at index 0 of the history,
 * ahead of the older ones.
 */
package com.quarania.fingerttest.fragments.finger.twoman;

import static com.quarania.fingerttest.fragments.finger.CpsPages.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.finger.CpsPages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two players on one screen, and the duel history (277). */
@RunWith(RobolectricTestRunner.class)
public class DualModeFragmentTest {

    /**
     * Parses the whole duel history on every call, so each read sees the latest write.
     */
    private static JSONArray history() throws Exception {
        return new JSONArray(AppTest.app().getSharedPreferences("DualModeHistorySP", 0).getString("battle_history", "[]"));
    }

    /** Either player's tap starts 3, 2, 1, GO; play starts half a second after GO. */
    private static void startDuel(View page) {
        AppTest.tap(page.findViewById(R.id.btn_player_b));
        // 3600 ms covers the three-second countdown, the half second after GO, and a small margin.
        // Taps made after this count toward the duel.
        AppTest.idle(3600);
    }

    @Test
    public void playerWithMoreTapsWinsAndTheDuelIsListed() throws Exception {
        View page = CpsPages.page("双人", DualModeFragment.class).getView();
        startDuel(page);
        for (int i = 0; i < 7; i++) {
            AppTest.tap(page.findViewById(R.id.btn_player_a));
        }
        for (int i = 0; i < 4; i++) {
            AppTest.tap(page.findViewById(R.id.btn_player_b));
        }
        // Seven red taps against four blue taps leave red three ahead, and the tug-of-war bar
        // reads 530.
        assertEquals(530, ((ProgressBar) page.findViewById(R.id.pb_tug_of_war)).getProgress());
        // Red's 7 taps over the 10-second duel give CPS 0.70, and blue's 4 taps give 0.40. The
        // higher tap count wins.
        AppTest.idle(10000);

        assertEquals("你赢了", text(page, R.id.btn_player_a));
        assertEquals("你输了", text(page, R.id.btn_player_b));
        JSONObject duel = history().getJSONObject(0);
        assertEquals("红方胜", duel.getString("winner"));
        assertEquals("0.70", duel.getString("cpsA"));
        assertEquals("0.40", duel.getString("cpsB"));

        // Reset clears the finished duel before the history page (277) is opened.
        AppTest.tap(page.findViewById(R.id.btn_reset));
        AppTest.tap(page.findViewById(R.id.tv_history));
        Intent started = AppTest.nextStarted();
        assertEquals(277, started.getIntExtra("position", -1));
        RecyclerView list = AppTest.start(ActivityForOther.class, started).findViewById(R.id.rv_main);
        assertEquals("红方胜", text(list.getChildAt(0), R.id.tv_winner));
        assertEquals("红方: 7次\n(CPS: 0.70)", text(list.getChildAt(0), R.id.tv_red_stats));
        assertEquals("蓝方: 4次\n(CPS: 0.40)", text(list.getChildAt(0), R.id.tv_blue_stats));
    }

    @Test
    public void fiftyTapsAheadIsAKnockOutAndATieIsADraw() throws Exception {
        View page = CpsPages.page("双人", DualModeFragment.class).getView();
        startDuel(page);
        for (int i = 0; i < 50; i++) {
            AppTest.tap(page.findViewById(R.id.btn_player_b));
        }
        // Blue wins as soon as it is fifty taps ahead, with no wait for the timer. The saved mode
        // carries the KO mark.
        assertEquals("你赢了！", text(page, R.id.btn_player_b));
        assertEquals("蓝方胜", history().getJSONObject(0).getString("winner"));
        assertEquals("10秒模式(KO)", history().getJSONObject(0).getString("mode"));

        AppTest.tap(page.findViewById(R.id.btn_reset));
        startDuel(page);
        AppTest.tap(page.findViewById(R.id.btn_player_a));
        AppTest.tap(page.findViewById(R.id.btn_player_b));
        // One tap each leaves the score equal when time runs out, so the duel is a draw. It is
        // saved as a second entry, at index 0 ahead of the knockout.
        AppTest.idle(10000);
        assertEquals("平局", text(page, R.id.btn_player_a));
        assertEquals("平局", history().getJSONObject(0).getString("winner"));
        assertEquals(2, history().length());
    }
}
