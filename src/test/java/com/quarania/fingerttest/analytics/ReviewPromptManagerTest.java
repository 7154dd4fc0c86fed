/*
 * Checks that the review prompt appears only after every threshold in the server's review settings
 * is met, and stops after maxPrompts. The test serves review settings from a StubServer, marks the
 * network online and opens the 时机 page through KaDianTestFragmentTest. It then loads the settings
 * through ControlClient and records today's use. prompt() plays one full run and returns the
 * dialog's message, or null when no dialog shows. recordSession supplies the one missing
 * threshold, and the two prompts that follow are answered with the negative and then the positive
 * button.
 */
package com.quarania.fingerttest.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.fragments.finger.kadian.KaDianTestFragmentTest;
import com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.UsageDayTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptManagerTest {

    /** A whole 时机 run (a tap to start, 20 hits), then the prompt's text if one shows. */
    private static String prompt(View page) {
        // Idles a second before the hits so the page is ready to take the first tap.
        AppTest.idle(1000);
        KaDianTestFragmentTest.hit(page, 21);
        AppTest.idle(800);
        return AppTest.dialog() == null ? null
                : ((TextView) AppTest.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void promptShowsOnceTheServersThresholdsAreMet() throws Exception {
        Path data = Files.createTempDirectory("srv");
        // Every threshold is one, except a 10-minute duration. The cooldown of 0 lets a prompt
        // follow at once, and maxPrompts of 2 caps them.
        Files.write(data.resolve("settings.json"), ("{\"review\":{\"enabled\":true,\"minUsageDays\":1,"
                + "\"minStreakDays\":1,\"minSessions\":1,\"minDurationMinutes\":10,\"cooldownDays\":0,"
                + "\"maxPrompts\":2,\"message\":\"给个好评吧\"}}").getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(data);
        try {
            // an online device; what TabActivity does on create and resume: the server's settings
            // and today's use
            ConnectivityManager net = (ConnectivityManager) AppTest.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), online);
            View page = KaDianTestFragmentTest.twentyHits();
            Activity activity = (Activity) page.getContext();
            AnalyticsClient.initialize(activity, "https://stats.example:18443");
            ControlClient.refresh(activity);
            // Waits until the server's settings are stored, so the runs below are judged against
            // them.
            AppTest.await(() -> ControlClient.prefs(activity).getBoolean("review_enabled", false));
            UsageDayTracker.touch(ClickRank.prefs(activity));
            // Days, streak and usage are met, but no session time is recorded yet, so no prompt.
            assertNull(prompt(page));

            // a session of 10 minutes (AnalyticsClient.endSession) meets the last threshold
            ReviewPromptManager.recordSession(activity, 10 * 60_000L);
            assertEquals("给个好评吧", prompt(page));
            // Declining dismisses the prompt. With no cooldown, the next run asks again.
            ReactionTab.clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertNull(AppTest.dialog());
            assertEquals("给个好评吧", prompt(page));
            ReactionTab.clickDialog(DialogInterface.BUTTON_POSITIVE);
            Intent market = AppTest.nextStarted();
            assertEquals("market://details?id=com.quarania.fingerttest", market.getDataString());

            // Two prompts have been shown, so the cap of 2 stops a third.
            assertNull("at most 2 prompts", prompt(page));
        } finally {
            server.stop();
        }
    }
}
