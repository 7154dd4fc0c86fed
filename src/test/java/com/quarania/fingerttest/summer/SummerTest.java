/*
 * Robolectric tests that walk 大夏传奇 through the town (SummerActivity), the wild (WildActivity), the
 * rebirth wait (WaitToBirth), the settings and the hero list. The role and the game flags live in
 * SputilForSummer's storage. The tests read that storage and write to it directly to set up a
 * case, for example setNotFirst to skip the intro, or changing gold or blood and calling save().
 * Robolectric only records started activities, so each test takes the next started intent and
 * starts it itself. An intent that returns to the town is passed through the town controller's
 * newIntent. Fights, auto-walk and the rebirth countdown run on the main looper's clock, which the
 * tests move forward with AppTest.idle(ms).
 */
package com.quarania.fingerttest.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.beans.MonsterBean;
import com.quarania.fingerttest.summer.beans.MonsterEnum;
import com.quarania.fingerttest.summer.beans.WildBean;
import com.quarania.fingerttest.summer.herolist.HeroListActivity;
import com.quarania.fingerttest.summer.main.SummerActivity;
import com.quarania.fingerttest.summer.settings.SummerSettingActivity;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.summer.waittobirth.WaitToBirth;
import com.quarania.fingerttest.summer.wild.WildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 大夏传奇: the town, the wild and its fights, death, rebirth, the settings and the hero list. */
@RunWith(RobolectricTestRunner.class)
public class SummerTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, String text) {
        AppTest.tap(AppTest.withText(a.getWindow().getDecorView(), text));
    }

    /**
     * This works only while a dialog is showing, because AppTest.dialog() gives null when none is.
     */
    private static void tapInDialog(String text) {
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), text));
    }

    /**
     * setup() takes the town through create, start and resume, and idle() then runs posted work
     * such as showing the intro dialog.
     */
    private static ActivityController<SummerActivity> town() {
        ActivityController<SummerActivity> c = Robolectric.buildActivity(SummerActivity.class,
                new Intent(AppTest.app(), SummerActivity.class)).setup();
        AppTest.idle();
        return c;
    }

    /** From the town's 郊外 list to the garden, whose every step meets the given monster. */
    private static WildActivity gardenWith(SummerActivity town, MonsterBean monster) {
        tap(town, "郊外");
        tap(town, "果园");
        Intent toWild = AppTest.nextStarted();
        WildBean garden = toWild.getParcelableExtra(WildBean.deliverKey);
        // The list is emptied before the one monster is added, so none of the route's own monsters
        // can be drawn.
        garden.monsterProability = 100;
        garden.monsterBeanList.clear();
        garden.monsterBeanList.add(monster);
        return AppTest.startDelivered(WildActivity.class, toWild);
    }

    private static void fightUntilOver(WildActivity wild) {
        tap(wild, "前进");
        tapInDialog("战斗");
        // The fight panel appears as soon as 战斗 is chosen.
        assertEquals(View.VISIBLE, wild.findViewById(R.id.ll_fight_data).getVisibility());
        // Each pass moves the clock on by a second, and the panel hiding marks the end of the
        // fight. The 500-pass cap stops a fight that never ends, and the caller's asserts then
        // decide the outcome.
        for (int turn = 0; turn < 500 && wild.findViewById(R.id.ll_fight_data).getVisibility() == View.VISIBLE; turn++) {
            AppTest.idle(1000);
        }
    }

    @Test
    public void firstRunShowsTheIntroThenTheTownWithItsRoleActionsAndSpirits() {
        // setNotFirst is not called, so this start is a first run and shows the intro.
        SummerActivity town = town().get();
        Dialog intro = AppTest.dialog();
        assertEquals("序", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
        tapInDialog("开始");
        assertFalse(intro.isShowing());
        // Tapping 开始 clears the first-run flag, which is why the start at the end of this test
        // shows no dialog.
        assertFalse(SputilForSummer.isFirst());

        CurrentRoleInfoBean role = SputilForSummer.getCurrentRoleBean();
        assertEquals("你", role.name);
        assertTrue(role.isAlive());
        // A new role starts at level 1 with 15/15 blood and 0 of 100 experience.
        assertEquals("15/15", text(town, R.id.tv_user_status_blood));
        assertEquals("1", text(town, R.id.tv_user_level_top));
        assertEquals("0/100", text(town, R.id.tv_exp));

        AppTest.tap(town.findViewById(R.id.iv_user_info));
        View info = AppTest.dialog().getWindow().getDecorView();
        // These lookups are used only as checks that the info dialog shows these labels.
        AppTest.withText(info, "名称：");
        AppTest.withText(info, "存活");
        tapInDialog("✕");

        tap(town, "老者");
        assertTrue(text(town, R.id.tv_screen).contains("年轻人你好,这里是大夏世界"));
        tap(town, "瞻仰先烈");
        // No role has died yet, so there are no spirits to show.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) AppTest.dialog().findViewById(R.id.rv_spirits))
                .getAdapter().getItemCount());
        tapInDialog("✕");
        tap(town, "离开");
        assertEquals(View.GONE, town.findViewById(R.id.ll_sub_action).getVisibility());

        AppTest.tap(town.findViewById(R.id.bt_world));
        AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "盘龙城");
        tapInDialog("✕");

        // the wizard: a full role is not charged, a hurt one pays 10 gold, a poor one is sent away
        tap(town, "巫师");
        tap(town, "治愈");
        assertTrue(text(town, R.id.tv_screen).contains("你的生命值已满,无需治疗!"));
        // Worked case: 3 blood and 25 gold. The heal costs 10 gold, so the role ends with 15 gold
        // and full 15 blood, as the next asserts expect.
        role.currentBlood = 3;
        role.gold = 25;
        role.save();
        tap(town, "治愈");
        assertEquals(15, SputilForSummer.getCurrentRoleBean().currentBlood);
        assertEquals("15", text(town, R.id.tv_gold));
        assertEquals("15/15", text(town, R.id.tv_user_status_blood));
        // This object still holds currentBlood 3 from before the heal, so saving it with 9 gold
        // also sets the blood back to 3. 9 is below the 10 fee, so the heal is refused and the
        // blood stays at 3.
        role.gold = 9;
        role.save();
        tap(town, "治愈");
        assertTrue(text(town, R.id.tv_screen).contains("你的金币不够!别来骗我!"));
        assertEquals(3, SputilForSummer.getCurrentRoleBean().currentBlood);

        // a later start goes straight to the town
        town().get();
        assertNull(AppTest.dialog());
    }

    @Test
    public void aFightWonInTheWildPaysGoldExperienceAndDrops() {
        SputilForSummer.setNotFirst();
        SummerActivity town = town().get();
        MonsterBean frog = MonsterUtil.getNewMonster(MonsterEnum.frog);
        // With attack 0 the role loses no blood, and with fightEquipRate1 at 100 the 舌头 drop
        // checked below is certain.
        frog.attack = 0;
        frog.fightEquipRate1 = 100;
        WildActivity wild = gardenWith(town, frog);
        assertEquals("果园", text(wild, R.id.tv_map_name));

        tap(wild, "前进");
        assertEquals("与小跳蛙遭遇", ((TextView) AppTest.dialog().findViewById(android.R.id.message)).getText().toString());
        // Fleeing the first meeting leaves the frog in place, so fightUntilOver's 前进 meets it
        // again.
        tapInDialog("逃跑");
        assertEquals(View.GONE, wild.findViewById(R.id.ll_fight_data).getVisibility());
        fightUntilOver(wild);
        String screen = text(wild, R.id.tv_screen);
        assertTrue(screen, screen.contains("你消灭了"));
        assertTrue(screen, screen.contains("获得舌头"));
        CurrentRoleInfoBean role = SputilForSummer.getCurrentRoleBean();
        assertTrue(role.isAlive());
        assertEquals(15, role.currentBlood);
        assertEquals("舌头", role.equip.name);
        // The rewards are random, so only their ranges are checked: gold from 5 to 24 and
        // experience from 10 to 14.
        assertTrue(role.gold >= 5 && role.gold < 25);
        assertTrue(role.experience >= 10 && role.experience < 15);
        assertEquals("" + role.gold, text(wild, R.id.tv_gold));
        assertEquals(View.VISIBLE, wild.findViewById(R.id.ll_user_status).getVisibility());

        // the slain frog is met again as remains, without a fight
        tap(wild, "前进");
        // A slain monster opens no encounter dialog.
        assertNull(AppTest.dialog());
        assertTrue(text(wild, R.id.tv_screen).contains("死去的"));
    }

    @Test
    public void runningAwayAvoidsTheFightAndTheWalkGoesOn() {
        SputilForSummer.setNotFirst();
        WildActivity wild = gardenWith(town().get(), MonsterUtil.getNewMonster(MonsterEnum.frog));
        tap(wild, "前进");
        tapInDialog("逃跑");
        // Five seconds of clock let any pending timed work run, which shows that fleeing left no
        // fight going.
        AppTest.idle(5000);
        assertEquals(View.GONE, wild.findViewById(R.id.ll_fight_data).getVisibility());
        assertEquals(15, SputilForSummer.getCurrentRoleBean().currentBlood);
        assertTrue(text(wild, R.id.tv_screen).endsWith("你从小跳蛙身边逃走了"));
        // Fleeing still counts the step, so the position reads 1/.
        assertTrue(text(wild, R.id.tv_map_position).startsWith("1/"));
        // The frog stays on the route, so the next step meets it again.
        tap(wild, "前进");
        assertEquals("与小跳蛙遭遇", ((TextView) AppTest.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void autoWalksOnUntilStopTheEndOrAMonster() {
        SputilForSummer.setNotFirst();
        SummerActivity town = town().get();
        tap(town, "郊外");
        tap(town, "神庙");
        WildActivity temple = AppTest.startDelivered(WildActivity.class, AppTest.nextStarted());
        // 自动 turns into 停止 while walking. After one second the walk is at 2/, and three more idle
        // seconds leave it there once 停止 is tapped.
        tap(temple, "自动");
        AppTest.idle(1000);
        tap(temple, "停止");
        assertTrue(text(temple, R.id.tv_map_position).startsWith("2/"));
        AppTest.idle(3000);
        assertTrue(text(temple, R.id.tv_map_position).startsWith("2/"));
        tap(temple, "自动");
        AppTest.idle(20_000);
        // The regex needs both numbers to be equal, so "12/12" matches while "11/12" does not;
        // that happens only at the last step.
        assertTrue(text(temple, R.id.tv_map_position).matches("(\\d+)/\\1"));
        assertTrue(text(temple, R.id.tv_screen).endsWith("你已到达神庙的终点"));
        // On reaching the end, the button reads 自动 again.
        AppTest.withText(temple.getWindow().getDecorView(), "自动");

        WildActivity garden = gardenWith(town, MonsterUtil.getNewMonster(MonsterEnum.frog));
        tap(garden, "自动");
        assertEquals("与小跳蛙遭遇", ((TextView) AppTest.dialog().findViewById(android.R.id.message)).getText().toString());
        // Meeting a monster stops the auto walk and turns the button back to 自动, and the 3 seconds
        // that follow do not move the position.
        AppTest.withText(garden.getWindow().getDecorView(), "自动");
        AppTest.idle(3000);
        tapInDialog("逃跑");
        assertTrue(text(garden, R.id.tv_map_position).startsWith("1/"));
    }

    @Test
    public void routesWithoutMonstersWalkToTheirEndAndBack() {
        SputilForSummer.setNotFirst();
        SummerActivity town = town().get();
        tap(town, "郊外");
        // The loop relies on these three routes having no monsters, so 前进 never opens a dialog. At
        // most 17 steps are allowed before the end message must appear.
        for (String route : new String[]{"神庙", "南湖", "墓地"}) {
            tap(town, route);
            WildActivity wild = AppTest.startDelivered(WildActivity.class, AppTest.nextStarted());
            int steps = 0;
            while (!text(wild, R.id.tv_screen).contains("你已到达" + route + "的终点")) {
                tap(wild, "前进");
                assertTrue(++steps <= 17);
            }
            assertTrue(text(wild, R.id.tv_map_position).matches("(\\d+)/\\1"));
            while (!text(wild, R.id.tv_screen).contains("你已到达" + route + "起点")) {
                tap(wild, "后退");
            }
            // Walking back ends at position 0/ with the start message.
            assertTrue(text(wild, R.id.tv_map_position).startsWith("0/"));
            assertNull(AppTest.dialog());
        }
    }

    @Test
    public void deathInTheWildLeadsThroughTheTowerOfRebirthBackToTown() {
        SputilForSummer.setNotFirst();
        ActivityController<SummerActivity> townController = town();
        SummerActivity town = townController.get();
        MonsterBean chicken = MonsterUtil.getNewMonster(MonsterEnum.chicken);
        // A million blood means the role cannot win this fight and dies.
        chicken.currentBlood = 1_000_000;
        WildActivity wild = gardenWith(town, chicken);
        fightUntilOver(wild);
        assertTrue(text(wild, R.id.tv_screen).contains("最终战死"));
        assertTrue(SputilForSummer.getCurrentRoleBean().isDead());
        // The dead role becomes the first spirit.
        assertEquals("你", SputilForSummer.getSpiritsExactly().get(0).name);
        assertEquals("您已战死,灵魂将返回城镇.", ((TextView) AppTest.dialog().findViewById(android.R.id.message)).getText().toString());
        tapInDialog("确定");
        Intent back = AppTest.nextStarted();
        assertEquals(SummerActivity.class.getName(), back.getComponent().getClassName());

        // the town (singleTask) gets the intent: a soul may not go to the wild
        townController.newIntent(back);
        AppTest.idle();
        tap(town, "郊外");
        // 郊外 is refused, so the city tab stays checked.
        assertTrue(town.<android.widget.RadioButton>findViewById(R.id.bt_city).isChecked());
        assertTrue(text(town, R.id.tv_screen).contains("郊外不是亡灵该去的地方"));
        tap(town, "巫师");
        assertTrue(text(town, R.id.tv_screen).contains("去轮回塔轮回吧"));

        tap(town, "轮回塔");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is fixed while the countdown text is made and checked, and the old zone
        // is put back once the check is done.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai")); // a phone in China
        tap(town, "遁入轮回");
        EditText name = AppTest.dialog().findViewById(R.id.et_input_nickname);
        assertEquals("输入角色名称", name.getHint().toString());
        name.setText("阿强");
        tapInDialog("确定");
        CurrentRoleInfoBean role = SputilForSummer.getCurrentRoleBean();
        assertEquals("阿强", role.name);
        // The first rebirth starts circle 1 with full blood and a one-minute wait.
        assertEquals(1, role.circle);
        assertEquals(15, role.currentBlood);
        assertTrue(text(town, R.id.tv_screen), text(town, R.id.tv_screen).contains("00小时01分钟00秒后重生"));
        java.util.TimeZone.setDefault(zone);
        Intent toWait = AppTest.nextStarted();
        assertEquals(WaitToBirth.class.getName(), toWait.getComponent().getClassName());

        WaitToBirth wait = AppTest.start(WaitToBirth.class, toWait);
        assertTrue(text(wait, R.id.tv_status_desc).startsWith("距离重生还剩"));
        // The way back stays hidden while the wait runs.
        assertEquals(View.GONE, wait.findViewById(R.id.btn_back).getVisibility());
        // Moving circleStartTime back by 61 s puts the start past the one-minute wait, so the next
        // one-second tick finds the wait over.
        role.circleStartTime -= 61_000; // a minute passes
        role.save();
        AppTest.idle(1000);
        assertEquals("您已重生,这一世名为《阿强》", text(wait, R.id.tv_status_desc));
        tap(wait, "返回人世间");
        // 返回人世间 starts the town, and the intent is passed to the existing town.
        townController.newIntent(AppTest.nextStarted());
        AppTest.idle();
        assertTrue(text(town, R.id.tv_screen).contains("阿强 欢迎回到人世间"));
        assertTrue(SputilForSummer.getCurrentRoleBean().isAlive());

        // the next life's soul waits in the tower: the town sends it there
        SputilForSummer.roleDead();
        tap(town, "轮回塔");
        tap(town, "遁入轮回");
        name = AppTest.dialog().findViewById(R.id.et_input_nickname);
        // The hint for a following life differs from the first rebirth's hint.
        assertEquals("在此输入下一轮回名称", name.getHint().toString());
        tapInDialog("确定");
        // An empty name is refused, and the dialog stays open.
        assertTrue(AppTest.dialog().isShowing());
        name.setText("阿明");
        tapInDialog("确定");
        assertTrue(SputilForSummer.getCurrentRoleBean().isWaitToBirth());
        // The refreshes may have started the rebirth screen more than once, so all recorded starts
        // are drained first.
        while (AppTest.nextStarted() != null) {
            // the rebirth screen (started again by the refreshes)
        }
        tap(town, "老者");
        // While a role waits to be born, 老者 sends the player to WaitToBirth.
        assertEquals(WaitToBirth.class.getName(), AppTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsFromTownOrWildChooseWhereTheDeadGoAndTheHeroListOpens() {
        SputilForSummer.setNotFirst();
        ActivityController<SummerActivity> townController = town();
        SummerActivity town = townController.get();
        androidx.recyclerview.widget.RecyclerView actions = town.findViewById(R.id.rv_option);
        // With the default 轮回 setting, the town offers 5 actions.
        assertEquals(5, actions.getAdapter().getItemCount());
        AppTest.tap(town.findViewById(R.id.bt_settings));
        Intent toSettings = AppTest.nextStarted();
        SummerSettingActivity settings = AppTest.start(SummerSettingActivity.class, toSettings);
        assertEquals("设置", text(settings, R.id.tv_title));
        // rb_circle is the default choice.
        assertTrue(settings.<android.widget.RadioButton>findViewById(R.id.rb_circle).isChecked());
        tap(settings, "回城镇");
        // The choice is saved as soon as it is tapped.
        assertEquals(SputilForSummer.lifeBackModel_toCity, SputilForSummer.getLifeBackModel());
        AppTest.tap(settings.findViewById(R.id.iv_back));
        // Going back from the settings starts the town again, and the town rebuilds its action
        // list on the new intent.
        townController.newIntent(AppTest.nextStarted());
        AppTest.idle();
        assertEquals(4, actions.getAdapter().getItemCount()); // 英灵殿 is gone

        AppTest.tap(town.findViewById(R.id.bt_hero));
        Intent toHeroes = AppTest.nextStarted();
        assertEquals(HeroListActivity.class.getName(), toHeroes.getComponent().getClassName());
        HeroListActivity heroes = AppTest.start(HeroListActivity.class, toHeroes);
        AppTest.withText(heroes.getWindow().getDecorView(), "英雄榜");
        AppTest.tap(heroes.findViewById(R.id.iv_back));
        // iv_back finishes the hero list.
        assertTrue(heroes.isFinishing());

        // the wild's 设置 opens the same settings
        WildActivity wild = gardenWith(town, MonsterUtil.getNewMonster(MonsterEnum.frog));
        AppTest.tap(wild.findViewById(R.id.bt_settings));
        toSettings = AppTest.nextStarted();
        assertEquals(SummerSettingActivity.class.getName(), toSettings.getComponent().getClassName());
        settings = AppTest.start(SummerSettingActivity.class, toSettings);
        // The wild's settings show the choice saved earlier from the town.
        assertTrue(settings.<android.widget.RadioButton>findViewById(R.id.rb_to_town).isChecked());
    }
}
