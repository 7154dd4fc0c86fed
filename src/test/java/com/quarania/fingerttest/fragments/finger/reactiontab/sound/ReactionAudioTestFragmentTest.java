/*
 * Tests the 听觉 page, where the race starts after the shot text 触发！ appears. afterShot starts a
 * race, notes the uptime at which that text is set, and idles until the requested delay has
 * passed. Either a tap or a sensor event then ends the race. shownMs accepts the shown time within
 * the 15 ms allowance, and saved reads the stored JSON to confirm what was or was not saved.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.page;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.plus;
import static com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReactionAudioTestFragmentTest {

    /**
     * Starts a race and returns ms after the shot shows (触发！). The app reads its start time
     * just before it turns the light green, and here the green light may draw a frame (15 ms)
     * before the text shows, so the shown time may be up to 15 ms longer.
     */
    private static void afterShot(View page, long ms) {
        // A one-element array so the anonymous watcher can write the time the loop then reads.
        long[] shot = {0};
        TextView big = page.findViewById(R.id.tv_status_label_big);
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                // Keeps the latest time the text is set to 触发！. The wait below stops at the first
                // one.
                if ("触发！".equals(s.toString())) {
                    shot[0] = SystemClock.uptimeMillis();
                }
            }
        };
        big.addTextChangedListener(watcher);
        AppTest.tap(page.findViewById(R.id.btn_click));
        assertEquals("各就位...", text(page, R.id.tv_status_label_big));
        // At most 8000 steps of 1 ms, so about 8 s of test clock, before giving up with shot still
        // at 0.
        for (int i = 0; i < 8000 && shot[0] == 0; i++) {
            AppTest.idle(1);
        }
        // Removed so a later race on the same page does not overwrite the time.
        big.removeTextChangedListener(watcher);
        ReactionTab.untilPast(shot[0], ms);
    }

    private static int shownMs(View page, int ms) {
        // Strips the " ms" suffix and parses the rest. For 180 ms, any value from 180 to 195
        // passes.
        int shown = Integer.parseInt(text(page, R.id.tv_status_label_big).replace(" ms", ""));
        assertTrue(shown + " ms", shown >= ms && shown <= ms + 15);
        return shown;
    }

    private static String saved() {
        return AppTest.app().getSharedPreferences("sp_audio_performance", 0).getString("performance_audio_key", "[]");
    }

    @Test
    public void tapAfterTheShotRecordsTheTime() {
        View page = page("听觉");
        AppTest.tap(page.findViewById(R.id.btn_click));
        // 2600 ms after the start the page shows 预备！, so a tap here is a false start.
        AppTest.idle(2600);
        assertEquals("预备！", text(page, R.id.tv_status_label_big));
        AppTest.tap(page.findViewById(R.id.btn_click));
        assertEquals("提前触碰屏幕，抢跑！", text(page, R.id.tv_status_label_big));

        afterShot(page, 50);
        AppTest.tap(page.findViewById(R.id.btn_click));
        // 50 ms after the shot is under the 100 ms limit, so the race counts as a foul and nothing
        // is saved.
        assertEquals("犯规: < 100ms", text(page, R.id.tv_status_label_small));
        assertEquals("[]", saved());

        afterShot(page, 180);
        AppTest.tap(page.findViewById(R.id.btn_click));
        int shown = shownMs(page, 180);
        // The saved average is the same whole number as the shown time.
        assertTrue(saved().contains("\"average\":" + shown) && saved().contains("\"model\":\"听觉-触控模式\""));
    }

    @Test
    public void startModeReadsTheLinearAccelerationSensor() {
        SensorManager sensors = (SensorManager) AppTest.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        // Registers a linear acceleration sensor with the shadow SensorManager so the start mode
        // has one to listen to.
        shadowOf(sensors).addSensor(sensor);
        View page = page("听觉");
        AppTest.tap(page.findViewById(R.id.tv_change_model));
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "🏃\u200d♂️ 起跑模式 (晃动手机)"));
        AppTest.idle(200);
        assertEquals("起跑模式(晃动手机)", text(page, R.id.tv_model));

        AppTest.tap(page.findViewById(R.id.btn_click));
        AppTest.idle(2600);
        // The reading {4, 4, 2} leaves the race on 预备！, while {7, 0, 0} counts as an early shake.
        // The test shows only that the first stays below the trigger and the second crosses it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{4, 4, 2}).build());
        assertEquals("预备！", text(page, R.id.tv_status_label_big));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{7, 0, 0}).build());
        assertEquals("检测到手机提前晃动\n抢跑！", text(page, R.id.tv_status_label_big));

        afterShot(page, 200);
        // After the shot, a shake ends the race in place of a tap.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 9, 0}).build());
        AppTest.idle();
        shownMs(page, 200);
        // The saved model name is 起跑模式(晃动), shorter than the label shown on the page.
        assertTrue(saved().contains("\"model\":\"起跑模式(晃动)\""));
    }

    @Test
    public void plusOpensIntroLevelsHistoryAndBoard() throws Exception {
        View page = page("听觉");
        assertEquals(Arrays.asList(283, 260, 284, 285),
                Arrays.asList(plus(page, "介绍"), plus(page, "段位表"), plus(page, "历史记录"), plus(page, "排行榜")));
        AppTest.withText(AppTest.openPosition(283).getWindow().getDecorView(), "听觉模式：听枪起跑");

        // The audio result takes no list of rounds, only the average, best, rank and mode.
        SpUtilForAudio.saveOnePerformanceOfAudioNormal(250, 250, "新新人类", "S", "听觉-触控模式", AppTest.app());
        ReactionTab.uploadShowsOnBoard(284, 285, "听觉-触控模式 | 最佳RT: 250.0");
    }
}
