/*
 * Plays the classic trading game behind tile 10 through its screens. The helpers read cash and
 * labels from the fl_main container and tap text in the open dialog if there is one, otherwise in
 * the page. Game state persists in shared preferences such as WORK and START_FROM_SCRATCH_UNLOCKS,
 * and some tests write these directly to jump to a late day, a large fortune or an unlocked mode.
 * Trading, working, house upgrades, debt repayment, mode switches, end-of-run titles and records,
 * market events and the life mode unlock are each checked against what the screens show.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.startfromscratch.home.ActivityForStartFromScratch;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;
import com.quarania.fingerttest.fragments.startfromscratch.trade.ProductUtil;
import com.quarania.fingerttest.fragments.startfromscratch.trade.RandomBean;
import com.quarania.fingerttest.fragments.startfromscratch.trade.RandomThingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tile 10 白手起家: the mode chooser and the classic game with its records. */
@RunWith(RobolectricTestRunner.class)
public class StartFromScratchTest {

    private Activity a;

    @Before
    public void setUp() {
        AppTest.consent();
    }

    private View main() {
        return a.findViewById(R.id.fl_main);
    }

    private String text(int id) {
        return ((TextView) main().findViewById(id)).getText().toString();
    }

    private long money() {
        return Long.parseLong(text(R.id.tv_property));
    }

    private void tapText(String text) {
        Dialog d = dialog();
        // Dialogs cover the page, so the text is looked for in the current dialog first.
        tap(withText(d != null ? d.getWindow().getDecorView() : main(), text));
    }

    /** Opens tile 10 and takes the start dialog of a first run. */
    private void startClassic() {
        a = openPosition(10);
        // On a first run the classic game opens with a dialog whose 开始 starts the run.
        tapText("开始");
    }

    /** Goes to a market; a price event's hint is read and closed. */
    private void market(int id) {
        tap(main().findViewById(id));
        // Some market visits raise a dialog for a price event. Dismissing it lets the next taps
        // reach the page.
        if (dialog() != null) {
            dialog().dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    private List<Product> rows(int id) {
        RecyclerView rv = main().findViewById(id);
        // The double cast through List<?> gets the adapter's untyped data past the compiler, so
        // its rows can be read as Products.
        return (List<Product>) (List<?>) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private void tapRow(int id, int position) {
        RecyclerView rv = main().findViewById(id);
        tap(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void tileTenGoesStraightToClassicUntilAnotherModeIsUnlocked() {
        a = openPosition(10);
        // Before another mode is unlocked, tile 10 opens straight into the classic page (bt_01 is
        // present) with its start dialog showing.
        assertNotNull(main().findViewById(R.id.bt_01));
        withText(dialog().getWindow().getDecorView(), "开始");
        // nothing to come back to: back leaves the tile
        dialog().dismiss();
        // With no chooser behind it, back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Setting the unlock flag directly makes the chooser show the life mode card but not the
        // 修仙 card.
        app().getSharedPreferences("START_FROM_SCRATCH_UNLOCKS", 0).edit()
                .putBoolean("life_mode_unlocked", true).commit();
        a = openPosition(10);
        assertEquals(View.VISIBLE, main().findViewById(R.id.card_life_mode).getVisibility());
        assertEquals(View.GONE, main().findViewById(R.id.card_xiuxian_mode).getVisibility());
        tap(withText(main(), "人生模式"));
        withText(main(), "存档 1");
        // Back from the life mode slot list returns to the chooser, which is idled before 经典模式 is
        // tapped.
        a.onBackPressed();
        AppTest.idle();
        tap(withText(main(), "经典模式"));
        assertNotNull(main().findViewById(R.id.bt_06));
    }

    @Test
    public void buyingTakesCountTimesPriceAndSellingPaysTheNewPrice() {
        startClassic();
        // a market whose cheapest good fits three times into the starting cash
        do {
            market(R.id.bt_06);
        } while (rows(R.id.rv_product).get(1).price > 300);
        // Markets were visited until the good on row 1 cost at most 300, so three of it fit the
        // starting 1000. At a price of 280, for example, buying three leaves 1000 - 840 = 160.
        Product good = rows(R.id.rv_product).get(1);
        long price = good.price;
        long before = money();
        tapRow(R.id.rv_product, 1);
        SeekBar bar = dialog().findViewById(R.id.seekbar);
        bar.setProgress(3);
        tapText("买入");
        assertEquals(before - 3 * price, money());
        // Three units take three of the ten storage places, and the held-goods row at position 1
        // shows the count.
        assertEquals("3/10", text(R.id.tv_space));
        assertEquals("3", ((TextView) ((RecyclerView) main().findViewById(R.id.rv_kucun))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_count)).getText());

        // on to markets until one trades the good again, at its new price
        Product quoted;
        do {
            market(R.id.bt_07);
            // The loop ends at a market that lists the same good, as found by indexOf, at a row
            // past 0. That row's price is the one selling pays.
            int i = rows(R.id.rv_product).indexOf(good);
            quoted = i > 0 ? rows(R.id.rv_product).get(i) : null;
        } while (quoted == null);
        long held = money();
        tapRow(R.id.rv_kucun, 1);
        tapText("卖出");
        // Selling all three pays three times the new quote, and storage goes back to 0/10 with one
        // row left in the held list.
        assertEquals(held + 3 * quoted.price, money());
        assertEquals(1, rows(R.id.rv_kucun).size());
        assertEquals("0/10", text(R.id.tv_space));
    }

    @Test
    public void workingAdvancesTimeAndPays() {
        startClassic();
        tap(main().findViewById(R.id.bt_02));
        tapText("发传单");
        // One flyer shift takes cash from 1000 to 1080, shows a debt of 1045 and sets the clock to
        // day 1 of 90.
        assertEquals(1080, money());
        assertEquals("1045", text(R.id.tv_debt));
        assertEquals("总90天   第1/90天  ", text(R.id.tv_time));
        tapText("发传单");
        tapText("发传单");
        // three shifts unlock the next job, shown first
        tapText("餐厅打工");
        // After three flyer shifts the restaurant job is offered first; one shift of it brings
        // cash to 1360 and the title 服务员.
        assertEquals(1360, money());
        assertEquals("服务员", text(R.id.tv_touxian));

        // the run is stored: a new visit shows it
        a.finish();
        a = openPosition(10);
        // Reopening the tile with a run under way shows no start dialog, and cash and the day (4
        // after four shifts) come from storage.
        assertNull(dialog());
        assertEquals(1360, money());
        assertEquals("第4/90天  ", text(R.id.tv_title_mine));
    }

    @Test
    public void homeBuysHousesRepaysDebtRewardsAdsAndResets() {
        startClassic();
        // 住宅: the next house costs its price
        tapText("住宅");
        tapText("升级");
        // The first house costs 1000 with nothing refunded, taking the starting 1000 cash to 0 and
        // raising storage to 20 places.
        withText(dialog().getWindow().getDecorView(), "升级将会花费1000现金,返还上套住房0现金");
        tapText("确定");
        assertEquals(0, money());
        assertEquals("0/20", text(R.id.tv_space));
        assertTrue(text(R.id.tv_chengjiu_).endsWith("•草屋"));

        // 支持: the reward video adds 100..399
        tapText("支持");
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the support dialog plays the reward video, and idling lets the reward arrive
        // before the cash is read.
        AppTest.idle();
        long cash = money();
        assertTrue(cash >= 100 && cash < 400);

        // 还债: more than the cash is refused, a part is paid off
        tapText("还债");
        AppTest.<TextView>withText(dialog().getWindow().getDecorView(), "全部");
        ((TextView) dialog().findViewById(R.id.et_huanzhai)).setText("" + (cash + 1));
        // Asking to pay one more than the cash is refused, and the refusal is shown as the field's
        // hint.
        tap(dialog().findViewById(R.id.bt_finish));
        assertEquals("你没有那么多现金,重新输入吧！",
                ((TextView) dialog().findViewById(R.id.et_huanzhai)).getHint().toString());
        ((TextView) dialog().findViewById(R.id.et_huanzhai)).setText("50");
        tap(dialog().findViewById(R.id.bt_finish));
        // Paying 50 takes it from the cash and from the debt of 1000, leaving 950.
        assertEquals(cash - 50, money());
        assertEquals("950", text(R.id.tv_debt));

        // 切换模式 to 365 days starts over with that mode's debt
        tapText("切换模式");
        // Switching mode is confirmed twice around the choice of 365 days, then starts a run with
        // 1000 cash, a debt of 3000 and day 0 of 365.
        tapText("确定");
        tapText("365天");
        tapText("确定");
        tapText("开始");
        assertEquals(1000, money());
        assertEquals("3000", text(R.id.tv_debt));
        assertEquals("第0/365天  ", text(R.id.tv_title_mine));

        // 重置本局 clears the run
        tap(main().findViewById(R.id.bt_02));
        tapText("发传单");
        tap(main().findViewById(R.id.bt_01));
        // After a day's work and a reset, the run starts again on day 0 with 1000 cash, still in
        // the 365-day mode.
        tapText("重置本局");
        tapText("确定");
        tapText("开始");
        assertEquals(1000, money());
        assertEquals("第0/365天  ", text(R.id.tv_title_mine));
    }

    @Test
    public void aFinishedRunGetsItsTitleAndIsListedInTheRecords() {
        startClassic();
        for (int day = 0; day < 90; day++) {
            // Each of the 90 market visits moves the run on one day without trading, ending on day
            // 90 of 90.
            market(R.id.bt_06);
        }
        assertEquals("第90/90天  ", text(R.id.tv_title_mine));
        tap(main().findViewById(R.id.bt_06));
        // A visit on the last day brings up the end dialog. Its title and worth are kept for the
        // record check, and with no trades the worth is expected to be below zero.
        View end = dialog().getWindow().getDecorView();
        String title = ((TextView) end.findViewById(R.id.tv_title)).getText().toString();
        String worth = ((TextView) end.findViewById(R.id.tv_allvalue)).getText().toString();
        assertTrue(Long.parseLong(worth) < 0);
        tapText("结算本局");
        // the run is over: the markets wait for a restart
        tap(main().findViewById(R.id.bt_06));
        assertEquals("请先重新开始", ShadowToast.getTextOfLatestToast());
        // a second run that ends at work on its last day
        tapText("再来一局");
        tapText("开始");
        // Writing TimeCount 90 puts the second run on its final day, so one flyer shift ends it.
        app().getSharedPreferences("WORK", 0).edit().putInt("TimeCount", 90).commit();
        tap(main().findViewById(R.id.bt_02));
        tapText("发传单");
        tapText("结算本局");

        tapText("战绩");
        Intent records = AppTest.nextStarted();
        assertEquals(ActivityForStartFromScratch.class.getName(), records.getComponent().getClassName());
        a = AppTest.start(ActivityForStartFromScratch.class, records);
        RecyclerView list = main().findViewById(R.id.rv_main);
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first, each with its house
        withText(list.findViewHolderForAdapterPosition(0).itemView, "露宿街头");
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_chenghao)).getText().toString().endsWith("·90天"));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // labelled with the mode it was played in
        assertEquals(title.replace("！", "") + "·90天", ((TextView) row.findViewById(R.id.tv_chenghao)).getText());
        // The older record is labelled with the end title minus its ！ plus ·90天, and its row shows
        // 1000.
        withText(row, "1000");
        tap(row);
        a = AppTest.start(ActivityForOther.class, AppTest.nextStarted());
        assertEquals("战绩详情", ((TextView) a.findViewById(R.id.tv_title_mine)).getText().toString());
        withText(main(), "露宿街头");
        // The detail page shows the house and 1000 minus the worth. A worth of -45, for example,
        // would show 1045.
        withText(main(), String.valueOf(1000 - Long.parseLong(worth)));
    }

    @Test
    public void everyMarketEventMovesAGoodTheMarketsTrade() {
        Map<String, List<String>> events = new HashMap<>();
        // Random draws are collected until 16 distinct event descriptions have been seen; a draw
        // that returns null gives no event and is skipped.
        while (events.size() < 16) {
            RandomBean event = RandomThingUtil.doRandomThing();
            if (event != null) {
                events.put(event.desc, event.productNames);
            }
        }
        for (Map.Entry<String, List<String>> event : events.entrySet()) {
            boolean traded = false;
            for (String name : event.getValue()) {
                // Each event must name at least one product in ProductUtil.mProducts. The probe is
                // built from the name with a price of 0.
                traded |= ProductUtil.mProducts.contains(new Product(name, 0));
            }
            assertTrue(event.getKey(), traded);
        }
    }

    @Test
    public void aWealthyTitleUnlocksLifeModeInTheChooser() {
        startClassic();
        // a run on its last day with a fortune in hand, part of it put into goods
        SharedPreferences work = app().getSharedPreferences("WORK", 0);
        // Day 89 with 300,000 cash means the next market visit reaches the last day.
        work.edit().putInt("TimeCount", 89).putLong("Money", 300000).commit();
        market(R.id.bt_06);
        tapRow(R.id.rv_product, 1);
        ((SeekBar) dialog().findViewById(R.id.seekbar)).setProgress(3);
        tapText("买入");
        tap(main().findViewById(R.id.bt_06));
        // goods count at their cost in the final worth
        withText(dialog().getWindow().getDecorView(), "跨入中产！");
        // The final worth is 300,000 minus the stored debt, so the three goods bought count at
        // what was paid for them.
        withText(dialog().getWindow().getDecorView(), "" + (300000 - work.getLong("Debt", 0)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("「人生模式」已解锁"));
        // The 跨入中产 ending both shows the unlock toast and stores life_mode_unlocked.
        assertTrue(app().getSharedPreferences("START_FROM_SCRATCH_UNLOCKS", 0)
                .getBoolean("life_mode_unlocked", false));
        tapText("结算本局");

        a.finish();
        a = openPosition(10);
        withText(main(), "经典模式");
        withText(main(), "人生模式");
        // Afterwards tile 10 shows the chooser with both classic and life mode, while the 修仙 card
        // stays hidden.
        assertFalse(main().findViewById(R.id.card_xiuxian_mode).isShown());
    }
}
