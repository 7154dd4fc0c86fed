/*
 * Drives the 经典 page of the reaction tab, which is built by ReactionTab.page. Each test reads
 * outcomes from two places: the status labels and the JSON that saved reads back from
 * SharedPreferences. tapAfterGreen times every tap from the first frame that shows the green
 * prompt, so a requested delay comes back as the recorded reaction time. The last tests reuse the
 * shared "+" menu and upload helpers.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.page;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.plus;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReactionTestFragmentTest {

    static void tapAfterGreen(View page, long ms) {
        // Asserted results show the delay passed here is the time the app records, for example 250
        // giving 反应时250.00 ms.
        ReactionTab.afterGreen(page, "立刻按下!", ms);
        AppTest.tap(page.findViewById(R.id.btn_click));
    }

    private static String saved() {
        // The default "[]" is returned when nothing is stored, so equality with "[]" means no
        // result was saved.
        return AppTest.app().getSharedPreferences("SPNAME_RT", 0).getString("performance_RT", "[]");
    }

    @Test
    public void tapAfterGreenRecordsReactionTime() {
        View page = page("经典");
        AppTest.tap(page.findViewById(R.id.btn_click));
        assertEquals("等待绿灯...", text(page, R.id.tv_status_label_big));
        tapAfterGreen(page, 250);
        assertEquals("反应时250.00 ms", text(page, R.id.tv_status_label_big));
        assertEquals("本轮最快: 250.0 ms", text(page, R.id.tv_round_count));
        // 250 ms falls in rank S, 新新人类.
        assertEquals("👽 新新人类 (S)", text(page, R.id.tv_status_label_small));
        assertTrue(saved(), saved().contains("\"average\":250") && saved().contains("\"rankName\":\"新新人类\""));
    }

    @Test
    public void falseStartAndRounds() {
        View page = page("经典");
        AppTest.tap(page.findViewById(R.id.btn_click));
        // 500 ms after the start, the light is still red, so the next tap is a false start and
        // saves nothing.
        AppTest.idle(500);
        AppTest.tap(page.findViewById(R.id.btn_click));
        assertEquals("抢跑！红灯加时1秒！", text(page, R.id.tv_status_label_big));
        assertEquals("[]", saved());

        // 5 rounds give the average and the best; the mode cannot change during a run
        tapAfterGreen(page, 400);
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "5次"));
        AppTest.tap(AppTest.dialog().findViewById(R.id.bt_finish));
        assertEquals("当前模式:5次", text(page, R.id.tv_model));
        AppTest.tap(page.findViewById(R.id.btn_click));
        tapAfterGreen(page, 200);
        // In the five-round mode, each round writes its own time and rank to the small label. 200
        // ms ranks SS.
        assertEquals("\u26a1\ufe0f 职业选手 (SS)200 ms", text(page, R.id.tv_status_label_small));
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        assertEquals("正在测试，不能修改模式", ShadowToast.getTextOfLatestToast());
        // a press in the pause between rounds is ignored
        AppTest.idle(1000);
        AppTest.tap(page.findViewById(R.id.btn_click));
        assertEquals("\u26a1\ufe0f 职业选手 (SS)200 ms", text(page, R.id.tv_status_label_small));
        for (long ms : new long[]{250, 300, 260, 240}) {
            tapAfterGreen(page, ms);
        }
        // The five rounds are 200, 250, 300, 260 and 240, which sum to 1250. The average is 1250 /
        // 5 = 250, and the best is 200.
        assertEquals("平均反应时250.00 ms", text(page, R.id.tv_status_label_big));
        assertEquals("本轮最快: 200.0 ms", text(page, R.id.tv_round_count));
        assertTrue(saved().contains("\"minScore\":200") && saved().contains("\"model\":\"5次模式\""));
    }

    @Test
    public void plusOpensIntroLevelsHistoryAndBoard() {
        View page = page("经典");
        // The 段位表 entry opens position 260, the same table the other reaction pages open.
        assertEquals(Arrays.asList(259, 260, 261, 276),
                Arrays.asList(plus(page, "介绍"), plus(page, "段位表"), plus(page, "历史记录"), plus(page, "排行榜")));
        AppTest.withText(AppTest.openPosition(259).getWindow().getDecorView(), "经典模式：看灯反应");
        AppTest.withText(AppTest.openPosition(260).getWindow().getDecorView(), "反应时段位表");
    }

    @Test
    public void uploadAppearsOnReactBoard() throws Exception {
        // Stores a finished five-round result directly: rounds 200 and 300, average 250, best 200.
        // A built but not started FragmentActivity serves only as the Context.
        SpUtilForWork.saveOnePerformanceOfRTNormal(Arrays.asList(200.0, 300.0), 250, 200, "新新人类", "S", "5次模式",
                Robolectric.buildActivity(FragmentActivity.class).get());
        // 261 is this mode's history and 276 its board. The description is the mode, then the best
        // time.
        ReactionTab.uploadShowsOnBoard(261, 276, "5次模式 | 最佳RT: 200.0");
    }
}
