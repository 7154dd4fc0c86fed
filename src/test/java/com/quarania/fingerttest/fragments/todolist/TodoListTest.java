package com.quarania.fingerttest.fragments.todolist;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.db.DbSingleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TodoListTest {

    @Before
    public void setUp() throws Exception {
        // Consent is recorded first so that opening the host is not stopped by the consent prompt.
        AppTest.consent();
        // Diary.db is opened once a process; each test gets its own files
        AppTest.clearStatics(DbSingleUtil.class, "database");
    }

    private static ActivityController<ActivityForOther> open(Intent intent) {
        // setup() runs the activity through create, start and resume. The idle then drains queued
        // work, such as list loading, before the caller looks at views.
        ActivityController<ActivityForOther> c = Robolectric.buildActivity(ActivityForOther.class, intent).setup();
        idle();
        return c;
    }

    private static ActivityForOther next(ActivityForOther from, int position) {
        // Peeks first so the position can be checked without consuming the intent. The get call
        // then takes it off the queue.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(position, intent.getIntExtra("position", 0));
        return open(shadowOf(from).getNextStartedActivity()).get();
    }

    /** The latest request for a result to open position (the queue holds the newest first). */
    private static ShadowActivity.IntentForResult asked(ActivityForOther from, int position) {
        ShadowActivity.IntentForResult found = null;
        // Drains the whole queue, so later calls only see newer requests. Only the first match is
        // kept, which is the newest because the queue lists newest first. Null means nothing
        // matched.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (found == null && r.intent.getIntExtra("position", 0) == position) {
                found = r;
            }
        }
        return found;
    }

    /** Hands the finished activity's result back to the screen that asked for it. */
    private static void returnResult(ActivityForOther caller, ShadowActivity.IntentForResult asked, ActivityForOther done) {
        // Checks that the finished screen has actually closed before passing on the code and
        // intent it set.
        assertTrue(done.isFinishing());
        shadowOf(caller).callOnActivityResult(asked.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void type(ActivityForOther a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void confirm() {
        // Confirms whichever AlertDialog is currently showing through its positive button.
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static RecyclerView list(ActivityForOther a) {
        // Advances the clock a little first so that rows loaded after a short delay are bound
        // before lookup.
        idle(20);
        return a.findViewById(R.id.rv_main);
    }

    @Test
    public void aTodoAddedShowsUnderTodoAndMovesToDoneWhenFinished() {
        ActivityController<ActivityForOther> host = open(new Intent(app(), ActivityForOther.class).putExtra("position", 8));
        ActivityForOther tabs = host.get();
        tap(dialog().findViewById(R.id.bt_finish));
        tap(tabs.findViewById(R.id.btn_add_todo));
        ActivityForOther add = next(tabs, 222);
        type(add, R.id.et_title, "读书");
        type(add, R.id.et_content, "读完一本书");
        tap(add.findViewById(R.id.ll_dosave));
        assertTrue(add.isFinishing());
        // Pausing and resuming the host is what makes the tab reload its list from the database.
        host.pause().resume();
        idle();
        assertEquals("读书", ((TextView) list(tabs).findViewById(R.id.tv_item_name)).getText().toString());

        // Open it, report half of it, then browse that report (226).
        tap(withText(tabs.findViewById(R.id.rv_main), "读书"));
        ShadowActivity.IntentForResult toOne = asked(tabs, 223);
        ActivityController<ActivityForOther> oneHost = open(toOne.intent);
        ActivityForOther one = oneHost.get();
        tap(one.findViewById(R.id.btn_update_todo));
        ActivityForOther update = next(one, 224);
        type(update, R.id.et_content, "读了一半");
        ((SeekBar) update.findViewById(R.id.seekbar_main)).setProgress(5000);
        tap(update.findViewById(R.id.ll_dosave));
        oneHost.pause().resume();
        idle();
        tap(withText(list(one), "读了一半"));
        ActivityForOther sub = next(one, 226);
        assertEquals("读了一半", ((TextView) sub.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("50%", ((TextView) sub.findViewById(R.id.tv_progress)).getText().toString());

        // Progress cannot go back; 100% asks first, then the todo is done.
        tap(one.findViewById(R.id.btn_update_todo));
        ShadowActivity.IntentForResult toUpdate = asked(one, 224);
        update = open(toUpdate.intent).get();
        SeekBar seek = update.findViewById(R.id.seekbar_main);
        // Moving the bar below its recorded progress is undone: the bar stays at 5000 and shows a
        // hint.
        seek.setProgress(1000);
        assertEquals(5000, seek.getProgress());
        assertEquals("进度不能回退", ((TextView) update.findViewById(R.id.tv_hint)).getText().toString());
        // Saving with the content left empty is rejected with a hint, and the screen stays open.
        tap(update.findViewById(R.id.ll_dosave));
        assertEquals("请输入更新内容", ((TextView) update.findViewById(R.id.tv_hint)).getText().toString());
        type(update, R.id.et_content, "读完了");
        seek.setProgress(10000);
        tap(update.findViewById(R.id.ll_dosave));
        confirm();
        returnResult(one, toUpdate, update);
        oneHost.pause().resume();
        idle();
        returnResult(tabs, toOne, one);
        idle();

        // The list switched to 已完成, which now holds the todo; TODO is empty.
        assertEquals(1, ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTab());
        // Called only for its lookup of the "已完成" tab text.
        withText(tabs.findViewById(R.id.realtabcontent), "已完成");
        RecyclerView done = list(tabs);
        assertEquals("读书", ((TextView) done.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("100%", ((TextView) done.findViewById(R.id.tv_progress)).getText().toString());
        // Both the half-way report and the final report count as updates.
        assertEquals("2次更新", ((TextView) done.findViewById(R.id.tv_updatecount)).getText().toString());
        assertEquals(0, DbUtilForTodo.doGetAllTodo("0").size());
    }

    @Test
    public void aFinishedTodoCanBeDeletedAfterTwoConfirmations() {
        DbUtilForTodo.doAddTodo("跑步", "每天五公里", 1000L, "0");
        TodoBean bean = (TodoBean) DbUtilForTodo.doGetAllTodo("0").get(0);
        bean.progress = 10000;
        DbUtilForTodo.doUpdateTodo(bean, "完成");
        ActivityController<ActivityForOther> host = open(new Intent(app(), ActivityForOther.class).putExtra("position", 8));
        ActivityForOther tabs = host.get();
        tap(dialog().findViewById(R.id.bt_finish));
        tap(withText(tabs.findViewById(android.R.id.tabs), "已完成"));
        tap(withText(list(tabs), "跑步"));
        ActivityForOther one = next(tabs, 223);
        assertEquals("删除", ((TextView) one.findViewById(R.id.tv_edit)).getText().toString());
        tap(one.findViewById(R.id.btn_update_todo));
        // Deleting needs two confirmations in a row. After the second one the screen closes.
        confirm();
        confirm();
        assertTrue(one.isFinishing());
        host.pause().resume();
        idle();
        assertNull(list(tabs).findViewById(R.id.tv_item_name));
        assertEquals(1, DbUtilForTodo.doGetAllTodo("3").size());
        assertEquals("跑步", ((TodoBean) DbUtilForTodo.doGetAllTodo("3").get(0)).title);
    }
}
