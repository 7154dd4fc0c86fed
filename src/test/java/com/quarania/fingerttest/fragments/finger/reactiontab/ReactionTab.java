package com.quarania.fingerttest.fragments.finger.reactiontab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the 测反应 tests share. TabActivity hosts ReactionTabFragment; here an activity hosts it
 * alone, and a tap on a tab title shows that page as in the app.
 */
public final class ReactionTab {

    private ReactionTab() {
    }

    /** The view of the page under the tab titled title. */
    public static View page(String title) {
        AppTest.consent();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().windowFocusChanged(true).get();
        ReactionTabFragment tab = new ReactionTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AppTest.idle();
        AppTest.tap(AppTest.withText(tab.requireView(), title));
        AppTest.idle(1000);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.isResumed()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Idles until ms have passed since the green light (with the status text big) was first drawn. */
    public static void afterGreen(View page, String big, long ms) {
        long[] green = {0};
        ViewTreeObserver.OnPreDrawListener seen = () -> {
            if (green[0] == 0 && big.equals(text(page, R.id.tv_status_label_big))) {
                green[0] = SystemClock.uptimeMillis();
            }
            return true;
        };
        View light = page.findViewById(R.id.iv_light);
        light.getViewTreeObserver().addOnPreDrawListener(seen);
        for (int i = 0; i < 10_000 && green[0] == 0; i++) {
            AppTest.idle(1);
        }
        light.getViewTreeObserver().removeOnPreDrawListener(seen);
        untilPast(green[0], ms);
    }

    /** Idles till ms have passed since the uptime since (a frame may move the clock on by itself). */
    public static void untilPast(long since, long ms) {
        while (SystemClock.uptimeMillis() - since < ms) {
            AppTest.idle(1);
        }
    }

    /** Taps the "+" of page, then the popup row with text, and returns the position it opens. */
    public static int plus(View page, String text) {
        AppTest.tap(page.findViewById(R.id.tv_share));
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppTest.tap(AppTest.withText(popup, text));
        Intent next = AppTest.nextStarted();
        return next.getIntExtra("position", -1);
    }


    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void clickDialog(int which) {
        Dialog dialog = AppTest.dialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        AppTest.idle();
    }

    /**
     * A saved result goes from its history page (historyPosition) to the board (boardPosition):
     * without a profile 上榜 asks for one; with one the row shows on the board.
     */
    public static void uploadShowsOnBoard(int historyPosition, int boardPosition, String desc) throws Exception {
        StubServer server = StubServer.start(Files.createTempDirectory("srv"));
        try {
            View history = AppTest.openPosition(historyPosition).findViewById(R.id.fl_main);
            AppTest.tap(history.findViewById(R.id.tv_share));
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertTrue(text(AppTest.dialog().getWindow().getDecorView(), android.R.id.message).startsWith("您还未设置江湖身份"));
            clickDialog(DialogInterface.BUTTON_NEGATIVE);

            SpUtilForNickname.setHasInitProfile(AppTest.app(), true);
            SpUtilForNickname.setUid(AppTest.app(), "u-1");
            SpUtilForNickname.setNickname(AppTest.app(), "小明#0001");
            SpUtilForNickname.setAvatar(AppTest.app(), "🐱");
            AppTest.tap(history.findViewById(R.id.tv_share));
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            AppTest.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上榜成功"));

            View board = AppTest.openPosition(boardPosition).findViewById(R.id.fl_main);
            AppTest.await(() -> board.findViewById(R.id.tv_nickname) != null);
            AppTest.withText(board, "小明#0001");
            assertEquals("250.0", text(board, R.id.tv_rt));
            assertEquals(desc, text(board, R.id.tv_desc));
        } finally {
            server.stop();
        }
    }
}
