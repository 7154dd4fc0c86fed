/*
 * Drives the app's launch in Robolectric: the first-run consent dialog on SplashActivity, the move
 * to TabActivity and its four tabs, declining consent, a stored device ban, and the tiles of the
 * third tab. Each test builds its activities directly and uses AppTest helpers to find the dialog
 * on screen, tap views, idle and read the intent started last. Tests after the first set consent
 * through AppTest.consent, so only the first two see the dialog.
 */
package com.quarania.fingerttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.textemotion.TextEmotionMainTabActivity;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mainconfig.TabActivity;

/** The start: consent, splash, the main screen and its tiles, and the device ban. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Fails with "a dialog shows" when no dialog is current. Otherwise it taps the view with the
     * given id inside that dialog and returns the dialog, so the caller can check it afterwards,
     * for example that it is no longer showing.
     */
    private static Dialog tapInDialog(int id) {
        Dialog dialog = AppTest.dialog();
        assertNotNull("a dialog shows", dialog);
        AppTest.tap(dialog.findViewById(id));
        return dialog;
    }

    @Test
    public void firstRunConsentReachesTheFourTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tapInDialog(R.id.bt_confirm);
        // Idles 6000 ms so whatever the splash schedules after confirming has run before the
        // checks below.
        AppTest.idle(6000);
        // Confirming stores consent, so the first-run flag now reads false.
        assertFalse(SharedPreferenceUtil.isFirst(splash));
        // The splash must have asked for TabActivity and finished itself.
        Intent next = AppTest.nextStarted();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starts TabActivity from the very intent the splash sent.
        TabActivity tabs = AppTest.start(TabActivity.class, next);
        TabWidget widget = tabs.findViewById(android.R.id.tabs);
        // Expected tab labels in order. The loop compares each tab's R.id.tabtextview with them,
        // so reordering the tabs fails at that index.
        String[] titles = {"测手速", "测反应", "其他测试", "我的"};
        assertEquals(4, widget.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tabtextview)).getText().toString());
        }
        // a later start skips the dialog
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With consent stored, a new splash shows no dialog.
        assertNull(AppTest.dialog());
    }

    @Test
    public void decliningTwiceFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first decline dismisses its dialog but leaves the splash running. tapInDialog then
        // insists that another dialog is showing.
        Dialog first = tapInDialog(R.id.bt_nagitive);
        assertFalse(first.isShowing());
        assertFalse(splash.isFinishing());
        // The second decline finishes the splash without storing consent and without starting any
        // activity.
        tapInDialog(R.id.bt_nagitive);
        assertTrue(splash.isFinishing());
        assertTrue(SharedPreferenceUtil.isFirst(splash));
        assertNull(AppTest.nextStarted());
    }

    @Test
    public void storedBanShowsTheBanDialogAndNoTabs() {
        AppTest.consent();
        // Writes the ban straight into the "product_control" preferences (mode 0 is MODE_PRIVATE).
        // commit() puts it on disk before TabActivity reads it.
        AppTest.app().getSharedPreferences("product_control", 0).edit()
                .putBoolean("banned", true).putString("ban_reason", "违规刷榜").commit();
        TabActivity tabs = AppTest.start(TabActivity.class, new Intent(AppTest.app(), TabActivity.class));
        Dialog ban = AppTest.dialog();
        assertNotNull(ban);
        assertNotNull(AppTest.withText(ban.getWindow().getDecorView(), "当前设备已停止使用"));
        // A banned device gets no tab host at all, only the ban dialog.
        assertNull(tabs.findViewById(android.R.id.tabhost));
        // The dialog's exit button finishes the activity.
        AppTest.tap(AppTest.withText(ban.getWindow().getDecorView(), "退出"));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void aTileOpensActivityForOtherWithItsPosition() {
        AppTest.consent();
        TabActivity tabs = AppTest.start(TabActivity.class, new Intent(AppTest.app(), TabActivity.class));
        TabWidget widget = tabs.findViewById(android.R.id.tabs);
        // Index 2 is the third tab, labelled 其他测试 above.
        AppTest.tap(widget.getChildTabViewAt(2));
        RecyclerView grid = tabs.findViewById(R.id.rv_main);
        // The grid holds 15 tiles, so positions run 0 to 14.
        assertEquals(15, grid.getAdapter().getItemCount());

        // The 猜数字 tile opens ActivityForOther with position 5.
        AppTest.tap(AppTest.withText(grid, "猜数字"));
        Intent intent = AppTest.nextStarted();
        assertEquals(ActivityForOther.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("position", -1));

        // Scrolls before searching, so the later tiles are laid out and can be found by text.
        grid.scrollToPosition(12);
        AppTest.idle();
        AppTest.tap(AppTest.withText(grid, "文字表情"));
        // The 文字表情 tile opens its own activity instead of ActivityForOther.
        assertEquals(TextEmotionMainTabActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());

        grid.scrollToPosition(14);
        AppTest.idle();
        AppTest.tap(AppTest.withText(grid, "连点器测试"));
        // The last tile sends ActivityForOther.POSITION_AUTO_CLICKER_ZONE as its position.
        assertEquals(ActivityForOther.POSITION_AUTO_CLICKER_ZONE, AppTest.nextStarted().getIntExtra("position", -1));
    }
}
