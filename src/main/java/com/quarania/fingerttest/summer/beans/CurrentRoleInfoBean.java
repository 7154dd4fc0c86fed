/*
 * Holds the player character's state (level, experience, gold, health, gear, life status and
 * rebirth timing) and runs the player's side of each combat exchange. Each of the four hit methods
 * first rolls a dodge check with RandomValueUtil.hitRandom using the defender's dodge. On a hit,
 * damage is the attacker's effective attack minus the defender's defense; it is subtracted from
 * currentBlood and a line is printed to a TextView through ScreenAddUtil. Effective attack and
 * defense add the equip and shield bonuses when those are set. Life status moves between alive,
 * dead and waiting for rebirth, and save persists the whole object through SputilForSummer.
 */
package com.quarania.fingerttest.summer.beans;

import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.textemotion.utils.DateTimeUtils;
import com.quarania.fingerttest.summer.main.role.RankUtil;
import com.quarania.fingerttest.summer.main.role.RoleInfoBean;
import com.quarania.fingerttest.summer.main.role.TitleUtil;
import com.quarania.fingerttest.summer.main.spirits.HeroTitle;
import com.quarania.fingerttest.summer.utils.ColorUtil;
import com.quarania.fingerttest.summer.utils.LevelInfoUtil;
import com.quarania.fingerttest.summer.utils.ScreenAddUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.summer.wild.RandomValueUtil;

import java.util.ArrayList;
import java.util.List;

public class CurrentRoleInfoBean implements MultiItemEntity {
    /**
     * Count of completed rebirth cycles; nickHint switches its prompt once this is above 0.
     */
    public int circle = 0;
    public int level = 1;
    public int experience = 0;
    public int gold;

    public String nextLine = "\n      ";

    /**
     * These three codes are the only values the shown setters give liveStatus; getLiveStatusDesc
     * returns an empty string for any other value.
     */
    private final int isAlive = 1;
    private final int isDead = 2;
    private final int wait_to_birth = 3;

    // 1.存活 2.灵魂 3.待转生
    public int liveStatus = isAlive;

    public String name = "你";
    public int attack;
    public int defense;
    public int dodge;
    public int currentBlood;

    public Shield shield;
    public Equip equip;

    /**
     * Wall-clock start of the rebirth wait in milliseconds. reBirthLeftTime compares it with
     * System.currentTimeMillis.
     */
    public long circleStartTime = 0;
    public long birthTime = 0; // 出生时间

    /**
     * Player's opening strike. hitRandom returning true means the monster evaded, so only the
     * dodge line is printed and no blood changes.
     */
    public void firstHitAndThenBlood(MonsterBean monster, TextView textView) {
        if (RandomValueUtil.hitRandom(monster.dodge)) {
            String msg = "你" + equipDesc() + "率先对" + monster.name + "发起了攻击  ";
            msg += monster.name + "灵光一闪,躲过了这次攻击";
            ScreenAddUtil.addScreen(textView, msg);
            return;
        }
        // 命中
        int blood = attack() - monster.defense();
        monster.currentBlood -= blood;

        // screen
        String msg = "你" + equipDesc() + "率先对" + monster.name + "发起了攻击  ";
        // The damage number is wrapped between ColorUtil's blood-color prefix and suffix before
        // the line goes to ScreenAddUtil.
        msg += monster.name + "被你击中,血量减少" + ColorUtil.bloodColorHtmlLeft() + blood + ColorUtil.bloodColorHtmlRight();
        msg += monster.name + "当前血量" + monster.currentBlood;
        ScreenAddUtil.addScreen(textView, msg);

    }

    /**
     * Narration fragment for the player's weapon: bare-handed when equip is null, otherwise "使用"
     * followed by the equip's name.
     */
    private String equipDesc() {
        if (equip == null) {
            return "赤手空拳";
        }
        return "使用" + equip.name;
    }

    /**
     * Monster's opening strike against the player, with the dodge check rolled on the player's own
     * dodge value.
     */
    public void firstHitted(MonsterBean monster, TextView textView) {
        if (RandomValueUtil.hitRandom(dodge)) {
            String msg = monster.name + "率先对" + name()  + "发起了攻击  ";
            msg += name() + "灵光一闪,躲过了这次攻击";
            ScreenAddUtil.addScreen(textView, msg);
            return;
        }
        // 命中
        int blood = monster.attack() - defense();
        // Health is clamped at 0, so the displayed value and the "current/max" row never go
        // negative.
        currentBlood -= blood;
        if (currentBlood < 0) {
            currentBlood = 0;
        }
        // screen
        String msg = monster.name + "率先对" + name()  + "发起了攻击  ";
        msg += name() + "被击中,血量减少" + ColorUtil.bloodColorHtmlLeft() + blood + ColorUtil.bloodColorHtmlRight();
        msg += name() + "当前血量" + currentBlood;
        ScreenAddUtil.addScreen(textView, msg);
    }

    /**
     * Wraps the name in the self-name color markers for combat lines; roleInfoDatas uses the raw
     * name instead.
     */
    private String name() {
        return ColorUtil.selfNameLeft() + name + ColorUtil.selfNameRight();
    }

    /**
     * Example: base defense 5 plus a shield whose defense() is 3 gives 8. It is used by both
     * hitted methods and by the info rows.
     */
    public int defense() {
        if (shield == null) {
            return defense;
        }
        return defense + shield.defense();
    }

    /**
     * Player's strike in rounds after the opening one. It has the same dodge and damage rule as
     * firstHitAndThenBlood, and the monster's blood is floored at 0.
     */
    public void normalHitAndThenBlood(MonsterBean monster, TextView textView) {
        if (RandomValueUtil.hitRandom(monster.dodge)) {
            //闪避
            String msg = "你" + equipDesc() + "对" + monster.name + "发起了攻击  ";
            msg += monster.name + "灵光一闪,躲过了这次攻击";
            ScreenAddUtil.addScreen(textView, msg);
            return;
        }
        // 命中
        int blood = attack() - monster.defense();
        monster.currentBlood -= blood;
        if (monster.currentBlood < 0) {
            monster.currentBlood = 0;
        }

        // screen
        String msg = "你" +  equipDesc() + "对" + monster.name + "发起了攻击  ";
        msg += monster.name + "被你击中,血量减少" + ColorUtil.bloodColorHtmlLeft() + blood + ColorUtil.bloodColorHtmlRight();
        msg += monster.name + "当前血量" + monster.currentBlood;
        ScreenAddUtil.addScreen(textView, msg);
    }

    /**
     * Adds the equip's attack field directly to the base attack and leaves base attack unchanged
     * when no equip is set.
     */
    private int attack() {
        if (equip == null) {
            return attack;
        }
        return attack + equip.attack;
    }

    /**
     * Monster's strike in later rounds. The player's dodge is rolled first, then damage is
     * monster.attack() minus the effective defense.
     */
    public void normalHitted(MonsterBean monster, TextView textView) {
        if (RandomValueUtil.hitRandom(dodge)) {
            String msg = monster.name + "对" + name()  + "发起了攻击  ";
            msg += name() + "灵光一闪,躲过了这次攻击";
            ScreenAddUtil.addScreen(textView, msg);
            return;
        }
        // 命中
        int blood = monster.attack() - defense();
        currentBlood -= blood;
        if (currentBlood < 0) {
            currentBlood = 0;
        }
        // screen
        String msg = monster.name + "对" + name()  + "发起了攻击  ";
        msg += name() + "被击中,血量减少" + ColorUtil.bloodColorHtmlLeft() + blood + ColorUtil.bloodColorHtmlRight();
        msg += name() + "当前血量" + currentBlood;
        ScreenAddUtil.addScreen(textView, msg);
    }

    /**
     * The threshold depends only on the current level and is read from LevelInfoUtil.
     */
    public int nextLeveExperience() {
        return LevelInfoUtil.getNextLevelExperience(level);
    }

    public int maxBlood() {
        return LevelInfoUtil.getCurrentLevelMaxBlood(level);
    }

    public void addGold(int increase) {
        gold += increase;
    }

    /**
     * At most one level is gained per call, and both threshold reads use the old level. Example:
     * threshold 100, experience 90, add 150 gives 240, then 140 at the next level. Those 140 stay
     * even if they exceed the new threshold, until a later addExp.
     */
    public void addExp(int increase) {
        experience += increase;
        if (experience >= nextLeveExperience()) {
            experience -= nextLeveExperience();
            level ++;
        }
    }

    /**
     * Persists the whole object, so any field change must be followed by save to survive.
     */
    public void save() {
        SputilForSummer.setCurrentUserInfo(this);
    }

    /**
     * Uses exact equality with the current level's maximum, so a level-up that raises the maximum
     * makes this false until the player is healed.
     */
    public boolean isFullBlood() {
        return currentBlood == maxBlood();
    }


    public boolean isAlive() {
        return liveStatus == isAlive;
    }

    public boolean isDead() {
        return liveStatus == isDead;
    }

    public void dead() {
        liveStatus = isDead;
    }

    /**
     * Marks the role dead and persists it in one step.
     */
    public void roldDead() {
        dead();
        save();
    }

    /**
     * Builds ten label/value rows in fixed display order: name, title from TitleUtil by level,
     * rank from RankUtil, cycle, level, current/max health, effective attack, effective defense,
     * dodge with a "%" suffix and status text.
     */
    public List<RoleInfoBean> roleInfoDatas() {
        List<RoleInfoBean> datas = new ArrayList<>();


        RoleInfoBean nameRole = new RoleInfoBean();
        nameRole.key = "名称";
        nameRole.value = "" + name;

        RoleInfoBean titleRole = new RoleInfoBean();
        titleRole.key = "称号";
        titleRole.value = TitleUtil.getTitle(level).fullName;

        RoleInfoBean rankRole = new RoleInfoBean();
        rankRole.key = "排名";
        rankRole.value = rank();

        RoleInfoBean circleRole = new RoleInfoBean();
        circleRole.key = "轮回";
        circleRole.value = "" + circle;


        RoleInfoBean levelRole = new RoleInfoBean();
        levelRole.key = "等级";
        levelRole.value = "" + level;


        RoleInfoBean blood = new RoleInfoBean();
        blood.key = "生命";
        blood.value = "" + currentBlood + "/" + maxBlood();

        RoleInfoBean attackRole = new RoleInfoBean();
        attackRole.key = "攻击";
        attackRole.value = "" + attack();

        RoleInfoBean defenseRole = new RoleInfoBean();
        defenseRole.key = "防御";
        defenseRole.value = "" + defense();

        RoleInfoBean dogeRole = new RoleInfoBean();
        dogeRole.key = "闪避";
        dogeRole.value = dodge() + "%";

        RoleInfoBean statusRole = new RoleInfoBean();
        statusRole.key = "状态";
        statusRole.value = getLiveStatusDesc();

        datas.add(nameRole);
        datas.add(titleRole);
        datas.add(rankRole);
        datas.add(circleRole);
        datas.add(levelRole);
        datas.add(blood);
        datas.add(attackRole);
        datas.add(defenseRole);
        datas.add(dogeRole);
        datas.add(statusRole);
        return datas;
    }

    /**
     * Maps the status code to display text, falling back to an empty string.
     */
    private String getLiveStatusDesc() {
        String desc = "";
        if (liveStatus == isAlive) {
            desc = "存活";
        } else if (liveStatus == isDead) {
            desc = "灵魂";
        } else if (liveStatus == wait_to_birth) {
            desc = "复活中...";
        }
        return desc;
    }

    private String rank() {
        return "" + RankUtil.getRank();
    }


    private String dodge() {
        return "" + dodge;
    }

    public boolean isWaitToBirth() {
        return liveStatus == wait_to_birth;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The prompt asks for a name for the next cycle once circle is above 0.
     */
    public String nickHint() {
        if (circle <= 0) {
            return "输入角色名称";
        }
        return "在此输入下一轮回名称";
    }

    public void live() {
        liveStatus = isAlive;
    }

    public void waitToBirth() {
        liveStatus = wait_to_birth;
    }

    /**
     * Formats the level's rebirth duration with DateTimeUtils.hourSeconds.
     */
    public String reBirthNeedTimeDesc() {
        return DateTimeUtils.hourSeconds(LevelInfoUtil.getCurrentLevelCircleTime(level));
    }

    public long reBirthNeedLong() {
        return LevelInfoUtil.getCurrentLevelCircleTime(level);
    }

    /**
     * Example: start 1,000,000 and need 60,000 give 1,060,000 minus now. The result turns negative
     * once the wait has passed.
     */
    public long reBirthLeftTime() {
        long need = LevelInfoUtil.getCurrentLevelCircleTime(level);
        return circleStartTime + need - System.currentTimeMillis();
    }

    /**
     * Sets the role alive and saves it; level, blood and circle are left as they are.
     */
    public void reBirth() {
        liveStatus = isAlive;
        save();
    }

    /**
     * Hands the whole role to SputilForSummer.addSpirits.
     */
    public void addSpirits() {
        SputilForSummer.addSpirits(this);
    }

    /**
     * Same title lookup by level as the title row in roleInfoDatas.
     */
    public HeroTitle heroTitle() {
        return TitleUtil.getTitle(level);
    }
}
