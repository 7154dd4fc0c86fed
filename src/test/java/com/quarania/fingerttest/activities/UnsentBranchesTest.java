package com.quarania.fingerttest.activities;

import static com.quarania.fingerttest.AppTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.db.DbSingleUtil;
import com.quarania.fingerttest.fragments.emotioncircle.Role;
import com.quarania.fingerttest.fragments.emotioncircle.SpForEmotionCircle;
import com.quarania.fingerttest.fragments.fractal.ActivityForFractal;
import com.quarania.fingerttest.fragments.startfromscratch.home.ActivityForStartFromScratch;
import com.quarania.fingerttest.fragments.todolist.DbUtilForTodo;
import com.quarania.fingerttest.fragments.todolist.TodoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The branches no live caller sends: ActivityForOther 221, 225 and 241, and the pages
 * ActivityForFractal and ActivityForStartFromScratch repeat, each started with its position and the
 * extras its live twin in ActivityForOther is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsentBranchesTest {

    private Role role;
    private TodoBean todo;
    /** One update of the todo, as the pager of 226 shows each (and 225 one). */
    private TodoBean update;

    @Before
    public void aChosenPersonAndATodo() throws Exception {
        AppTest.consent();
        // Diary.db is opened once a process; each test gets its own files
        AppTest.clearStatics(DbSingleUtil.class, "database");
        role = new Role();
        // The same name appears in the title expected for 220, 小明的日志, so that page must read the
        // stored role.
        role.name = "小明";
        role.birthTime = 946684800000L;
        SpForEmotionCircle.setCurrenCheckedRole(role, app());
        DbUtilForTodo.doAddTodo("读书", "每天一章", 1000L, "0");
        todo = (TodoBean) DbUtilForTodo.doGetAllTodo("0").get(0);
        // The progress of 2500 set here is what the page for 225 later shows as "25%".
        todo.progress = 2500;
        DbUtilForTodo.doUpdateTodo(todo, "读完第一章");
        // The single update that doUpdateTodo just stored. It is passed alone to 225 and in a list
        // of one to 226.
        update = DbUtilForTodo.doGetAllUpdateTodoBeansOfOneTodo(todo).get(0);
    }

    private Intent intent(Class<? extends Activity> host, int position) {
        Intent i = new Intent(app(), host).putExtra("position", position);
        if (position == 219) {
            i.putExtra("role", role).putExtra("chartTime", 1000L);
        } else if (position == 223 || position == 224) {
            i.putExtra("todoBean", todo);
        } else if (position == 225) {
            i.putExtra("todoBean", update);
        } else if (position == 226) {
            ArrayList<TodoBean> todos = new ArrayList<>();
            todos.add(update);
            i.putParcelableArrayListExtra("todoBeans", todos);
        }
        return i;
    }

    /** Starts the host with the position; checks the page's title and the page it holds. */
    private Fragment page(Class<? extends FragmentActivity> host, int position, String title, String page) {
        FragmentActivity a = AppTest.start(host, intent(host, position));
        // Idles 500 ms so the host can add and resume its fragment before the checks.
        AppTest.idle(500);
        String where = host.getSimpleName() + " " + position;
        assertEquals(where, title, ((TextView) a.findViewById(R.id.tv_title_mine)).getText().toString());
        // Reads the fragment in R.id.fl_main, the container the hosts are expected to fill.
        Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        assertEquals(where, page, shown.getClass().getSimpleName());
        // A page that is added but not resumed, or has no view yet, fails here.
        assertTrue(where, shown.isResumed() && shown.getView() != null);
        return shown;
    }

    /**
     * Each row holds a position, the expected title and the simple class name of the page. An
     * empty title means the title view is expected to hold no text. DescFragment appears under
     * several positions, each with its own title.
     */
    private static final String[][] TWINS = {
            {"5", "分形树叶", "LeavesFragment"}, {"6", "跳井", "JumpWell"}, {"7", "情绪周期", "EmotionCircle"},
            {"8", "To do list", "TodoListFragment"}, {"9", "分形", "FractalFragment"},
            {"204", "关于生命演化", "AboutLife"}, {"205", "全部口红色", "AllLipStickColorFragment"},
            {"206", "口红色测试说明", "StickColorDescFragment"}, {"207", "客服反馈", "UserFeedBackFragment"},
            {"208", "关于", "AboutFragment"}, {"209", "版本更新", "UpdateFragment"}, {"210", "知识库", "KnowledgeFragment"},
            {"211", "海底二十一层说明", "DescFragment"}, {"212", "关于原力", "DescFragment"},
            {"213", "猜数字规则", "DescFragment"}, {"214", "战绩", "DescFragmentForNumber"},
            {"215", "跳井规则", "DescFragment"}, {"216", "战绩", "DescFragment"},
            {"217", "情绪周期", "DescFragmentForEmotionCircle"}, {"218", "角色配置", "RoleFragment"},
            {"219", "日志编辑", "EmotionDiaryFragment"}, {"220", "小明的日志", "DiaryHistoryFragment"},
            {"221", "To do list", "TodoListFragment"}, {"222", "添加todo", "AddTodoFragment"},
            {"223", "", "OneTodoListFragment"}, {"224", "", "UpdateTodoFragment"},
            {"225", "", "CheckTodoSubItemFragment"}, {"226", "", "CheckTodoSubItemsFragment"},
    };

    @Test
    public void fractalAndStartFromScratchHostsOpenEveryPageTheyRepeat() {
        // Every row is checked in both hosts: 28 rows give 56 starts.
        for (String[] twin : TWINS) {
            page(ActivityForFractal.class, Integer.parseInt(twin[0]), twin[1], twin[2]);
            page(ActivityForStartFromScratch.class, Integer.parseInt(twin[0]), twin[1], twin[2]);
        }
        // the start-from-scratch host also repeats the fractals 1 to 4
        page(ActivityForStartFromScratch.class, 1, "科赫雪花", "KochSnowFragment");
        // Positions 1 to 4 are checked only in the start-from-scratch host.
        page(ActivityForStartFromScratch.class, 2, "分形龙", "FractalDragonFragment");
        page(ActivityForStartFromScratch.class, 3, "皮亚诺曲线", "PeanoCurveFragment");
        page(ActivityForStartFromScratch.class, 4, "谢尔宾斯基三角形", "SierpinskiTriangleFragment");
    }

    @Test
    public void activityForOtherOpensTheTodoListOneTodoItemAndTheSimpleReactionTest() {
        page(ActivityForOther.class, 221, "To do list", "TodoListFragment");
        Fragment item = page(ActivityForOther.class, 225, "", "CheckTodoSubItemFragment");
        assertEquals("读书", ((TextView) item.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("读完第一章", ((TextView) item.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("25%", ((TextView) item.getView().findViewById(R.id.tv_progress)).getText().toString());
        // Position 241 opens the reaction test with its top label set to 简单反应时.
        Fragment reaction = page(ActivityForOther.class, 241, "反应时测试", "SimpleRectionTimeRealTestFragment");
        assertEquals("简单反应时", ((TextView) reaction.getView().findViewById(R.id.tv_top_progress)).getText().toString());
    }
}
