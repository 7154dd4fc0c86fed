/*
 * Tests the entertainment CPS page end to end. It checks the timed round, the result card, the
 * saved round, the lifetime click counter and the rank-up toast. It also covers the promo link to
 * a companion clicker app and the plus menu. Preferences are seeded before the page opens so that
 * this round's clicks cross a rank threshold. The promo opens the app when the package manager can
 * resolve it, and its store page when it cannot.
 */
package com.quarania.fingerttest.fragments.finger.yule;

import static com.quarania.fingerttest.fragments.finger.CpsPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.finger.CpsPages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YuleFingerTestFragmentTest {

    @Test
    public void fiveSecondRoundShowsCpsSavesTheRoundAndCountsTheClicks() throws Exception {
        Context app = AppTest.app();
        // 995 clicks so far at rank 0: this round's clicks reach rank 1 (1000)
        app.getSharedPreferences("rank_stats", 0).edit().putLong("total_clicks", 995)
                .putInt("rank_last_notified_level", 0).commit();
        View page = CpsPages.page("娱乐", YuleFingerTestFragment.class).getView();

        AppTest.tap(page.findViewById(R.id.tv_change_model));
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "5秒"));
        // The chosen mode only applies after "确定" confirms it, as the mode label then shows.
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        assertEquals("当前模式:5秒", text(page, R.id.tv_model));

        for (int i = 0; i < 6; i++) {
            AppTest.tap(page.findViewById(R.id.btn_click));
        }
        assertEquals("6次", text(page, R.id.tv_count));
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        // While a round is running, trying to change the mode only shows a toast.
        assertEquals("正在测试，不能修改模式", CpsPages.toast());

        // 5.2 s ends the 5-second round. The result is 6 taps / 5 s = 1.20 CPS.
        AppTest.idle(5200);
        View card = AppTest.dialog().getWindow().getDecorView();
        assertEquals("1.20", text(card, R.id.tv_result_value));
        assertEquals("脚都可以", text(card, R.id.tv_result_badge));
        assertEquals("段位晋升：D 小试锋芒", CpsPages.toast());

        JSONArray saved = new JSONArray(app.getSharedPreferences("SPNAME_CPS", 0).getString("performance_CPS", "[]"));
        JSONObject round = saved.getJSONObject(0);
        assertEquals(1, saved.length());
        assertEquals(1.2, round.getDouble("cps"), 1e-9);
        assertEquals(6, round.getInt("counts"));
        assertEquals("5秒模式", round.getString("model"));
        assertEquals("F", round.getString("mainText"));
        // The lifetime counter grows by this round's taps, and the same 6 taps are held as a
        // pending delta to report.
        assertEquals(1001, app.getSharedPreferences("rank_stats", 0).getLong("total_clicks", 0));
        assertEquals(6, app.getSharedPreferences("clicks_report", 0).getLong("pending_delta", 0));

        // the 连点器 promo opens the companion app's store page (it is not installed)
        AppTest.tap(card.findViewById(R.id.tv_result_promo));
        // With the clicker app not installed, the promo starts a market URI for its store page,
        // and the page's own promo stays visible.
        assertEquals("market://details?id=com.qdqs.ldqds", AppTest.nextStarted().getDataString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_liandianqi_promo).getVisibility());

        // Reset returns the count and the button to their idle text.
        AppTest.tap(page.findViewById(R.id.btn_reset));
        assertEquals("0次", text(page, R.id.tv_count));
        assertEquals("点我", text(page, R.id.btn_click));
    }

    @Test
    public void installedClickerAppIsOpenedInsteadOfItsStorePage() {
        // The launcher intent and ResolveInfo registered below make the package manager report the
        // clicker app as installed and launchable.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qdqs.ldqds");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.qdqs.ldqds";
        info.activityInfo.name = "com.qdqs.ldqds.Main";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.qdqs.ldqds";
        shadowOf(AppTest.app().getPackageManager()).installPackage(pkg);
        shadowOf(AppTest.app().getPackageManager()).addResolveInfoForIntent(launch, info);

        View page = CpsPages.page("娱乐", YuleFingerTestFragment.class).getView();
        AppTest.tap(page.findViewById(R.id.btn_click));
        // A single tap starts the default round, and 10.2 s lets it end, so the result card
        // appears.
        AppTest.idle(10200);
        View card = AppTest.dialog().getWindow().getDecorView();
        assertEquals("⚡ 打开连点器", text(card, R.id.tv_result_promo));
        assertEquals(View.GONE, page.findViewById(R.id.tv_liandianqi_promo).getVisibility());
        AppTest.tap(card.findViewById(R.id.tv_result_promo));
        // With the app installed, the promo starts its launcher activity instead of the store.
        assertEquals("com.qdqs.ldqds.Main", AppTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void plusMenuOpensIntroductionLevelTableHistoryAndBoard() {
        View page = CpsPages.page("娱乐", YuleFingerTestFragment.class).getView();
        String[] rows = {"介绍", "等级表", "历史", "排行榜"};
        int[] positions = {257, 256, 258, 274};
        for (int i = 0; i < rows.length; i++) {
            // The popup menu is opened again for each row, and the latest popup is read each time.
            AppTest.tap(page.findViewById(R.id.tv_share));
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            AppTest.tap(AppTest.withText(menu, rows[i]));
            Intent started = AppTest.nextStarted();
            assertEquals(ActivityForOther.class.getName(), started.getComponent().getClassName());
            // Every row starts ActivityForOther, and the position extra selects the page: 257,
            // 256, 258, 274.
            assertEquals(positions[i], started.getIntExtra("position", -1));
        }

        View intro = AppTest.openPosition(257).findViewById(R.id.fl_main);
        assertTrue(AppTest.withText(intro, "什么是CPS").isShown());
        View table = AppTest.openPosition(256).findViewById(R.id.fl_main);
        AppTest.withText(table, "脚都可以");
        AppTest.withText(table, "霸气觉醒");
    }
}
