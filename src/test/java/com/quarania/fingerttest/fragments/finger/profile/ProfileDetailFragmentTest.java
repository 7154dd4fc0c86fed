/*
 * Each test starts from a consented app whose profile @Before has already created. The profile
 * page is opened by position, and its stats are checked as plain label text. Network steps, which
 * are the upload and the board loads, are polled with until. until sleeps in real time so the
 * app's OkHttp callbacks can post, then idles the main looper. The stub server is started inside
 * try and stopped in finally. The failure test starts no server, so its upload has nothing to
 * reach.
 */
package com.quarania.fingerttest.fragments.finger.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.ClicksReporter;
import com.quarania.fingerttest.rank.UsageDayTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** 个人主页 (286): the stats, 上榜 against the stub server and the click boards (294) it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailFragmentTest {

    private final Context app = AppTest.app();

    /**
     * Runs before every test. One test later clears hasInitProfile itself, so the next test starts
     * again with a created profile.
     */
    @Before
    public void profile() {
        AppTest.consent();
        SpUtilForNickname.setUid(app, "1700000000123");
        SpUtilForNickname.setAvatar(app, "🦊");
        SpUtilForNickname.setNickname(app, "剑客·武松#0123");
        SpUtilForNickname.setHasInitProfile(app, true);
    }

    /**
     * Throws if id is missing from root or is not a TextView, so a wrong id fails the test at
     * once.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the app's network callbacks (OkHttp threads) come back to the main looper. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 20 ms, about 6 s of wall time, before the final assert fails the
        // test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppTest.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void profilePageShowsClicksRankAndDays() {
        // 12,345 clicks show as rank C. The next-rank label asks for 87,655 more, so the asserted
        // numbers put B at 12,345 + 87,655 = 100,000.
        ClickRank.addClicks(app, 12345);
        // Marks today as a usage day, which is why both the total and the streak read 1.
        UsageDayTracker.touch(ClickRank.prefs(app));
        View page = AppTest.openPosition(286).findViewById(R.id.fl_main);
        assertEquals("🦊", text(page, R.id.tv_profile_avatar));
        assertEquals("剑客·武松#0123", text(page, R.id.tv_profile_nickname));
        assertEquals("12,345", text(page, R.id.tv_detail_total_clicks));
        assertEquals("当前段位 · C 渐入佳境", text(page, R.id.tv_detail_rank));
        assertEquals("距 B 还差 87655 次", text(page, R.id.tv_detail_next_rank));
        assertEquals("累计使用 1 天", text(page, R.id.tv_detail_usage_days));
        assertEquals("连续使用 1 天", text(page, R.id.tv_detail_streak));
        // Only the suffix is checked, because the text before it depends on the day the test runs.
        assertTrue(text(page, R.id.tv_detail_profile_since).endsWith(" · 第 1 天"));
    }

    @Test
    public void submitClearsPendingAndBoardsListTheUser() throws Exception {
        ClickRank.addClicks(app, 1234);
        // The same 1,234 goes to both the total and the pending count, so the upload reports
        // exactly what the boards later list.
        ClicksReporter.addPending(app, 1234);
        StubServer server = StubServer.start(Files.createTempDirectory("srv"));
        try {
            ActivityForOther profile = AppTest.openPosition(286);
            assertEquals("有 1,234 次新点击待上榜", text(profile.getWindow().getDecorView(), R.id.tv_clicks_board_status));
            View submit = profile.findViewById(R.id.tv_clicks_board_submit);
            // Without scrolling, the tap would land on a view below the visible area.
            scrollTo(submit);
            AppTest.tap(submit);
            // Waits for the button to report enabled again, which the test takes as the end of the
            // upload.
            until(submit::isEnabled);
            assertEquals("上榜成功！本周新增 1234 次已计入周榜", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ClicksReporter.pending(app));
            // With nothing pending, the status goes back to the default prompt.
            assertEquals("点\"上榜\"上传你的累计点击成绩", text(profile.getWindow().getDecorView(), R.id.tv_clicks_board_status));

            // The array index matches initial_page: 0 is the total board and 1 is the weekly
            // board.
            int[] boards = {R.id.tv_clicks_board_total, R.id.tv_clicks_board_weekly};
            for (int i = 0; i < 2; i++) {
                AppTest.tap(profile.findViewById(boards[i]));
                Intent next = AppTest.nextStarted();
                assertEquals(294, next.getIntExtra("position", -1));
                assertEquals(i, next.getIntExtra("initial_page", -1));
                // The started activity is built from the captured intent, because nothing starts
                // it on its own under Robolectric.
                ActivityForOther board = AppTest.start(ActivityForOther.class, next);
                View page = board.findViewById(R.id.vp_boards);
                // The board rows arrive from the stub server, so the check polls until one is laid
                // out on screen.
                until(() -> visibleRow(page) != null);
                View row = visibleRow(page);
                assertEquals("剑客·武松#0123", text(row, R.id.tv_nickname));
                assertEquals("1,234", text(row, R.id.tv_cps));
                // The weekly board shows 1234 because all of it was added this week.
                assertEquals((i == 0 ? "累计点击" : "本周点击") + " | 1234次", text(row, R.id.tv_desc));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void submitKeepsThePendingWhenItFails() throws Exception {
        ClicksReporter.addPending(app, 10);
        View submit = AppTest.openPosition(286).findViewById(R.id.tv_clicks_board_submit);
        scrollTo(submit);
        // No server is running, so the request fails and the pending count must survive.
        AppTest.tap(submit); // no server
        until(submit::isEnabled);
        assertEquals("网络开小差了，上榜失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ClicksReporter.pending(app));

        SpUtilForNickname.setHasInitProfile(app, false);
        AppTest.tap(submit);
        // The profile check runs before any request, so the toast is already there with no
        // polling, and the button stays enabled.
        assertEquals("请先在\"我的\"页顶部创建江湖身份，再来上榜", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());
    }

    /** The row sits below the fold of the small test screen: scrolled to, as a user would. */
    private static void scrollTo(View v) {
        // The true argument asks for an immediate scroll rather than an animated one. idle then
        // applies the new layout.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        AppTest.idle();
    }

    /** The first row of the board page on screen, or null while it loads. */
    private static View visibleRow(View pager) {
        // Treats the pager's first child as a RecyclerView whose children are the pages it has
        // laid out.
        RecyclerView inner = (RecyclerView) ((ViewGroup) pager).getChildAt(0);
        for (int i = 0; i < inner.getChildCount(); i++) {
            View page = inner.getChildAt(i);
            RecyclerView rv = page.findViewById(R.id.rv_phb);
            // Off-screen neighbour pages may also be laid out. getGlobalVisibleRect picks the one
            // actually shown, and the child count skips a page still loading.
            if (rv != null && page.getGlobalVisibleRect(new Rect()) && rv.getChildCount() > 0) {
                return rv.getChildAt(0);
            }
        }
        return null;
    }
}
