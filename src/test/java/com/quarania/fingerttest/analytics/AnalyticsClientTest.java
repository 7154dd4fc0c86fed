/*
 * Checks that AnalyticsClient keeps tracked events in its local AnalyticsStore until consent is
 * given, then delivers every one to the local server. eventsOnServer reads the server's admin list
 * of received events, and queued counts rows of the events table. The test waits on these with
 * AppTest.await, because the client writes and sends from its own thread.
 */
package com.quarania.fingerttest.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quarania.fingerttest.AppTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServer;

/** The analytics queue: nothing leaves the phone before consent, and a long queue goes out in batches. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // the client keeps its store and session in statics, which outlive one test's app
        AppTest.clearStatics(AnalyticsClient.class, "store", "sessionId");
        // A fresh temporary directory for each test, so the server starts with no events.
        server = StubServer.start(Files.createTempDirectory("srv"));
        AppTest.online();
        // made before the client's thread opens its own helper, so the two never both create it
        new AnalyticsStore(AppTest.app()).getWritableDatabase();
        AnalyticsClient.initialize(AppTest.app(), "https://stats.example:18443");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Any failure to reach or parse the admin list becomes an AssertionError, failing the test at
     * once.
     */
    private static int eventsOnServer() {
        try (InputStream in = new URL("https://stats.example:18443/admin/analytics").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("events").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int queued() {
        return new AnalyticsStore(AppTest.app()).getReadableDatabase().rawQuery("select id from events", null).getCount();
    }

    @Test
    public void nothingLeavesBeforeConsentAndALongQueueGoesOutInBatches() throws Exception {
        AnalyticsClient.startSession(activity);
        // Tracks 230 events in one session, all queued while consent is missing.
        for (int i = 0; i < 230; i++) {
            AnalyticsClient.track(activity, "clicks_added", "engagement", null);
        }
        AnalyticsClient.endSession(activity);
        AppTest.await(() -> queued() == 230);
        // Gives any upload time to go out after the queue fills, so the zero below is not read too
        // early.
        Thread.sleep(300);
        assertEquals(0, eventsOnServer());

        AppTest.consent();
        // After consent, a new session must flush the queue. The store ends empty and the server
        // holds exactly 230, so no event is lost or sent twice.
        AnalyticsClient.startSession(activity);
        AppTest.await(() -> queued() == 0);
        assertEquals(230, eventsOnServer());
    }
}
