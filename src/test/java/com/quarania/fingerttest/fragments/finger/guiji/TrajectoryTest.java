/*
 * Drives the trajectory and touch-point pages under Robolectric with native graphics, so pixels
 * drawn by a view can be read back. Each test hosts a fragment alone in a bare activity through
 * host and page, then feeds it touches and lets time pass until a round ends. It then uses await
 * to wait for the saved record in the trajectory_history_sp preferences and in a points file named
 * after its recordId. The history and replay-detail screens are started from the intents the page
 * fired, and their text and drawn pixels are checked against the points tapped.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.touch;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Pages 4 (轨迹) and 5 (触点) of tab 测手速, their history (288) and replay detail (289). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrajectoryTest {

    /** A page of CpslFragment, shown on its own in an activity. */
    public static ActivityController<AppCompatActivity> host(Fragment page) {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // is attached to a running activity.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow runs the transaction at once, so the fragment's view exists when this returns;
        // android.R.id.content is the activity's content root.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Lets work posted on the main thread while the fragment started run before the page is
        // used.
        idle();
        return host;
    }

    /**
     * The controller returned by host is dropped here; requireView cannot fail because commitNow
     * has already created the view.
     */
    public static View page(Fragment page) {
        host(page);
        return page.requireView();
    }

    /** Waits for the storage thread's work to reach the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 5 ms apart (about 2.5 s of real time), and runs the main looper
        // between tries; it stops as soon as done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
        // Checks the condition once more, so a timeout fails the test instead of falling through.
        assertTrue(done.getAsBoolean());
    }

    /**
     * A missing key reads as "[]", so an absent list parses as an empty array.
     */
    static JSONArray saved(String key) throws Exception {
        return new JSONArray(app().getSharedPreferences("trajectory_history_sp", Context.MODE_PRIVATE).getString(key, "[]"));
    }

    /** Waits until the list under key holds one record; returns the saved points of that record. */
    static JSONArray awaitSaved(String key) throws Exception {
        // A stored string longer than 2 characters is more than the "[]" default, so at least one
        // record has been written.
        await(() -> app().getSharedPreferences("trajectory_history_sp", Context.MODE_PRIVATE).getString(key, "[]").length() > 2);
        // Only the first record is read; its recordId names the points file, stored as
        // <recordId>.json in the app's files directory.
        String id = saved(key).getJSONObject(0).getString("recordId");
        return new JSONArray(new String(Files.readAllBytes(
                new File(app().getFilesDir(), id + ".json").toPath()), StandardCharsets.UTF_8));
    }

    static int pixel(View v, float x, float y) {
        // Renders the whole view into a new ARGB_8888 bitmap of its size and reads one pixel; x
        // and y are view-local and truncated to int, so 60.7 reads column 60.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    /** The history item of the record opens its detail (289), which replays the saved points. */
    static Activity openDetail(Activity history, String itemText) {
        // The row is found by its text inside fl_main, so itemText must match the rendered row
        // text exactly.
        tap(withText(history.findViewById(R.id.fl_main), itemText));
        Intent detail = AppTest.nextStarted();
        // Checks that the tap asked for the detail screen, then starts that intent itself.
        assertEquals(289, detail.getIntExtra("position", -1));
        return AppTest.start(ActivityForOther.class, detail);
    }

    @Test
    public void recordedTrajectoryIsSavedListedAndReplayedAtTheSamePoints() throws Exception {
        // Three taps 100 ms apart on the draw view; after the timed round ends, the replay
        // controls show and three points are saved.
        View v = page(new TrajectoryFingerTestFragment());
        View draw = v.findViewById(R.id.draw_view);
        // View-local coordinates; the same numbers are later compared with the saved x and y and
        // used as pixel positions on the replay view, so the test expects the replay to draw at
        // the same coordinates.
        float[][] taps = {{60, 90}, {160, 200}, {250, 120}};
        for (float[] t : taps) {
            touch(draw, t[0], t[1]);
            idle(100);
        }
        assertEquals("3", ((TextView) v.findViewById(R.id.tv_dash_clicks)).getText().toString());
        idle(10_500); // the 10 s round ends
        // The replay controls are visible once the round is over.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_replay_controls).getVisibility());
        // The save happens off the main thread, so the test waits for it before reading the
        // points.
        JSONArray points = awaitSaved("trajectory_history_list");
        assertTrue(saved("trajectory_history_list").getJSONObject(0).getString("recordId").startsWith("track_"));
        assertEquals(3, points.length());
        // Point times are relative to the round, so the first tap stays under the 100 ms that pass
        // before the second one.
        assertTrue(points.getJSONObject(0).getLong("t") < 100);

        // The history button fires an intent with position 288, and the test starts
        // ActivityForOther with that intent.
        tap(v.findViewById(R.id.btn_history_bottom));
        Intent history = AppTest.nextStarted();
        assertEquals(288, history.getIntExtra("position", -1));
        Activity list = AppTest.start(ActivityForOther.class, history);
        assertEquals("轨迹历史记录", ((TextView) list.findViewById(R.id.tv_title_mine)).getText().toString());
        Activity detail = openDetail(list, "共点击 3 次");
        // The detail screen loads its record asynchronously, so the click count is awaited rather
        // than read at once.
        await(() -> "3".contentEquals(((TextView) detail.findViewById(R.id.tv_dash_clicks)).getText()));

        // After play and 11 s, which is past the 10 s round, the replay reports the last of the 3
        // points at the round's full length.
        tap(detail.findViewById(R.id.btn_play_pause));
        idle(11_000);
        assertEquals("第 3 次 | 耗时: 10.00s / 10.00s",
                ((TextView) detail.findViewById(R.id.tv_replay_time)).getText().toString());
        View replay = detail.findViewById(R.id.draw_view);
        // Each saved point must equal its tap within 0.01 and be drawn in the replay colour at
        // that spot.
        for (int i = 0; i < 3; i++) {
            float x = (float) points.getJSONObject(i).getDouble("x");
            float y = (float) points.getJSONObject(i).getDouble("y");
            assertEquals(taps[i][0], x, 0.01);
            assertEquals(taps[i][1], y, 0.01);
            assertEquals(0xFF00B0FF, pixel(replay, x, y)); // a replayed point
        }
        // A spot that no tap was near lacks the replay colour, so the checks above cannot pass on
        // a view painted all over in that colour.
        assertNotEquals(0xFF00B0FF, pixel(replay, 200, 60));
    }

    @Test
    public void stopSavesAnEndlessRoundButDropsATimedOne() throws Exception {
        // The page starts in its timed mode; stopping it early puts the dashboard count back to 0.
        View v = page(new TrajectoryFingerTestFragment());
        View draw = v.findViewById(R.id.draw_view);
        touch(draw, 80, 80);
        touch(draw, 120, 120);
        tap(v.findViewById(R.id.btn_stop_infinite)); // timed round stopped early: dropped
        assertEquals("0", ((TextView) v.findViewById(R.id.tv_dash_clicks)).getText().toString());

        // Switches to the endless mode through the mode dialog's option and its confirm button;
        // the dashboard mode label confirms the switch.
        tap(v.findViewById(R.id.btn_change_model_bottom));
        View dialog = AppTest.dialog().getWindow().getDecorView();
        tap(withText(dialog, "无限（手动停止）"));
        tap(withText(dialog, "确定"));
        assertEquals("无限 - 单指", ((TextView) v.findViewById(R.id.tv_dash_mode)).getText().toString());
        touch(draw, 80, 80);
        idle(1_000);
        touch(draw, 120, 120);
        idle(1_000);
        // Stopping an endless round saves it with testSeconds -1 and its mode text, and nothing
        // goes to the touch-point list.
        tap(v.findViewById(R.id.btn_stop_infinite));
        awaitSaved("trajectory_history_list");
        assertEquals(-1, saved("trajectory_history_list").getJSONObject(0).getInt("testSeconds"));
        assertEquals("无限 - 单指", saved("trajectory_history_list").getJSONObject(0).getString("modeDesc"));
        assertEquals(0, saved("touch_point_history_list").length());
    }

    @Test
    public void touchPointsDrawHeatDotsAndGoToTheirOwnHistory() throws Exception {
        // Picks the 15 s length, starts the round with one tap at (250, 60), then taps seven times
        // along y = 250.
        View v = page(new TouchPointFragment());
        View draw = v.findViewById(R.id.tp_draw_view);
        tap(v.findViewById(R.id.tp_sec_15));
        assertEquals("15.00s", ((TextView) v.findViewById(R.id.tp_dash_time)).getText().toString());
        // starts the round, far from the others; no frame time passes within the tap, as on a phone
        Duration frame = ShadowChoreographer.getFrameDelay();
        // The current delay is kept in frame and restored after the two events, so later taps run
        // with the usual frame timing.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        int[] at = new int[2];
        // Events go to the root view, so view coordinates are offset by the view's window
        // position; this puts the tap at (250, 60) inside draw.
        draw.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // DOWN and UP each take the current uptime as both down and event time.
            draw.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 250, at[1] + 60, 0));
        }
        ShadowChoreographer.setFrameDelay(frame);
        // Seven taps 4 px apart at x = 60, 64, …, 84 on y = 250, 100 ms apart, form the cluster
        // that the heat-colour check reads.
        for (int i = 0; i < 7; i++) {
            idle(100);
            touch(draw, 60 + i * 4, 250);
        }
        // 1 starting tap plus 7 gives 8 points.
        assertEquals("8", ((TextView) v.findViewById(R.id.tp_dash_stat1)).getText().toString());
        idle(15_500);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tp_result_panel).getVisibility());
        // 8 points over the 15 s round is about 0.53 per second, consistent with the detail text
        // starting "CPS 0.5".
        assertTrue(((TextView) v.findViewById(R.id.tp_result_detail)).getText().toString().startsWith("落点 8 · CPS 0.5"));
        assertEquals(0xFF4FC3F7, pixel(draw, 250, 60)); // alone: cold
        assertEquals(0xFFFFB300, pixel(draw, 60, 250)); // six neighbours: warm
        JSONArray points = awaitSaved("touch_point_history_list");
        assertEquals(0, saved("trajectory_history_list").length());
        assertEquals(0, points.getJSONObject(0).getLong("t")); // the starting tap is the round's time 0

        // Again resets the page; the history button then fires an intent that carries the
        // touchPointHistory flag instead of a position.
        tap(v.findViewById(R.id.tp_btn_again));
        tap(v.findViewById(R.id.tp_btn_history));
        Intent history = AppTest.nextStarted();
        assertTrue(history.getBooleanExtra("touchPointHistory", false));
        Activity list = AppTest.start(ActivityForOther.class, history);
        assertEquals("触点历史记录", ((TextView) list.findViewById(R.id.tv_title_mine)).getText().toString());
        // Only checks that a row with this mode text exists; the view it returns is not used.
        withText(list.findViewById(R.id.fl_main), "触点 - 15秒 - 单指");
        Activity detail = openDetail(list, "共点击 8 次");
        await(() -> "8".contentEquals(((TextView) detail.findViewById(R.id.tv_dash_clicks)).getText()));
        // The line toggle is not shown for a touch-point record.
        assertFalse(detail.findViewById(R.id.cb_show_line).isShown());
        // Next then prev returns to the first point, which sits at time 0 of the 15 s round.
        tap(detail.findViewById(R.id.btn_next));
        tap(detail.findViewById(R.id.btn_prev));
        assertEquals("第 1 次 | 耗时: 0.00s / 15.00s",
                ((TextView) detail.findViewById(R.id.tv_replay_time)).getText().toString());
    }
}
