/*
 * Checks that a saved CPS round moves from the local history list (258) onto the online
 * leaderboards (274). A stub server runs in a fresh temporary directory for each test. Uploading
 * needs a profile first: without one the app asks for one and shows a toast. Once a profile is
 * set, uploading a row posts it, and the board ranks rounds from different profiles by CPS.
 */
package com.quarania.fingerttest.fragments.finger.yule;

import static com.quarania.fingerttest.fragments.finger.CpsPages.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.CpsPages;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import stubs.server.StubServer;

/** A saved CPS round goes from the history (258) to the leaderboard (274). */
@RunWith(RobolectricTestRunner.class)
public class HistoryCpsPerformanceFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server directory, so boards start with no entries from earlier
        // tests.
        server = StubServer.start(Files.createTempDirectory("srv"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps 上榜 on a row of the history list and confirms. */
    private static void upload(Activity history, int row) {
        // The row is picked by its index among the list's attached children, so the row must be on
        // screen.
        RecyclerView list = history.findViewById(R.id.rv_main);
        AppTest.tap(list.getChildAt(row).findViewById(R.id.tv_share));
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "确定上榜"));
    }

    @Test
    public void uploadNeedsTheProfileThenTheRoundTopsBothBoards() throws Exception {
        FragmentActivity seed = AppTest.openPosition(258);
        // Two rounds are seeded directly into storage before the history page is reopened to show
        // them.
        SpUtilForWork.saveOnePerformanceOfCpsNormal(6.5, 65, "有点意思", "10秒模式", seed);
        SpUtilForWork.saveOnePerformanceOfCpsNormal(12.34, 123, "无影神手", "10秒模式", seed);
        Activity history = AppTest.openPosition(258);
        RecyclerView list = history.findViewById(R.id.rv_main);
        // Row 0 holds the second, faster round, shown with grade SS.
        assertEquals(2, list.getChildCount());
        assertEquals("12.34", text(list.getChildAt(0), R.id.tv_property));
        assertEquals("SS", text(list.getChildAt(0), R.id.tv_view));

        // With no profile set, uploading stops at a dialog, and "去设置" only shows a toast pointing
        // to the profile page.
        upload(history, 0);
        AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "您还未设置江湖身份，无法上榜\n是否前往设置？");
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "去设置"));
        assertEquals("请前往【我的】页面顶部设置身份", ShadowToast.getTextOfLatestToast());

        CpsPages.profile("u-rival", "🐢", "对手#0002");
        // The rival's slower round goes up first. The faster round uploaded next is then reported
        // as first on both the total and the weekly board.
        upload(history, 1);
        AppTest.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上榜成功"));
        CpsPages.profile("u-me", "🐯", "手速王#0001");
        upload(history, 0);
        AppTest.await(() -> "上榜成功！当前总榜第1名\n本周排名第1名".equals(ShadowToast.getTextOfLatestToast()));

        FragmentActivity board = AppTest.openPosition(274);
        // The total board shows the CPS with one decimal (12.34 → 12.3) and the mode with the tap
        // count.
        RecyclerView total = CpsPages.boardRows(board, false, 2);
        assertEquals("1", text(total.getChildAt(0), R.id.tv_rank));
        assertEquals("🐯", text(total.getChildAt(0), R.id.tv_avatar));
        assertEquals("手速王#0001", text(total.getChildAt(0), R.id.tv_nickname));
        assertEquals("12.3", text(total.getChildAt(0), R.id.tv_cps));
        assertEquals("10秒模式 | 123次", text(total.getChildAt(0), R.id.tv_desc));
        assertEquals("对手#0002", text(total.getChildAt(1), R.id.tv_nickname));

        AppTest.tap(board.findViewById(R.id.tv_tab_weekly));
        RecyclerView weekly = CpsPages.boardRows(board, true, 2);
        assertEquals("手速王#0001", text(weekly.getChildAt(0), R.id.tv_nickname));
    }
}
