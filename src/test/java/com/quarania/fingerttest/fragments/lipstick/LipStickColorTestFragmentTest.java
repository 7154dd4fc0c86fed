/*
 * Plays the lipstick colour quiz. Each round shows a sample colour and name, and the player taps
 * the matching lipstick on a RecyclerView board before a timer ends. pick() reads the sample's
 * ColorDrawable colour and name, walks the adapter's LipColorBean items for one that matches (or,
 * with right false, one that does not), and taps its swatch. item() taps a dialog button by its
 * text. Brand progress is stored through SharedPreferenceUtil, so levels set in one step are read
 * back when the page is reopened.
 */
package com.quarania.fingerttest.fragments.lipstick;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.beans.LipColorBean;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LipStickColorTestFragmentTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a lipstick on the board whose colour and name are (or are not) those of the sample. */
    private static void pick(Activity a, boolean right) {
        // The sample's background must be a ColorDrawable; its colour is compared as an ARGB int.
        int sample = ((ColorDrawable) a.findViewById(R.id.iv_example).getBackground()).getColor();
        String name = text(a, R.id.tv_real_color);
        RecyclerView board = a.findViewById(R.id.rv_main);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) board.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LipColorBean b = (LipColorBean) adapter.getItem(i);
            // The label is desc2 if it is non-empty, else desc3, else desc1. A bean with an empty
            // desc2 and a set desc3 is matched by desc3.
            String label = !TextUtils.isEmpty(b.desc2) ? b.desc2 : !TextUtils.isEmpty(b.desc3) ? b.desc3 : b.desc1;
            // With right true, the first bean matching both colour and name is tapped. With right
            // false, the first bean differing in either is tapped.
            if (right == (b.color == sample && name.equals(label))) {
                // Scrolling first binds a holder at position i; findViewHolderForAdapterPosition
                // finds only bound holders.
                board.scrollToPosition(i);
                idle();
                tap(board.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_lipstick_color));
                return;
            }
        }
        throw new AssertionError("no such lipstick for " + name);
    }

    private static void item(String text) {
        tap(withText(AppTest.dialog().getWindow().getDecorView(), text));
        // Lets the dialog close and the next state settle.
        idle(300);
    }

    @Test
    public void elevenRightAnswersUnlockTheNextBrand() {
        Activity a = openPosition(4);
        // Starting a round prefixes the brand with its number.
        tap(a.findViewById(R.id.btn_click));
        assertEquals("1.MAC", text(a, R.id.tv_current_brand));
        for (int i = 0; i < 11; i++) {
            // The level counter equals the number of correct picks so far.
            assertEquals(String.valueOf(i), text(a, R.id.tv_level));
            pick(a, true);
            // The eleventh correct pick ends the brand, so the right-answer hint is checked only
            // for the first ten.
            if (i < 10) {
                assertEquals("正确", text(a, R.id.tv_hit_hint));
            }
        }
        idle(200);
        withText(AppTest.dialog().getWindow().getDecorView(), "恭喜您解锁了口红品牌：圣罗兰");
        // Clearing the brand sets both the current and the reached level to 1.
        assertEquals(1, SharedPreferenceUtil.getLipStickColorLevel(app()));
        assertEquals(1, SharedPreferenceUtil.getLipStickColorReachedLevel(app()));
        item("下一轮");
        assertEquals("圣罗兰", text(a, R.id.tv_current_brand));

        // from the second brand on a wrong pick costs a second
        tap(a.findViewById(R.id.btn_click));
        // Starting the next round shows the second brand with the prefix 2.
        assertEquals("2.圣罗兰", text(a, R.id.tv_current_brand));
        idle(100);
        pick(a, false);
        assertEquals("错误,时间减1", text(a, R.id.tv_hit_hint));
        idle(20);
        String left = text(a, R.id.tv_left_seconds);
        // The timer text ends in "s", which is stripped before parsing. After the wrong pick it
        // must read below 9.
        assertTrue(left, Float.parseFloat(left.replace("s", "")) < 9.0f);
        // Waiting 9 seconds lets the timer run out. The stored level stays 1.
        idle(9000);
        assertEquals("挑战结束", text(a, R.id.tv_hit_hint));
        idle(200);
        withText(AppTest.dialog().getWindow().getDecorView(), "您挑战到了第2层:圣罗兰，分享给朋友们看看吧!");
        assertEquals(1, SharedPreferenceUtil.getLipStickColorLevel(app()));
    }

    @Test
    public void onTheFirstBrandAWrongPickCostsNoTime() {
        Activity a = openPosition(4);
        tap(a.findViewById(R.id.btn_click));
        pick(a, false);
        assertEquals("错误", text(a, R.id.tv_hit_hint));
        // After 8 seconds the colour panel is still shown, and 2.1 seconds more ends the
        // challenge, so the wrong pick cost no time.
        idle(8000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_color).getVisibility());
        idle(2100);
        assertEquals("挑战结束", text(a, R.id.tv_hit_hint));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_real_color).getVisibility());
        // Failing the first brand saves no level.
        assertEquals(0, SharedPreferenceUtil.getLipStickColorLevel(app()));
    }

    @Test
    public void theRewardVideoSkipsABrandAndAfterTheLastOffersARestart() {
        Activity a = openPosition(4);
        // The unlock button, once confirmed, moves straight to the second brand and stores level
        // 1.
        tap(a.findViewById(R.id.btn_unlock));
        item("确定");
        assertEquals(1, SharedPreferenceUtil.getLipStickColorLevel(app()));
        assertEquals("圣罗兰", text(a, R.id.tv_current_brand));

        // With stored level 4, the reopened page shows the fifth brand, with the level plus one as
        // its number.
        SharedPreferenceUtil.setLipStickColorCurrentLevel(app(), 4);
        a = openPosition(4);
        assertEquals("5.香奈儿", text(a, R.id.tv_current_brand));
        tap(a.findViewById(R.id.btn_unlock));
        item("确定");
        // Unlocking past the last brand offers a restart, and confirming resets the level to 0.
        withText(AppTest.dialog().getWindow().getDecorView(), "您已通关，是否重新开始？");
        item("确定");
        assertEquals(0, SharedPreferenceUtil.getLipStickColorLevel(app()));
        assertEquals("MAC", text(a, R.id.tv_current_brand));
    }

    @Test
    public void allColoursAndTheRulesOpenFromTheTest() {
        Activity a = openPosition(4);
        // The all-colours page starts at position 205 and lists brands with their shade names.
        tap(a.findViewById(R.id.btn_all_lip_color));
        Intent all = AppTest.nextStarted();
        assertEquals(205, all.getIntExtra("position", -1));
        Activity page = AppTest.start(ActivityForOther.class, all);
        View list = page.findViewById(R.id.rv_main);
        withText(list, "MAC");
        withText(list, "初恋西柚色");
        withText(list, "圣罗兰");

        // The action button starts the rules page at position 206.
        tap(a.findViewById(R.id.btn_action));
        Intent rules = AppTest.nextStarted();
        assertEquals(206, rules.getIntExtra("position", -1));
        page = AppTest.start(ActivityForOther.class, rules);
        withText(page.getWindow().getDecorView(), "口红色测试说明");
    }
}
