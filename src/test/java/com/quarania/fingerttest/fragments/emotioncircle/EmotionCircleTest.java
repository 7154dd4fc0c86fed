/*
 * Robolectric tests that drive the emotion-circle feature through ActivityForOther pages chosen by
 * the "position" extra: 7 is the circle, 218 is role management, 217 is the description and 220 is
 * the diary list. Each page is built by hand from the intent that nextStarted() returns, because
 * Robolectric does not start activities on its own. The circle controller is paused while another
 * page is on top and resumed afterwards, so the circle reloads the person it shows. Tests share
 * state only through the app's preferences and its database.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.db.DbSingleUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class EmotionCircleTest {

    @Before
    public void setUp() throws Exception {
        // Done first in every test, before any page is built.
        AppTest.consent();
        // Diary.db is opened once a process; each test gets its own files
        AppTest.clearStatics(DbSingleUtil.class, "database");
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then lets work the
     * page posts (such as its dialogs) run before the test inspects it.
     */
    private static ActivityController<ActivityForOther> open(Intent intent) {
        ActivityController<ActivityForOther> c = Robolectric.buildActivity(ActivityForOther.class, intent).setup();
        idle();
        return c;
    }

    private static ActivityController<ActivityForOther> open(int position) {
        return open(new Intent(app(), ActivityForOther.class).putExtra("position", position));
    }

    /** Adds a person through the add-role dialog, born daysAgo days before today. */
    private static void addRole(ActivityForOther roles, String name, int daysAgo) {
        // Expects the add-role dialog to be the most recent dialog shown, which the role page
        // opens when no person exists or after btn_add_role.
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.et_input_nickname)).setText(name);
        tap(add.findViewById(R.id.tv_input_date));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar born = Calendar.getInstance();
        // For daysAgo 7 the birth date is a week before today, so the circle shows biorhythm day
        // 7. Calendar handles month and year rollover.
        born.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog.updateDate expects, so
        // no adjustment is needed.
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        // The date is confirmed before bt_finish, so the saved person carries the chosen birthday.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(add.findViewById(R.id.bt_finish));
    }

    private static String text(ActivityForOther a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPersonBornNDaysAgoShowsTheBiorhythmOfDayN() throws Exception {
        // With no person saved, the circle opens its description dialog at once.
        ActivityController<ActivityForOther> circle = open(7);
        // No person yet: the description dialog leads to role management (218).
        tap(dialog().findViewById(R.id.bt_create_role));
        Intent toRoles = nextStarted();
        assertEquals(218, toRoles.getIntExtra("position", 0));
        // Pausing before the role page opens mirrors the circle being covered, and the later
        // resume is what makes it reload.
        circle.pause();
        ActivityController<ActivityForOther> roles = open(toRoles);
        // closed with ✕ and left: back on the page, nobody exists, so it leads to adding one again
        tap(dialog().findViewById(R.id.iv_close));
        roles.get().findViewById(R.id.iv_back_all).performClick();
        circle.resume();
        idle();
        tap(dialog().findViewById(R.id.bt_create_role));
        circle.pause();
        roles = open(nextStarted());
        addRole(roles.get(), "小明", 7);
        roles.get().findViewById(R.id.iv_back_all).performClick();
        // Going back finishes the role page instead of leaving it in the stack.
        assertTrue(roles.get().isFinishing());
        circle.resume();
        idle();

        ActivityForOther a = circle.get();
        assertEquals("小明", text(a, R.id.tv_role));
        // Day 7: sin(2*pi*7/23), sin(2*pi*7/28) = 1 and sin(2*pi*7/33).
        assertEquals("身体：" + NumberFormatUtil.formatNubmer((float) Math.sin(14 * Math.PI / 23)), text(a, R.id.tv_body));
        // 2π·7/28 is π/2, so the emotion value is exactly 1 and is formatted without decimals.
        assertEquals("情绪：1", text(a, R.id.tv_emotion));
        assertEquals("智力：" + NumberFormatUtil.formatNubmer((float) Math.sin(14 * Math.PI / 33)), text(a, R.id.tv_intelli));
        // The curve tab is found by its visible label inside fl_main, not by id.
        tap(withText(a.findViewById(R.id.fl_main), "曲线"));
        assertTrue(a.findViewById(R.id.scv_main).isShown());

        // The description (217) opens the three bundled pages.
        tap(a.findViewById(R.id.btn_action));
        ActivityForOther desc = open(nextStarted()).get();
        for (int id : new int[]{R.id.btn_wiki_ch, R.id.btn_wiki_en, R.id.btn_bd}) {
            tap(desc.findViewById(id));
            String url = nextStarted().getStringExtra("url");
            try (InputStream in = app().getAssets().open(url.replace("file:///android_asset/", ""))) {
                // The "\\A" delimiter makes Scanner return the whole file as one token. The page
                // must mention 23, the body-cycle length.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("23"));
            }
        }
    }

    @Test
    public void deletingTheCurrentPersonPicksTheFirstOtherOrAsksForANewOne() {
        ActivityForOther roles = open(218).get();
        addRole(roles, "甲", 100);
        // The dialog for the second person is opened explicitly, since one person already exists.
        tap(roles.findViewById(R.id.btn_add_role));
        addRole(roles, "乙", 200);
        // The newest person becomes the current one.
        assertEquals("乙", SpForEmotionCircle.getCurrenCheckedRole(app()).name);

        // Each deletion needs two confirmations in a row: a button, then two positive dialog
        // buttons.
        for (int i = 0; i < 2; i++) {
            tap(roles.findViewById(R.id.btn_delete_role));
            tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // "乙" went first and "甲" became current; deleting "甲" leaves nobody, so the add dialog returns.
        assertEquals(0, SpForEmotionCircle.getRoleArray(app()).size());
        assertTrue(dialog().findViewById(R.id.et_input_nickname).isShown());
    }

    @Test
    public void aDiaryWrittenIsListedAndSurvivesARestart() throws Exception {
        ActivityForOther roles = open(218).get();
        addRole(roles, "小红", 3000);
        ActivityForOther circle = open(7).get();
        tap(circle.findViewById(R.id.ll_doEdit));
        ActivityForOther edit = open(nextStarted()).get();
        ((EditText) edit.findViewById(R.id.et_main)).setText("  今天跑了五公里，晚上看了一部很长的电影，很开心  ");
        tap(edit.findViewById(R.id.ll_doEdit));
        assertTrue(edit.isFinishing());

        // A restart: the database is opened again from its file.
        setUp();
        ActivityForOther list = open(220).get();
        assertEquals("小红的日志", text(list, R.id.tv_title_mine));
        // The preview is an index, "0. ", plus the first 20 characters of the trimmed 23-character
        // text, cutting off "很开心".
        assertEquals("0. 今天跑了五公里，晚上看了一部很长的电影，", text(list, R.id.tv_history_item));
        tap(list.findViewById(R.id.ll_item_history));
        ActivityForOther read = open(nextStarted()).get();
        EditText content = read.findViewById(R.id.et_main);
        assertEquals("今天跑了五公里，晚上看了一部很长的电影，很开心", content.getText().toString());
        // An opened diary is read-only: its text field is disabled.
        assertFalse(content.isEnabled());
    }

    @Test
    public void aPastDaysDiaryShowsOnTheCurveUnderThatDay() {
        addRole(open(218).get(), "小红", 3000);
        ActivityController<ActivityForOther> circle = open(7);
        ActivityForOther a = circle.get();
        tap(withText(a.findViewById(R.id.fl_main), "曲线"));
        SineCurveView curve = a.findViewById(R.id.scv_main);
        // Touches run along the vertical middle of the curve.
        float y = curve.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // dragged to the right: days back
        curve.dispatchTouchEvent(AppTest.finger(t, t, android.view.MotionEvent.ACTION_DOWN, curve.getWidth() / 4f, y));
        curve.dispatchTouchEvent(AppTest.finger(t, t + 100, android.view.MotionEvent.ACTION_MOVE, curve.getWidth() * 3 / 4f, y));
        curve.dispatchTouchEvent(AppTest.finger(t, t + 150, android.view.MotionEvent.ACTION_UP, curve.getWidth() * 3 / 4f, y));
        // The second tap lands on the centre of rectFEdit, the edit area the curve draws, and it
        // starts the diary editor for the day shown.
        curve.dispatchTouchEvent(AppTest.finger(t, t + 500, android.view.MotionEvent.ACTION_DOWN, curve.rectFEdit.centerX(), curve.rectFEdit.centerY()));
        curve.dispatchTouchEvent(AppTest.finger(t, t + 550, android.view.MotionEvent.ACTION_UP, curve.rectFEdit.centerX(), curve.rectFEdit.centerY()));
        Intent toEdit = nextStarted();
        // 86,400,000 ms is 24 hours, so the chosen day lies more than a full day in the past.
        assertTrue(toEdit.getLongExtra("chartTime", 0) < System.currentTimeMillis() - 86_400_000L);
        circle.pause();
        ActivityForOther edit = open(toEdit).get();
        ((EditText) edit.findViewById(R.id.et_main)).setText("那天去爬了山");
        tap(edit.findViewById(R.id.ll_doEdit));
        circle.resume();
        idle();
        // the curve still shows that day, with its diary
        curve.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals("那天去爬了山", text(a, R.id.tv_hint));
    }
}
