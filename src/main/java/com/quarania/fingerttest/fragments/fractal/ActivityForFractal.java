/*
 * Opens one of many unrelated screens in a single activity, picked by the integer extra "position"
 * from the launching intent. onCreate inflates one shared layout, makes the back arrow close the
 * activity, and then runs one matching branch. That branch replaces the contents of fl_main with a
 * new fragment. Most branches also set the title text. Some hide the on_toolbar view. Some hand
 * the fragment a Bundle built from static data, from counters read through SharedPreferenceUtil,
 * or from extras copied out of the launching intent. All of this work happens once, in onCreate,
 * and the only state kept is the title view.
 */
package com.quarania.fingerttest.fragments.fractal;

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
import com.quarania.fingerttest.fragments.fractal.kochcurveline.FractalDragonFragment;
import com.quarania.fingerttest.fragments.fractal.kochcurveline.KochLineFragment;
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
 * To add a screen, give it a new position value and a matching else-if branch, and make the
 * launching code pass that same number. Positions 0 to 9 form one range and 204 to 226 another.
 */
public class ActivityForFractal extends BaseActivity {
    /**
     * Looked up before the branch chain runs, because every titled branch writes into it. Branches
     * 223 to 226 never set it, so those screens keep whatever text the layout itself supplies.
     */
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tv_title_mine, iv_back_all, fl_main and on_toolbar. If any of
        // them is missing, findViewById returns null and the later call on it throws.
        setContentView(R.layout.activity_egg_history);
        this.tv_title = findViewById(R.id.tv_title_mine);

        // Back only calls finish(), with no result set, so the caller learns nothing about what
        // happened on the screen.
        findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default is 0, so an intent without the extra opens the first screen (position 0). A
        // value that matches no branch leaves fl_main empty under the layout's own title.
        int position = getIntent().getIntExtra("position", 0);
        if(position == 0) {
            tv_title.setText("科赫曲线");
            // replace() removes any fragment already in fl_main, and commit() runs asynchronously,
            // so the fragment attaches after onCreate returns. savedInstanceState is never
            // checked, so a recreated activity swaps any fragment restored by super.onCreate for a
            // fresh instance.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new KochLineFragment()).commit();
        } else if(position == 1) {
            tv_title.setText("科赫雪花");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new KochSnowFragment()).commit();
        } else if(position == 2) {
            tv_title.setText("分形龙");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new FractalDragonFragment()).commit();
        } else if(position == 3) {
            tv_title.setText("皮亚诺曲线");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new PeanoCurveFragment()).commit();
        } else if(position == 4) {
            tv_title.setText("谢尔宾斯基三角形");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new SierpinskiTriangleFragment()).commit();
        } else if(position == 5) {
            tv_title.setText("分形树叶");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new LeavesFragment()).commit();
        } else if (position == 5) {
            tv_title.setText("猜数字");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new NumberFragment()).commit();
        } else if(position == 6) {
            tv_title.setText("跳井");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new JumpWell()).commit();
        } else if(position == 7) {
            tv_title.setText("情绪周期");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new EmotionCircle()).commit();
        } else if(position == 8) {
            tv_title.setText("To do list");
            // This branch hides on_toolbar before adding the fragment, yet still assigns the title
            // text. The same pattern appears at positions 9, 218, 219 and 222 to 226.
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new TodoListFragment()).commit();
        } else if(position == 9) {
            tv_title.setText("分形");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new FractalFragment()).commit();
        } else if(position == 204) {
            tv_title.setText("关于生命演化");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AboutLife()).commit();
        } else if(position == 205) {
            tv_title.setText("全部口红色");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AllLipStickColorFragment()).commit();
        } else if(position == 206) {
            tv_title.setText("口红色测试说明");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new StickColorDescFragment()).commit();
        } else if(position == 207) {
            tv_title.setText("客服反馈");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new UserFeedBackFragment()).commit();
        } else if(position == 208) {
            tv_title.setText("关于");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AboutFragment()).commit();
        } else if(position == 209) {
            tv_title.setText("版本更新");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new UpdateFragment()).commit();
        } else if(position == 210) {
            tv_title.setText("知识库");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new KnowledgeFragment()).commit();
        } else if(position == 211) {
            tv_title.setText("海底二十一层说明");
            // DescFragment receives its text only through the "desc" argument key, so each
            // description screen builds a new Bundle and attaches it with setArguments before the
            // commit.
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // Takes index 1 of the static list, so that list must hold at least two entries.
            // Otherwise get throws IndexOutOfBoundsException as the screen opens.
            bundle.putString("desc", SeaTwentyOneData.seaTwentyOneData.get(1));
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 212) {
            tv_title.setText("关于原力");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // Takes index 0, so this list must not be empty when position 212 is opened.
            bundle.putString("desc", YuanliData.yuanliData.get(0));
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 213) {
            tv_title.setText("猜数字规则");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // This inline rules text is passed as-is. Its own example: with target 1234, the guess
            // 1243 scores 2A2B, because 1 and 2 are in place and 3 and 4 are swapped.
            bundle.putString("desc", "    这是一个考验逻辑推理能力，考验智力的小测试。这个小测试的目的是猜出来系统随机给出的四个不重复的数字。每次你做一次猜测后，系统都会给你一个*A*B的反馈，其中*A中的*表示你猜测的结果中位置正确,数字也正确的个数,*B中的*表示你猜测的结果中数字正确但是位置不正确的个数。例如你要猜的数字是1234,如果你猜测数字是1234，则给你的反馈是4A0B,这就是正确答案了,如果你猜测的数字是1243，那么给你的反馈则是2A2B,前面的2A代表12两个数字和位置都对了，2B表示数字正确，但是位置不正确。" +
                    "即34你猜成了43。\n");
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 214) {
            tv_title.setText("战绩");
            // Uses DescFragmentForNumber rather than DescFragment, but fills the same "desc" key.
            DescFragmentForNumber descFragment = new DescFragmentForNumber();
            Bundle bundle = new Bundle();
            int fail = SharedPreferenceUtil.getFail(this);
            int success = SharedPreferenceUtil.getSuccess(this);
            // The streak count is only displayed and plays no part in the win rate below.
            int lianshen = SharedPreferenceUtil.getLianShen(this);
            // Only wins and losses count as games here. Example: fail=3 and success=1 give 4
            // games.
            int guessedNum = fail + success;
            double v = 0;
            // The guard keeps 0 * 1.0 / 0 from producing NaN, so with no games the rate shows the
            // formatted value of 0. Multiplying by 1.0 forces double division. In the example
            // above, 1 / 4 gives 0.25.
            if(guessedNum != 0) {
                v = success * 1.0 / guessedNum;
            }
            // The fraction becomes a percentage before formatting. Example: 0.25 * 100 = 25, which
            // NumberFormatUtil formats before "%" is appended.
            String lv = NumberFormatUtil.formatNubmer(v * 100) + "%";
            bundle.putString("desc", "失败次数：" + fail
                    + "\n获胜次数：" + success
                    + "\n连胜次数：" + lianshen
                    + "\n获胜率：" + lv
            );
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 215) {
            tv_title.setText("跳井规则");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // The rules text for position 215 is built by string concatenation. It states a
            // 100-round limit, but that limit is only text shown here and is not enforced in this
            // class.
            bundle.putString("desc",  "    小时候应该都玩过这个吧，哈哈，没玩过没关系，让我来告诉你规则。这个小测试的名字叫做\"跳井\",也有的地方叫做\"青蛙跳井\"、\"憋死牛\"," +
                    "在一个区字形的棋盘上，共有五个放置棋子位置,对弈双方各执两子,占据四个位置。其中画了圆圈所在的那条边是缺失的，代表此路不通（即这里是个井）,对弈双方的目的是通过走格使得对方无路可走，只能走\"井\"的位置，即逼对方\"跳井\",这个就是名字跳井的来历了。每局限定100回合，超过100回合还没能逼对方跳井的话即为\"平局\"\n" +
                    "\n\n\n" +
                    "文言翻译:\n" +
                    "落子无悔:落子之后不要后悔\n\n" +
                    "谋定而后动,知止而有得。:谋划准确周到而后行动，知道目的地才能够有所收获\n\n" +
                    "将欲取之，必固与之。: 将要得到，先给予\n\n" +
                    "先为不可胜，以待敌之可胜。: 先使自己立于不败之地,然后等待可以战胜敌人的机会\n\n" +
                    "凡战者，以正合，以奇胜。: 大凡用兵作战，总是以正兵当敌，以奇兵取胜\n\n" +
                    "图难于其易，为大于其细。: 谋划大事难事，要从小处和容易处考虑。天下的难事，都是先从容易的地方做起；天下的大事，都是从细微的小事做起。\n");
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 216) {
            tv_title.setText("战绩");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // These jump-well counters are kept separately from the guess-number counters read at
            // 148 to 150, so the two score screens never mix.
            int fail = SharedPreferenceUtil.getFailForJumpWell(this);
            int success = SharedPreferenceUtil.getSuccessForJumpWell(this);
            int dogfall = SharedPreferenceUtil.getDogFallForJumpWell(this);
            // Unlike position 214, draws count as games here. Example: 2 wins, 1 loss and 1 draw
            // give 2 / 4 = 0.5, shown as the formatted 50 plus "%".
            int guessedNum =  success+fail+dogfall;
            double v = 0;
            if(guessedNum != 0) {
                v = success * 1.0/ guessedNum;
            }
            String lv = NumberFormatUtil.formatNubmer(v * 100) + "%";
            bundle.putString("desc",
                    "获胜次数：" + success
                    + "\n失败次数：" + fail
                    + "\n平局次数：" + dogfall
                    + "\n获胜率：" + lv
            );
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 217) {
            tv_title.setText("情绪周期");
            // The emotion-cycle description goes to its own fragment class under the same "desc"
            // key. The text names 23-, 28- and 33-day cycles.
            DescFragmentForEmotionCircle descFragment = new DescFragmentForEmotionCircle();
            Bundle bundle = new Bundle();
            bundle.putString("desc", "    情绪周期也叫生理节律,这个理论认为人体的身体、情绪、智力三者分别有着23天，28天，33天的周期起伏规律," +
                                        "从出生那一天开始，这个节律就开始做着正弦曲线波动。本工具就是基于这个理论做的一个生理节律速查工具。" +
                                        "至于这个理论准不准，大家自己去验证，哈哈。" +
                                        "下面附上这个理论的起源、发展的维基百科及百度百科介绍。" +
                                        "基本上这套理论是欧洲人发明的。");
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if(position == 218) {
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            tv_title.setText("角色配置");
            RoleFragment roleFragment = new RoleFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, roleFragment).commit();
        } else if(position == 219) {
            tv_title.setText("日志编辑");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            EmotionDiaryFragment emotionDiaryFragment = new EmotionDiaryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, emotionDiaryFragment).commit();
        } else if(position == 220) {
            // The title is built from the stored role's name field. getCurrenCheckedRole must
            // therefore return a non-null Role, or reading .name throws NullPointerException
            // before the fragment is added.
            Role currenCheckedRole = SpForEmotionCircle.getCurrenCheckedRole(this);
            tv_title.setText(currenCheckedRole.name+"的日志");
            DiaryHistoryFragment diaryFragment = new DiaryHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, diaryFragment).commit();
        } else if(position == 221) {
            tv_title.setText("To do list");
            Bundle bundle = new Bundle();
            bundle.putString("desc", "    'to do list'是一个增加工作学习甚至是娱乐效率的小工具，");
            TodoListFragment todoListFragment = new TodoListFragment();
            todoListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, todoListFragment).commit();
        } else if(position == 222) {
            tv_title.setText("添加todo");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("desc", "    'to do list'是一个增加工作学习甚至是娱乐效率的小工具，");
            AddTodoFragment todoFragment = new AddTodoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, todoFragment).commit();
        } else if(position == 223) {
            Intent intent = getIntent();
            TodoBean todoBean = intent.getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("todoBean", todoBean);
            // "hideUpdate" defaults to false when the caller omits it, and is forwarded so
            // OneTodoListFragment can read it from its arguments.
            bundle.putBoolean("hideUpdate", intent.getBooleanExtra("hideUpdate", false));
            OneTodoListFragment todoFragment = new OneTodoListFragment();
            todoFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, todoFragment).commit();
        } else if(position == 224) {
            Intent intent = getIntent();
            // Same forwarding as position 223, minus the hideUpdate flag. UpdateTodoFragment gets
            // only the bean.
            TodoBean todoBean = intent.getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("todoBean", todoBean);
            UpdateTodoFragment updateTodoFragment = new UpdateTodoFragment();
            updateTodoFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, updateTodoFragment).commit();
        } else if(position == 225) {
            Intent intent = getIntent();
            // The bean is forwarded unchanged to CheckTodoSubItemFragment. A missing extra again
            // arrives as null.
            TodoBean todoBean = intent.getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("todoBean", todoBean);
            CheckTodoSubItemFragment checkTodoSubItemFragment = new CheckTodoSubItemFragment();
            checkTodoSubItemFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, checkTodoSubItemFragment).commit();
        } else if(position == 226) {
            Intent intent = getIntent();
            ArrayList<TodoBean> todoBeans = intent.getParcelableArrayListExtra("todoBeans");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("todoBeans", todoBeans);
            // "vpPosition" defaults to 0 when absent, and is forwarded alongside the list for
            // CheckTodoSubItemsFragment to read.
            bundle.putInt("vpPosition", intent.getIntExtra("vpPosition", 0));
            CheckTodoSubItemsFragment todoSubItemsFragment = new CheckTodoSubItemsFragment();
            todoSubItemsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, todoSubItemsFragment).commit();
        }
    }
}
