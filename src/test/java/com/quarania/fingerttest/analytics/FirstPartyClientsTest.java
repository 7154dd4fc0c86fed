/*
 * Runs TabActivity against a StubServer started on a temporary data directory. Tests shape its
 * replies by writing settings.json, version.json or notices.json there, and read or change server
 * state through its admin URLs via call(). Each test first gives consent and marks the device
 * online, then checks one client: the ban, the daily limit, the analytics upload, the update check
 * or the notices. Most checks go through AppTest.await, because the clients answer from background
 * work.
 */
package com.quarania.fingerttest.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TabWidget;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.mine.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import mainconfig.TabActivity;
import mainconfig.UIDManager;
import stubs.server.StubServer;

/** The app's first-party clients against the server stand-in, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstPartyClientsTest {
    private Path data;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so tests can write reply files into the server's directory.
        data = Files.createTempDirectory("srv");
        server = StubServer.start(data);
        AppTest.consent();
        AppTest.online();
    }

    @After
    public void tearDown() {
        // A test may already have stopped the server and set the field to null.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Sends the method with an optional UTF-8 body and returns the response body.
     * HttpURLConnection throws IOException on an error status, which the polling callers treat as
     * "not yet".
     */
    private static String call(String method, String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs TabActivity through create, start and resume, then idles once so the startup requests
     * have been made.
     */
    private static ActivityController<TabActivity> mainScreen() {
        ActivityController<TabActivity> c = Robolectric.buildActivity(TabActivity.class,
                new Intent(AppTest.app(), TabActivity.class)).setup();
        AppTest.idle();
        return c;
    }

    @Test
    public void aServerBanShowsOnReturnAndTheCachedBanHoldsWithTheServerDown() throws Exception {
        ActivityController<TabActivity> main = mainScreen();
        String uid = UIDManager.getInstance(AppTest.app()).getUID();
        // Waits until the server lists this installation's UID, so the ban below goes to an
        // installation the server already knows.
        AppTest.await(() -> installationKnown(uid));
        call("POST", "https://stats.example:18443/admin/installations/" + uid, "{\"banned\":true,\"banReason\":\"违规刷榜\"}");

        // Takes the activity through a full return to the foreground, where the ban is checked
        // again. The dialog must show the reason the server sent.
        main.pause().stop().restart().start().resume();
        AppTest.await(() -> AppTest.dialog() != null);
        assertNotNull(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "违规刷榜"));

        // With the server down, a new TabActivity must still apply the stored ban: no tab host,
        // and the general ban text.
        server.stop();
        server = null;
        TabActivity again = AppTest.start(TabActivity.class, new Intent(AppTest.app(), TabActivity.class));
        assertNull(again.findViewById(android.R.id.tabhost));
        assertNotNull(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "当前设备已停止使用"));
    }

    private static boolean installationKnown(String uid) {
        try {
            return call("GET", "https://stats.example:18443/admin/installations", null).contains(uid);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void theServersDailyLimitIsClampedAndKept() throws Exception {
        Files.write(data.resolve("settings.json"), "{\"dailyLimitMinutes\":300}".getBytes(StandardCharsets.UTF_8));
        mainScreen();
        // 120 is the value read before the server's answer arrives, so a change means the settings
        // have landed. The 300 minutes sent comes back as 240.
        AppTest.await(() -> ControlClient.longCampaignDailyLimitMinutes(AppTest.app()) != 120);
        assertEquals(240, ControlClient.longCampaignDailyLimitMinutes(AppTest.app()));
    }

    @Test
    public void eventsReachTheServerAndLeaveTheLocalStore() throws Exception {
        ActivityController<TabActivity> main = mainScreen();
        TabWidget tabs = main.get().findViewById(android.R.id.tabs);
        // Opening the third tab records a tab_view event. Pausing lets the queued events go out.
        AppTest.tap(tabs.getChildTabViewAt(2));
        main.pause();
        AppTest.await(() -> {
            try {
                return call("GET", "https://stats.example:18443/admin/analytics", null).contains("tab_view");
            } catch (IOException e) {
                return false;
            }
        });
        AnalyticsStore store = new AnalyticsStore(AppTest.app());
        // Once the server has the events, they must also be gone from the local events table.
        AppTest.await(() -> store.getReadableDatabase().rawQuery("select id from events", null).getCount() == 0);
    }

    @Test
    public void theUpdateCheckShowsANewerVersionOrSaysItIsUpToDate() throws Exception {
        TabActivity main = mainScreen().get();
        // With no version.json, the check reports that the installed version is current.
        UpdateManager.checkUpdate(main, true);
        AppTest.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // versionCode 99 makes the server's version newer, so the dialog shows its content text.
        Files.write(data.resolve("version.json"), ("{\"versionCode\":99,\"versionName\":\"9.9\","
                + "\"content\":\"更快的测速\",\"downloadUrl\":\"https://example.com/app.apk\"}").getBytes(StandardCharsets.UTF_8));
        UpdateManager.checkUpdate(main, true);
        AppTest.await(() -> AppTest.dialog() != null);
        Dialog dialog = AppTest.dialog();
        assertNotNull(AppTest.withText(dialog.getWindow().getDecorView(), "更快的测速"));
    }

    @Test
    public void noticesShowUnreadOnTheMineRowAndOpeningThemClearsIt() throws Exception {
        // Two notices, one marked IMPORTANT. Both count as unread until the center is opened.
        Files.write(data.resolve("notices.json"), ("[{\"id\":\"n1\",\"level\":\"IMPORTANT\",\"title\":\"维护通知\",\"content\":\"今晚维护\"},"
                + "{\"id\":\"n2\",\"title\":\"新功能\",\"content\":\"打靶上线\"}]").getBytes(StandardCharsets.UTF_8));
        ActivityController<TabActivity> main = mainScreen();
        AppTest.await(() -> NoticeClient.unreadCount(AppTest.app()) == 2);
        TabWidget tabs = main.get().findViewById(android.R.id.tabs);
        // Index 3 is the mine tab. The notice row's label carries the unread count.
        AppTest.tap(tabs.getChildTabViewAt(3));
        AppTest.tap(AppTest.withText(main.get().findViewById(R.id.rv_strategy), "通知中心  ·  2 条新消息"));

        Intent center = AppTest.nextStarted();
        assertEquals(292, center.getIntExtra("position", -1));
        android.app.Activity page = AppTest.start(com.quarania.fingerttest.activities.ActivityForOther.class, center);
        assertNotNull(AppTest.withText(page.findViewById(R.id.notice_container), "维护通知"));
        // Opening the center clears the unread count but keeps both notices cached.
        assertEquals(0, NoticeClient.unreadCount(AppTest.app()));
        assertTrue(NoticeClient.cached(AppTest.app()).length() == 2);
    }
}
