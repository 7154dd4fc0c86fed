/*
 * Checks the "+" popup on the competitive page and the screens it starts, then follows one saved
 * score from the local history list through an upload to the shared board. The upload test runs a
 * StubServer over a temp directory seeded with a single scores.jsonl entry, so the board shows the
 * new score next to an older one whose time field is text. The server is stopped in finally even
 * when an assertion fails.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import static com.quarania.fingerttest.fragments.finger.CpsPages.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.CpsPages;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.StubServer;

/** The competitive "+" menu, its introduction, history with upload and board. */
@RunWith(RobolectricTestRunner.class)
public class HistoryCpsJingjiPerformanceFragmentTest {

    @Test
    public void plusMenuOpensIntroductionLevelTableHistoryAndBoard() {
        View page = CpsPages.page("竞技", JinjiFingerTestFragment.class).getView();
        // The competitive page opens with a notice dialog, which is dismissed first so the share
        // button beneath it can be tapped.
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "我知道了"));
        String[] rows = {"介绍", "等级表", "历史", "排行榜"};
        // positions[i] is the position extra expected from rows[i]; the two arrays are read in
        // step.
        int[] positions = {270, 256, 271, 275};
        for (int i = 0; i < rows.length; i++) {
            // The popup is opened again for each row, and its content is taken from the latest
            // popup window recorded on the application shadow.
            AppTest.tap(page.findViewById(R.id.tv_share));
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            AppTest.tap(AppTest.withText(menu, rows[i]));
            assertEquals(positions[i], AppTest.nextStarted().getIntExtra("position", -1));
        }
        // Opens position 270 directly to check the introduction's title and one of its texts.
        Activity intro = AppTest.openPosition(270);
        assertEquals("竞技模式介绍", text(intro.getWindow().getDecorView(), R.id.tv_title_mine));
        AppTest.withText(intro.findViewById(R.id.fl_main), "防作弊检测");
    }

    @Test
    public void savedRoundIsListedAndUploadedToTheCompetitiveBoard() throws Exception {
        // an entry from another client, whose time is not a number
        Path dir = Files.createTempDirectory("srv");
        // One JSON object per line; receivedAt is the current time, and cps, clicks and time are
        // all strings.
        Files.write(dir.resolve("scores.jsonl"), ("{\"receivedAt\":" + System.currentTimeMillis() + ",\"board_type\":\"cps_jingji\",\"uid\":\"u-old\","
                + "\"avatar\":\"🐢\",\"nickname\":\"旧版\",\"score_data\":{\"cps\":\"8.4\",\"mode\":\"10秒模式\",\"clicks\":\"84\",\"time\":\"昨天\"}}\n")
                .getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(dir);
        try {
            // This first history screen only serves as the context for saving a round; a second
            // one is opened so that it lists the saved round.
            FragmentActivity seed = AppTest.openPosition(271);
            SpUtilForWork.saveOnePerformanceOfCpsJingji(9.5, 95, "难以置信", "10秒模式", seed);
            Activity history = AppTest.openPosition(271);
            RecyclerView list = history.findViewById(R.id.rv_main);
            View row = list.getChildAt(0);
            assertEquals("9.50", text(row, R.id.tv_property));
            assertEquals("难以置信", text(row, R.id.tv_chenghao));
            // The 9.5 CPS round is shown with grade A.
            assertEquals("A", text(row, R.id.tv_view));

            // Sets the profile the upload carries: uid, avatar and nickname.
            CpsPages.profile("u-j", "🦊", "竞技王#0003");
            AppTest.tap(row.findViewById(R.id.tv_share));
            AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "确定上榜"));
            // The toast appears only after the server replies, so the test waits for it.
            AppTest.await(() -> "上榜成功！当前总榜第1名\n本周排名第1名".equals(ShadowToast.getTextOfLatestToast()));

            FragmentActivity board = AppTest.openPosition(275);
            // Two rows are expected, with the new 9.5 above the older 8.4.
            RecyclerView rows = CpsPages.boardRows(board, false, 2);
            assertEquals("竞技王#0003", text(rows.getChildAt(0), R.id.tv_nickname));
            assertEquals("9.5", text(rows.getChildAt(0), R.id.tv_cps));
            assertEquals("10秒模式 | 95次", text(rows.getChildAt(0), R.id.tv_desc));
            assertEquals("8.4", text(rows.getChildAt(1), R.id.tv_cps));
            // The non-numeric time is shown exactly as stored.
            assertEquals("昨天", text(rows.getChildAt(1), R.id.tv_full_time));
        } finally {
            server.stop();
        }
    }
}
