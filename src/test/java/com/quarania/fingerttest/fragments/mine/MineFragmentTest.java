/*
 * Tests the profile tab of TabActivity: creating a profile in a dialog with limited rerolls, the
 * ad-free day stored under AdSpManager keys, the menu rows and the promo row. openMineTab()
 * records consent, selects tab 3 before the activity starts, runs the rest of the lifecycle, and
 * keeps the decor view as root for every lookup. Profile values are checked on screen and also
 * read back through SpUtilForNickname.
 */
package com.quarania.fingerttest.fragments.mine;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import mainconfig.TabActivity;
import mainconfig.utils.AdSpManager;

/** The 我的 tab: profile header, the ad-free day, the promo row and the native ad slot. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The application context, shared by the preference reads and writes below.
     */
    private final Context app = AppTest.app();
    private ActivityController<TabActivity> tabs;
    private View root;

    @Before
    public void openMineTab() {
        // Consent is recorded before the tab activity is built.
        AppTest.consent();
        // The 我的 tab chosen before the tab host shows, so only its page is made
        tabs = Robolectric.buildActivity(TabActivity.class).create();
        ((TabHost) tabs.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs the rest of the lifecycle, then idles so the selected page is laid out before root
        // is taken.
        tabs.start().postCreate(null).resume().visible();
        AppTest.idle();
        root = tabs.get().getWindow().getDecorView();
    }

    private String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void createdProfileShowsOnHeaderAndProfilePage() {
        AppTest.tap(AppTest.withText(root, "点击创建头像和昵称"));
        View dialog = AppTest.dialog().getWindow().getDecorView();
        AppTest.tap(dialog.findViewById(R.id.btn_roll_nickname));
        // One nickname roll leaves 9999 of 10000, and the avatar count is untouched.
        assertEquals("🎲 换昵称 (剩: 9999)", text(dialog, R.id.btn_roll_nickname));
        assertEquals("🎲 换头像 (剩: 10000)", text(dialog, R.id.btn_roll_avatar));
        String avatar = text(dialog, R.id.tv_dialog_avatar);
        String nickname = text(dialog, R.id.tv_dialog_nickname);
        AppTest.tap(dialog.findViewById(R.id.btn_save_profile));

        // The saved avatar and nickname appear on the header, with the initial title badge.
        assertEquals(avatar, text(root, R.id.tv_avatar));
        assertEquals(nickname, text(root, R.id.tv_nickname));
        assertEquals("E 初出茅庐", text(root, R.id.tv_title_badge));
        AppTest.tap(root.findViewById(R.id.ll_user_profile));
        Intent next = AppTest.nextStarted();
        // Tapping the header opens the profile page at position 286, which shows the same avatar
        // and nickname.
        assertEquals(286, next.getIntExtra("position", -1));
        View page = AppTest.start(ActivityForOther.class, next).getWindow().getDecorView();
        assertEquals(avatar, text(page, R.id.tv_profile_avatar));
        assertEquals(nickname, text(page, R.id.tv_profile_nickname));
    }

    @Test
    public void rerollsStopAtTheQuotaAndEditingKeepsTheUid() {
        AppTest.tap(AppTest.withText(root, "点击创建头像和昵称"));
        View dialog = AppTest.dialog().getWindow().getDecorView();
        AppTest.tap(dialog.findViewById(R.id.btn_save_profile));
        String uid = SpUtilForNickname.getUid(app);
        // the nickname ends in the uid's last four digits
        assertEquals(uid.substring(uid.length() - 4), SpUtilForNickname.getNickname(app).replaceAll(".*#", ""));

        // With the avatar roll count set to 0 before the edit dialog opens, an avatar roll must be
        // refused with a toast and leave the avatar unchanged.
        SpUtilForNickname.setAvatarRollCount(app, 0);
        ActivityForOther page = AppTest.openPosition(286);
        AppTest.tap(page.findViewById(R.id.tv_profile_edit));
        dialog = AppTest.dialog().getWindow().getDecorView();
        String avatar = text(dialog, R.id.tv_dialog_avatar);
        assertEquals(SpUtilForNickname.getAvatar(app), avatar);
        AppTest.tap(dialog.findViewById(R.id.btn_roll_avatar));
        assertEquals("头像随机次数已用尽！", ShadowToast.getTextOfLatestToast());
        assertEquals(avatar, text(dialog, R.id.tv_dialog_avatar));
        AppTest.tap(dialog.findViewById(R.id.btn_roll_nickname));
        String nickname = text(dialog, R.id.tv_dialog_nickname);
        AppTest.tap(dialog.findViewById(R.id.btn_save_profile));
        // Saving an edited profile keeps the uid made at creation.
        assertEquals(uid, SpUtilForNickname.getUid(app));
        assertEquals(nickname, text(page.getWindow().getDecorView(), R.id.tv_profile_nickname));
    }

    @Test
    public void adFreeDayHidesTheBannerUntilMidnight() {
        View banner = root.findViewById(R.id.fl_ad_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the bottom native ad slot gets no fill and stays empty
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.rl_ad)).getChildCount());

        AppTest.tap(AppTest.withText(root, "🎁  解锁今日免广"));
        Dialog ask = AppTest.dialog();
        // button1 is the dialog's positive button.
        ask.findViewById(android.R.id.button1).performClick();
        AppTest.idle();
        assertEquals("免广告已启用", ShadowToast.getTextOfLatestToast());
        // The banner's visibility is checked again only after a pause and resume, so the cycle is
        // needed before asserting.
        tabs.pause().resume();
        AppTest.idle();
        assertEquals(View.GONE, banner.getVisibility());

        // the window ends at the end of today
        Calendar c = Calendar.getInstance();
        // The stored end is 23:59:59.999 today in local time.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        SharedPreferences window = app.getSharedPreferences(AdSpManager.spName, Context.MODE_PRIVATE);
        assertEquals(c.getTimeInMillis(), window.getLong(AdSpManager.noAd_end, 0));
        // the same window a day later (unlocked yesterday) no longer holds
        long day = 24 * 3600_000L;
        // Moving both start and end back one day makes the window look unlocked yesterday.
        // commit() writes at once, before the resume reads it.
        window.edit().putLong(AdSpManager.noAd_start, window.getLong(AdSpManager.noAd_start, 0) - day)
                .putLong(AdSpManager.noAd_end, c.getTimeInMillis() - day).commit();
        tabs.pause().resume();
        AppTest.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void rowsOpenTheirPages() {
        // Row labels pair by index with the positions their pages must start at.
        String[] rows = {"应用推荐", "设置", "版本", "关于"};
        int[] positions = {273, 230, 262, 208};
        for (int i = 0; i < rows.length; i++) {
            AppTest.tap(AppTest.withText(root, rows[i]));
            assertEquals(positions[i], AppTest.nextStarted().getIntExtra("position", -1));
        }
    }

    @Test
    public void promoRowOpensTheCompanionStorePage() {
        AppTest.tap(AppTest.withText(root, "试试极简连点器"));
        Intent market = AppTest.nextStarted();
        // The promo row starts a market: URI store details page for a fixed package id.
        assertEquals("market://details?id=com.qdqs.ldqds", market.getDataString());
    }
}
