/*
 * Covers the version page at position 262: the long press that reveals the channel, the filing
 * link that needs a browser, and the group link that appears only past a click count. Both tests
 * begin with consent given by the @Before hook. Each reopens the page through openPosition
 * whenever a fresh state must be read. A browser is made present by registering a ResolveInfo for
 * the exact view Intent in Robolectric's shadow package manager.
 */
package com.quarania.fingerttest.fragments.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.rank.ClickRank;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The version page (262): version, filing link, long-press details and the QQ-group door. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private final Context app = AppTest.app();

    @Before
    public void consent() {
        AppTest.consent();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void versionPageShowsVersionChannelAndFilingLink() {
        ActivityForOther page = AppTest.openPosition(262);
        assertEquals("V 1.0", text(page.findViewById(R.id.tv_version)));
        assertEquals(View.GONE, page.findViewById(R.id.tv_qq_qun).getVisibility());

        page.findViewById(R.id.iv_icon).performLongClick();
        AppTest.idle();
        assertEquals("V 1.0  渠道:yyb", text(page.findViewById(R.id.tv_version)));
        assertEquals(View.GONE, page.findViewById(R.id.tv_main_info).getVisibility());

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"));
        AppTest.tap(page.findViewById(R.id.tv_goto_browser));
        // No activity resolves the view Intent yet, so the tap shows a toast instead of starting
        // anything.
        assertEquals("无法打开浏览器", ShadowToast.getTextOfLatestToast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        AppTest.tap(page.findViewById(R.id.tv_goto_browser));
        // Once the ResolveInfo is registered, the same tap starts an Intent that carries the link
        // as its data.
        assertEquals(browse.getData(), AppTest.nextStarted().getData());
    }

    @Test
    public void qqGroupDoorShowsOnceTheCommunityIsUnlocked() {
        // With 30 usage days, 9,999 clicks keep the door hidden, and one more click, 10,000 in
        // all, shows it.
        ClickRank.addClicks(app, 9_999);
        ClickRank.prefs(app).edit().putInt("usage_total_days", 30).commit();
        assertEquals(View.GONE, AppTest.openPosition(262).findViewById(R.id.tv_qq_qun).getVisibility());

        ClickRank.addClicks(app, 1);
        View door = AppTest.openPosition(262).findViewById(R.id.tv_qq_qun);
        assertEquals(View.VISIBLE, door.getVisibility());
        AppTest.tap(door);
        assertEquals("尚未安装qq", ShadowToast.getTextOfLatestToast());
        // Tapping the door while the app is not installed hides it for good: the page opened again
        // from scratch still has it gone.
        assertEquals(View.GONE, door.getVisibility());
        assertEquals(View.GONE, AppTest.openPosition(262).findViewById(R.id.tv_qq_qun).getVisibility());
    }
}
