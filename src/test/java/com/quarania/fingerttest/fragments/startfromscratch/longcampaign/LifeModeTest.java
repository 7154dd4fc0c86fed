/*
 * Covers life mode and 修仙 mode behind tile 10, with life mode unlocked before every test. Saves
 * are JSON slot files with a backup under the app's files folder; tests corrupt those files, seed
 * a late-game save through CampaignSaveRepository, or set the daily-limit preference, then read
 * the outcome from the page and from toasts. Pacing runs on simulated clock time: touches keep the
 * player active while idle moves the clock on, and the default time zone is swapped to change the
 * local date, then restored after each test.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignSaveRepository;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tile 10 白手起家: life mode with its saves and daily time budget, and 修仙 mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LifeModeTest {

    /**
     * These are the pacing toasts expected as the day's active time grows: an early warning, a
     * later one, and the refusal once the budget is spent.
     */
    private static final String TIRED = "事情接连不断，你隐约感到心力正在变慢。";
    private static final String UNSTEADY = "连续经营许久，你发现自己的判断开始重复，宜在这段安排后歇一歇。";
    private static final String RESTING = "心力已竭，再作决定只会失了分寸。你合上账册，将余事留待心绪澄明时再议。";

    /**
     * Kept when the test object is built, so tearDown can undo any time zone change a test makes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity a;

    @Before
    public void setUp() {
        AppTest.consent();
        app().getSharedPreferences("START_FROM_SCRATCH_UNLOCKS", 0).edit()
                .putBoolean("life_mode_unlocked", true).commit();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private View main() {
        return a.findViewById(R.id.fl_main);
    }

    private String text(int id) {
        return ((TextView) main().findViewById(id)).getText().toString();
    }

    private void tapText(String text) {
        Dialog d = dialog();
        // dialog() may return a dialog that has already closed; only one that is still showing
        // takes the tap.
        tap(withText(d != null && d.isShowing() ? d.getWindow().getDecorView() : main(), text));
    }

    /** Tile 10, 人生模式: the slot list, or the active slot's life. */
    private void openLife() {
        a = openPosition(10);
        tapText("人生模式");
    }

    /** 安排 → 临工数日, a core progress action. */
    private void workAWeek() {
        tapText("安排");
        tapText("临工数日");
    }

    private File slotFile(String name) {
        return new File(app().getFilesDir(), "start_from_scratch/long_campaign/" + name);
    }

    @Test
    public void aSavedSlotReloadsAndABrokenSaveFallsBackToItsBackup() throws Exception {
        openLife();
        tapText("存档 1");
        String start = text(R.id.tv_title_mine);
        assertEquals("1000", text(R.id.tv_property));
        // The save from the untouched first turn is kept so it can serve as a valid backup later.
        byte[] startSave = Files.readAllBytes(slotFile("slot_1.json").toPath());
        workAWeek();
        String later = text(R.id.tv_title_mine);
        String cash = text(R.id.tv_property);
        assertNotEquals(start, later);
        // After a week of work the turn title has moved on, and both the main slot file and its
        // backup exist.
        assertTrue(slotFile("slot_1.json").isFile() && slotFile("slot_1.backup.json").isFile());

        a.finish();
        openLife();
        assertEquals(later, text(R.id.tv_title_mine));
        assertEquals(cash, text(R.id.tv_property));

        a.finish();
        // A truncated JSON body makes the main save unreadable while the backup holds the starting
        // state, so loading falls back to the backup and shows a toast saying so.
        Files.write(slotFile("slot_1.json").toPath(), "{\"schemaVersion\":".getBytes(StandardCharsets.UTF_8));
        Files.write(slotFile("slot_1.backup.json").toPath(), startSave);
        openLife();
        assertEquals("主存档损坏，已恢复上一份备份", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(R.id.tv_title_mine));
        assertEquals("1000", text(R.id.tv_property));

        // with both copies broken the slot is reported unreadable and left alone
        a.finish();
        // With the backup broken too, the slot list reports it and tapping the unreadable slot
        // opens nothing. The backup file still holds the single byte written here.
        Files.write(slotFile("slot_1.backup.json").toPath(), new byte[]{'x'});
        openLife();
        assertEquals("长期存档无法读取，请选择或新建存档", ShadowToast.getTextOfLatestToast());
        tapText("无法读取");
        assertEquals("存档没有打开，现有存档未受影响", ShadowToast.getTextOfLatestToast());
        assertEquals("x", new String(Files.readAllBytes(slotFile("slot_1.backup.json").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void onceTheDaysBudgetIsSpentCoreActionsRestUntilTheNextDay() {
        // Etc/GMT+12 is twelve hours behind UTC. Switching later to Etc/GMT-14, fourteen hours
        // ahead, moves the local date forward.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        openLife();
        tapText("存档 1");
        View title = main().findViewById(R.id.tv_title_mine);
        // the default limit (no server config came) is 120 minutes of active play: touches
        // every two minutes keep the player active
        for (int minutes = 0; minutes < 92; minutes += 2) {
            // Each pass touches, then idles two minutes. The first 46 passes reach 92 minutes, the
            // next 9 reach 110 and the last 6 reach 122, past the 120-minute default, with the
            // warnings checked at 92 and 110.
            AppTest.touch(title, 1, 1);
            idle(120_000);
        }
        workAWeek();
        assertTrue(ShadowToast.showedToast(TIRED));
        for (int minutes = 92; minutes < 110; minutes += 2) {
            AppTest.touch(title, 1, 1);
            idle(120_000);
        }
        workAWeek();
        assertTrue(ShadowToast.showedToast(UNSTEADY));
        for (int minutes = 110; minutes < 122; minutes += 2) {
            AppTest.touch(title, 1, 1);
            idle(120_000);
        }
        String before = text(R.id.tv_title_mine);
        workAWeek();
        assertEquals(RESTING, ShadowToast.getTextOfLatestToast());
        // A refused action leaves the turn title unchanged.
        assertEquals(before, text(R.id.tv_title_mine));
        // travelling is core progress too; a new visit does not lift the rest
        tap(main().findViewById(R.id.bt_06));
        // The market button is refused the same way, and finishing and reopening the activity
        // keeps the rest in force.
        assertEquals(RESTING, ShadowToast.getTextOfLatestToast());
        a.finish();
        openLife();
        workAWeek();
        assertEquals(RESTING, ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(R.id.tv_title_mine));

        // the next local day, a night later
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
        // The 26-hour zone shift plus 20 idle hours put the clock on the next local day, where the
        // week of work goes through.
        idle(20 * 3_600_000L);
        ShadowToast.reset();
        workAWeek();
        assertFalse(ShadowToast.showedToast(RESTING));
        assertNotEquals(before, text(R.id.tv_title_mine));
    }

    @Test
    public void theDailyLimitIsTheOneTheServerConfigSet() throws Exception {
        // as ControlClient keeps the server's startFromScratch.dailyLimitMinutes
        app().getSharedPreferences("product_control", 0).edit()
                .putInt("long_campaign_daily_limit_minutes", 180).commit();
        openLife();
        tapText("存档 1");
        idle(31_000);
        File budget = new File(app().getFilesDir(), "start_from_scratch/pacing/daily_budget.json");
        // 180 minutes is 10,800,000 ms. The backslash before the quote in the match means the
        // figure sits inside an escaped JSON string in the file.
        assertTrue(new String(Files.readAllBytes(budget.toPath()), StandardCharsets.UTF_8)
                .contains("dailyLimitMs\\\":10800000"));
    }

    private long[] xiuxianStats() {
        // Reads 修为 and 道心 from the stats label, where 道心 may be negative. If the label has another
        // shape, find fails the test.
        Matcher m = Pattern.compile("修为 (\\d+) / \\d+ +道心 (-?\\d+)").matcher(text(R.id.tv_xiuxian_stats));
        assertTrue(m.find());
        return new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2))};
    }

    @Test
    public void aTierFourEndingUnlocksXiuxianWhereABreakthroughFollowsItsRule() throws Exception {
        // a life on its last day with a merchant's fortune
        CampaignSaveRepository saves = new CampaignSaveRepository(app());
        // Slot 1 is seeded directly with a life one turn before its last and 10,000,000 cash, so a
        // single week of work ends it.
        LongCampaignState life = saves.create(1, 7L, System.currentTimeMillis());
        saves.save(1, LongCampaignState.edit(life).setTurn(life.getTotalTurns() - 1)
                .setMoney(10_000_000L).build(), System.currentTimeMillis());
        openLife();
        tapText("存档 1");
        workAWeek();
        idle();
        // That ending is named 一方富贾, shows a legacy bonus and unlocks 修仙 mode.
        assertEquals("一方富贾", text(R.id.tv_ending_name));
        assertTrue(text(R.id.tv_ending_legacy).startsWith("传承：+"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("「修仙模式」已解锁"));
        tapText("回顾此生");
        assertEquals("寿终", text(R.id.tv_title_mine));

        a.finish();
        a = openPosition(10);
        tapText("修仙模式");
        assertEquals("炼气 · 前期", text(R.id.tv_xiuxian_stage));
        View breakthrough = main().findViewById(R.id.bt_xiuxian_breakthrough);
        // 闭关 is repeated until the breakthrough button shows, which the next assertion expects at
        // 炼气 圆满.
        while (!breakthrough.isShown()) {
            tapText("闭关");
        }
        assertEquals("炼气 · 圆满", text(R.id.tv_xiuxian_stage));
        long[] before = xiuxianStats();
        tap(breakthrough);
        tapText("确定");
        long[] after = xiuxianStats();
        // The breakthrough can succeed or fail, so the rule for each outcome is checked against a
        // requirement of 100. From 130, a success leaves (130 - 100) / 2 = 15 with 道心 +2, and a
        // failure leaves max(50, 110) = 110 with 道心 -3.
        if (text(R.id.tv_xiuxian_stage).startsWith("筑基")) {
            // half the surplus carries over, 道心 +2
            assertEquals((before[0] - 100) / 2, after[0]);
            assertEquals(before[1] + 2, after[1]);
        } else {
            // a fifth of the requirement is lost, never below half of it; 道心 -3
            assertEquals(Math.max(50, before[0] - 20), after[0]);
            assertEquals(before[1] - 3, after[1]);
        }
        // the cultivation is kept; rebirth starts over
        a.finish();
        a = openPosition(10);
        tapText("修仙模式");
        // Reopening keeps the 修为 reached, and 重入轮回 then starts over at 炼气 前期 with 0.
        assertEquals(after[0], xiuxianStats()[0]);
        tapText("重入轮回");
        tapText("确定");
        assertEquals("炼气 · 前期", text(R.id.tv_xiuxian_stage));
        assertEquals(0, xiuxianStats()[0]);
    }
}
