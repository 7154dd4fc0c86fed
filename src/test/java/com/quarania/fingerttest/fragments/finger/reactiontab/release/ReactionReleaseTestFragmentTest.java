/*
 * Covers the 抬手 page, where the user holds the button and the time runs from green to release.
 * Hold and release are sent as separate raw touch events by press, since a tap would send both at
 * once. Results are read from the labels and from the JSON saved under sp_release_performance.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.page;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.plus;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReactionReleaseTestFragmentTest {

    /**
     * Dispatches from the root view so the normal hit testing routes the event to whatever sits at
     * v's centre.
     */
    private static void press(View v, int action) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Both times are the same uptime, and the point is v's centre in window coordinates,
        // matching what the root view expects.
        MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        AppTest.idle();
    }

    private static String saved() {
        return AppTest.app().getSharedPreferences("sp_release_performance", 0).getString("performance_release_key", "[]");
    }

    @Test
    public void releaseOnGreenRecordsTheTime() {
        View page = page("抬手");
        View button = page.findViewById(R.id.btn_click);
        // The first tap only arms the test; holding the button starts a round.
        AppTest.tap(button);
        assertEquals("按住开始", text(page, R.id.btn_click));

        press(button, MotionEvent.ACTION_DOWN);
        AppTest.idle(300);
        // Releasing 300 ms after the press, before green, counts as letting go early and stores
        // nothing.
        press(button, MotionEvent.ACTION_UP);
        assertEquals("提前松手，请重新按住！", text(page, R.id.tv_status_label_big));
        assertEquals("[]", saved());

        press(button, MotionEvent.ACTION_DOWN);
        // The hold starts before green, and the release comes 230 ms after 立刻松手! is drawn, which
        // is then shown as 230.00 ms.
        ReactionTab.afterGreen(page, "立刻松手!", 230);
        press(button, MotionEvent.ACTION_UP);
        assertEquals("抬手时: 230.00 ms", text(page, R.id.tv_status_label_big));
        assertTrue(saved().contains("\"model\":\"1次模式\""));
    }

    @Test
    public void plusOpensIntroLevelsHistoryAndBoard() throws Exception {
        View page = page("抬手");
        // Intro, history and board have their own positions, 280, 281 and 282. 260 is the level
        // table shared with the other reaction pages.
        assertEquals(Arrays.asList(280, 260, 281, 282),
                Arrays.asList(plus(page, "介绍"), plus(page, "段位表"), plus(page, "历史记录"), plus(page, "排行榜")));
        AppTest.withText(AppTest.openPosition(280).getWindow().getDecorView(), "抬手模式：松手反应");

        SpUtilForRelease.saveOnePerformanceOfReleaseNormal(Arrays.asList(200.0, 300.0), 250, 200, "新新人类", "S",
                "5次模式", AppTest.app());
        ReactionTab.uploadShowsOnBoard(281, 282, "5次模式 | 最佳RT: 200.0");
    }
}
