/*
 * Shows one of many screens inside a single container. onCreate reads the integer extra "position"
 * from the launching Intent and walks a chain of equality checks. The first match sets the title
 * view and replaces the fl_main container with the matching fragment. Some branches also hide the
 * on_toolbar view. Some hand data to the fragment through an arguments Bundle, built from Intent
 * extras, fixed text, static data holders, or counters read through SharedPreferenceUtil. The back
 * view closes the activity.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.fragments.AboutFragment;
import com.quarania.fingerttest.fragments.KnowledgeFragment;
import com.quarania.fingerttest.fragments.UpdateFragment;
import com.quarania.fingerttest.fragments.base.DescFragment;
import com.quarania.fingerttest.fragments.earthhistory.YuanliData;
import com.quarania.fingerttest.fragments.emotioncircle.DescFragmentForEmotionCircle;
import com.quarania.fingerttest.fragments.emotioncircle.DiaryHistoryFragment;
import com.quarania.fingerttest.fragments.emotioncircle.EmotionCircle;
import com.quarania.fingerttest.fragments.emotioncircle.EmotionDiaryFragment;
import com.quarania.fingerttest.fragments.emotioncircle.Role;
import com.quarania.fingerttest.fragments.emotioncircle.RoleFragment;
import com.quarania.fingerttest.fragments.emotioncircle.SpForEmotionCircle;
import com.quarania.fingerttest.fragments.fractal.FractalFragment;
import com.quarania.fingerttest.fragments.fractal.kochcurveline.FractalDragonFragment;
import com.quarania.fingerttest.fragments.fractal.kochcurveline.KochSnowFragment;
import com.quarania.fingerttest.fragments.fractal.kochcurveline.LeavesFragment;
import com.quarania.fingerttest.fragments.fractal.kochcurveline.PeanoCurveFragment;
import com.quarania.fingerttest.fragments.fractal.kochcurveline.SierpinskiTriangleFragment;
import com.quarania.fingerttest.fragments.guessnumber.DescFragmentForNumber;
import com.quarania.fingerttest.fragments.guessnumber.NumberFragment;
import com.quarania.fingerttest.fragments.jumpwell.JumpWell;
import com.quarania.fingerttest.fragments.lifeevolution.AboutLife;
import com.quarania.fingerttest.fragments.lipstick.AllLipStickColorFragment;
import com.quarania.fingerttest.fragments.lipstick.StickColorDescFragment;
import com.quarania.fingerttest.fragments.mine.UserFeedBackFragment;
import com.quarania.fingerttest.fragments.seatwentyone.SeaTwentyOneData;
import com.quarania.fingerttest.fragments.todolist.AddTodoFragment;
import com.quarania.fingerttest.fragments.todolist.CheckTodoSubItemFragment;
import com.quarania.fingerttest.fragments.todolist.CheckTodoSubItemsFragment;
import com.quarania.fingerttest.fragments.todolist.OneTodoListFragment;
import com.quarania.fingerttest.fragments.todolist.TodoBean;
import com.quarania.fingerttest.fragments.todolist.TodoListFragment;
import com.quarania.fingerttest.fragments.todolist.UpdateTodoFragment;
import com.quarania.fingerttest.utils.NumberFormatUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * Callers choose a screen by putting an int extra named position on the Intent. The handled values
 * are 0 to 9 and 204 to 226. Any other value matches no branch, which leaves fl_main empty and the
 * title as the layout declares it.
 */
public class ActivityForStartFromScratch extends BaseActivity {

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the ids used below: tv_title_mine, iv_back_all, fl_main and
        // on_toolbar. If one is missing, findViewById returns null and the call chained on it
        // throws.
        setContentView(R.layout.activity_egg_history);

        tv_title = findViewById(R.id.tv_title_mine);

        // finish ends this activity without setting a result, so control returns to whichever
        // screen started it.
        findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the caller puts no position extra, the default 0 applies, so a bare launch lands on
        // the history performance screen.
        int position = getIntent().getIntExtra("position", 0);

        if (position == 0) {
            tv_title.setText("战绩-白手起家");
            // replace removes any fragment already in fl_main and adds the new one. commit only
            // schedules the transaction, so the fragment is attached after onCreate returns rather
            // than at this line. Each branch below follows the same pattern.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new HistoryPerformanceFragment()).commit();
        } else if (position == 1) {
            tv_title.setText("科赫雪花");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new KochSnowFragment()).commit();
        } else if (position == 2) {
            tv_title.setText("分形龙");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new FractalDragonFragment()).commit();
        } else if (position == 3) {
            tv_title.setText("皮亚诺曲线");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new PeanoCurveFragment()).commit();
        } else if (position == 4) {
            tv_title.setText("谢尔宾斯基三角形");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new SierpinskiTriangleFragment()).commit();
        } else if (position == 5) {
            tv_title.setText("分形树叶");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new LeavesFragment()).commit();
        } else if (position == 5) {
            tv_title.setText("猜数字");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new NumberFragment()).commit();
        } else if (position == 6) {
            tv_title.setText("跳井");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new JumpWell()).commit();
        } else if (position == 7) {
            tv_title.setText("情绪周期");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new EmotionCircle()).commit();
        } else if (position == 8) {
            tv_title.setText("To do list");

            // Hides the on_toolbar view for this screen. Branches that never call this leave it
            // visible as the layout declares.
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new TodoListFragment()).commit();
        } else if (position == 9) {
            // Like position 8, this branch hides on_toolbar before committing its fragment.
            tv_title.setText("分形");

            findViewById(R.id.on_toolbar).setVisibility(View.GONE);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new FractalFragment()).commit();

        } else if (position == 5) {

        } else if (position == 204) {
            // Positions from 204 upward are handled by the same chain and follow the same
            // title-then-replace pattern as the low numbers.
            tv_title.setText("关于生命演化");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new AboutLife()).commit();
        } else if (position == 205) {
            tv_title.setText("全部口红色");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new AllLipStickColorFragment()).commit();
        } else if (position == 206) {
            tv_title.setText("口红色测试说明");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new StickColorDescFragment()).commit();
        } else if (position == 207) {
            tv_title.setText("客服反馈");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new UserFeedBackFragment()).commit();
        } else if (position == 208) {
            tv_title.setText("关于");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new AboutFragment()).commit();
        } else if (position == 209) {
            tv_title.setText("版本更新");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new UpdateFragment()).commit();
        } else if (position == 210) {
            tv_title.setText("知识库");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, new KnowledgeFragment()).commit();
        } else if (position == 211) {

            tv_title.setText("海底二十一层说明");
            // DescFragment reads its body text from the arguments under the key desc. Here the
            // text is the value returned by get(1) on SeaTwentyOneData.seaTwentyOneData.
            DescFragment descFragment = new DescFragment();
            Bundle args = new Bundle();
            args.putString("desc", SeaTwentyOneData.seaTwentyOneData.get(1));
            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 212) {

            tv_title.setText("关于原力");
            DescFragment descFragment = new DescFragment();
            Bundle args = new Bundle();
            // The same key desc is filled from YuanliData.yuanliData, using get(0) this time.
            args.putString("desc", YuanliData.yuanliData.get(0));
            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 213) {

            tv_title.setText("猜数字规则");
            DescFragment descFragment = new DescFragment();
            Bundle args = new Bundle();
            // This is fixed rule text for the guessing game, including a worked case. With target
            // 1234, guessing 1234 gives 4A0B. Guessing 1243 gives 2A2B: two digits right and in
            // place, and two right digits in the wrong places.
            args.putString("desc", "    这是一个考验逻辑推理能力，考验智力的小测试。这个小测试的目的是猜出来系统随机给出的四个不重复的数字。" +
                    "每次你做一次猜测后，系统都会给你一个*A*B的反馈，其中*A中的*表示你猜测的结果中位置正确," +
                    "数字也正确的个数,*B中的*表示你猜测的结果中数字正确但是位置不正确的个数。" +
                    "例如你要猜的数字是1234,如果你猜测数字是1234，则给你的反馈是4A0B,这就是正确答案了," +
                    "如果你猜测的数字是1243，那么给你的反馈则是2A2B,前面的2A代表12两个数字和位置都对了，2B表示数字正确，但是位置不正确。" +
                    "即34你猜成了43。\n" +
                    "");
            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 214) {

            tv_title.setText("战绩");

            // Uses DescFragmentForNumber rather than DescFragment, but still passes its text under
            // the same desc key.
            DescFragmentForNumber descFragment = new DescFragmentForNumber();
            Bundle args = new Bundle();
            // Loss, win and win-streak counts are read through SharedPreferenceUtil for the
            // guessing game. Only wins and losses make up the total used for the rate.
            int losetime = SharedPreferenceUtil.getFail(ActivityForStartFromScratch.this);
            int wintime = SharedPreferenceUtil.getSuccess(ActivityForStartFromScratch.this);
            int lianshenTime = SharedPreferenceUtil.getLianShen(ActivityForStartFromScratch.this);
            int totaltime = losetime + wintime;

            // The zero check keeps a fresh install from dividing 0 by 0, which with doubles would
            // give NaN; it shows 0 instead. Example: 3 losses and 1 win give a total of 4, so
            // scale is 0.25.
            double scale = totaltime == 0 ? 0 : wintime * 1.0 / (totaltime);
            // Scale is multiplied by 100 before formatting, so 0.25 reaches formatNubmer as 25.0.
            // The percent sign is appended separately in the text below.
            String scaleForShow = NumberFormatUtil.formatNubmer(scale * 100);

            // Lines are joined with newline characters, so the fragment receives one string
            // holding four labelled rows: losses, wins, streak and win rate.
            args.putString("desc", "失败次数：" + losetime +
                    "\n获胜次数：" + wintime +
                    "\n连胜次数：" + lianshenTime +
                    "\n获胜率：" + scaleForShow + "%");
            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 215) {

            tv_title.setText("跳井规则");
            DescFragment descFragment = new DescFragment();
            Bundle args = new Bundle();
            // Fixed rule text for the well-jumping game. It mentions a limit of 100 rounds before
            // a game counts as a draw; this activity only shows that text and does not enforce it.
            args.putString("desc", "    小时候应该都玩过这个吧，哈哈，没玩过没关系，让我来告诉你规则。" +
                    "这个小测试的名字叫做\"跳井\",也有的地方叫做\"青蛙跳井\"、\"憋死牛\"," +
                    "在一个区字形的棋盘上，共有五个放置棋子位置,对弈双方各执两子,占据四个位置。" +
                    "其中画了圆圈所在的那条边是缺失的，代表此路不通（即这里是个井）," +
                    "对弈双方的目的是通过走格使得对方无路可走，只能走\"井\"的位置，即逼对方\"跳井\"," +
                    "这个就是名字跳井的来历了。每局限定100回合，超过100回合还没能逼对方跳井的话即为\"平局\"");

            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 216) {

            tv_title.setText("战绩");
            DescFragment descFragment = new DescFragment();
            Bundle args = new Bundle();
            // These counters are separate from the guessing game's counts and come from the
            // JumpWell-specific getters in SharedPreferenceUtil.
            int fail = SharedPreferenceUtil.getFailForJumpWell(this);
            int success = SharedPreferenceUtil.getSuccessForJumpWell(this);
            int dogFall = SharedPreferenceUtil.getDogFallForJumpWell(this);
            int total = success + fail + dogFall;
            // Draws count in the denominator, unlike in branch 214. Example: 2 wins, 1 loss and 1
            // draw give a total of 4, so scale is 0.5 and the text shows the formatted 50.0
            // followed by a percent sign. A total of 0 again yields 0.
            double scale = total == 0 ? 0 : success * 1.0 / total;


            String scaleForShow = NumberFormatUtil.formatNubmer(scale * 100);
            args.putString("desc", "获胜次数：" + success +
                    "\n失败次数：" + fail +
                    "\n平局次数：" + dogFall +
                    "\n获胜率：" + scaleForShow + "%");
            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 217) {

            tv_title.setText("情绪周期");

            // The emotion-cycle description fragment gets its text under the same desc key. The
            // text describes 23, 28 and 33 day cycles for body, emotion and intellect.
            DescFragmentForEmotionCircle descFragment = new DescFragmentForEmotionCircle();
            Bundle args = new Bundle();
            args.putString("desc", "    情绪周期也叫生理节律,这个理论认为人体的身体、情绪、智力三者分别有着23天，28天，33天的周期起伏规律,从出生那一天开始，这个节律就开始做着正弦曲线波动。" +
                    "本工具就是基于这个理论做的一个生理节律速查工具。至于这个理论准不准，大家自己去验证，哈哈。" +
                    "下面附上这个理论的起源、发展的维基百科及百度百科介绍。基本上这套理论是欧洲人发明的。");

            descFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 218) {

            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            tv_title.setText("角色配置");
            // RoleFragment is given no arguments. The toolbar is hidden first, as in the other
            // editing screens.
            RoleFragment descFragment = new RoleFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 219) {
            tv_title.setText("日志编辑");

            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // EmotionDiaryFragment is likewise created without arguments.
            EmotionDiaryFragment descFragment = new EmotionDiaryFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 220) {

            // The currently checked role is read from SpForEmotionCircle before the title is
            // built. role.name is used directly, so this screen expects a role to have been stored
            // before it opens.
            Role role = SpForEmotionCircle.getCurrenCheckedRole(this);
            tv_title.setText(role.name + "的日志");

            DiaryHistoryFragment descFragment = new DiaryHistoryFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, descFragment).commit();
        } else if (position == 221) {
            tv_title.setText("To do list");
            Bundle args = new Bundle();
            args.putString("desc", "    'to do list'是一个增加工作学习甚至是娱乐效率的小工具，");

            TodoListFragment todoListFragment = new TodoListFragment();
            todoListFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, todoListFragment).commit();
        } else if (position == 222) {
            tv_title.setText("添加todo");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putString("desc", "    'to do list'是一个增加工作学习甚至是娱乐效率的小工具，");

            AddTodoFragment addTodoFragment = new AddTodoFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, addTodoFragment).commit();
        } else if (position == 223) {
            Intent intent = getIntent();
            TodoBean todoBean = intent.getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putParcelable("todoBean", todoBean);
            // hideUpdate falls back to false when the caller does not set it, and is forwarded
            // under the same key.
            args.putBoolean("hideUpdate",  intent.getBooleanExtra("hideUpdate", false));


            OneTodoListFragment oneTodoListFragment = new OneTodoListFragment();
            oneTodoListFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, oneTodoListFragment).commit();
        } else if (position == 224) {
            TodoBean todoBean = getIntent().getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putParcelable("todoBean", todoBean);

            UpdateTodoFragment updateTodoFragment = new UpdateTodoFragment();
            updateTodoFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, updateTodoFragment).commit();
        } else if (position == 225) {

            TodoBean todoBean = getIntent().getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putParcelable("todoBean", todoBean);
            CheckTodoSubItemFragment checkTodoSubItemFragment = new CheckTodoSubItemFragment();
            checkTodoSubItemFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, checkTodoSubItemFragment).commit();
        } else if (position == 226) {

            Intent intent = getIntent();
            ArrayList<TodoBean> todoBeanList = intent.getParcelableArrayListExtra("todoBeans");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putParcelableArrayList("todoBeans", todoBeanList);
            // vpPosition is copied from the Intent and defaults to 0 when the caller sets none.
            args.putInt("vpPosition", intent.getIntExtra("vpPosition", 0));

            // The plural CheckTodoSubItemsFragment is used here, while branch 225 uses the
            // singular CheckTodoSubItemFragment. The local variable name is the same in both.
            CheckTodoSubItemsFragment checkTodoSubItemFragment = new CheckTodoSubItemsFragment();
            checkTodoSubItemFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, checkTodoSubItemFragment).commit();
        }
    }
}
