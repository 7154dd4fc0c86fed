/*
 * Computes per-level stats from piecewise rules split into bands of ten levels. Max blood, initial
 * defense and initial attack each use a linear formula below level 10. Above that, each recurses
 * to the last level of the previous band and adds (level - 9) times that band's rate, so results
 * jump at band edges. Experience needed is a pure step table, and the circle time is a linear
 * conversion to milliseconds. None of these methods keep state.
 */
package com.quarania.fingerttest.summer.utils;

public class LevelInfoUtil {

    /**
     * Below 10 the result is level*15, so level 9 gives 135. From 10 up it takes the value at the
     * previous band's last level and adds (level - 9) times the band rate, always counting from 9:
     * level 19 is 135 + 10*20 = 335, and level 20 is 335 + 11*50 = 885. Each band recurses once
     * into the band below, so level 250 nests 20 calls down to level 9. Level 0 gives 0 and
     * negative levels give negative blood, with no bound check.
     */
    public static int getCurrentLevelMaxBlood(int currentLevel) {
        int ret = 0;
        // The linear start applies to every level below 10, including zero and negative levels.
        if (currentLevel < 10) {
            ret =  currentLevel * 15;
        } else if (currentLevel < 20) {
            // Each band needs the previous band's top value first, so level 10 here gives 135 +
            // 1*20 = 155.
            int initial = getCurrentLevelMaxBlood(9);
            ret =  initial + (currentLevel - 9) * 20;
        } else if (currentLevel < 30) {
            int initial = getCurrentLevelMaxBlood(19);
            ret =  initial + (currentLevel - 9) * 50;
        } else if (currentLevel < 40) {
            // Level 29 is 335 + 20*50 = 1335, so level 30 gives 1335 + 21*70 = 2805. Each band
            // start jumps by the new rate times the full count from 9.
            int initial = getCurrentLevelMaxBlood(29);
            ret =  initial + (currentLevel - 9) * 70;
        } else if (currentLevel < 50) {
            int initial = getCurrentLevelMaxBlood(39);
            ret =  initial + (currentLevel - 9) * 100;
        } else if (currentLevel < 60) {
            int initial = getCurrentLevelMaxBlood(49);
            ret =  initial + (currentLevel - 9) * 120;
        } else if (currentLevel < 70) {
            int initial = getCurrentLevelMaxBlood(59);
            ret =  initial + (currentLevel - 9) * 150;
        } else if (currentLevel < 80) {
            int initial = getCurrentLevelMaxBlood(69);
            ret =  initial + (currentLevel - 9) * 170;
        } else if (currentLevel < 90) {
            int initial = getCurrentLevelMaxBlood(79);
            ret =  initial + (currentLevel - 9) * 200;
        } else if (currentLevel < 100) {
            // For levels 90 to 99 the rate is 220, so level 90 adds 81*220 = 17820 to the level-89
            // value.
            int initial = getCurrentLevelMaxBlood(89);
            ret =  initial + (currentLevel - 9) * 220;
        } else if (currentLevel < 110) {
            int initial = getCurrentLevelMaxBlood(99);
            ret =  initial + (currentLevel - 9) * 250;
        } else if (currentLevel < 120) {
            int initial = getCurrentLevelMaxBlood(109);
            ret =  initial + (currentLevel - 9) * 270;
        } else if (currentLevel < 130) {
            int initial = getCurrentLevelMaxBlood(119);
            ret =  initial + (currentLevel - 9) * 300;
        } else if (currentLevel < 140) {
            int initial = getCurrentLevelMaxBlood(129);
            ret =  initial + (currentLevel - 9) * 320;
        } else if (currentLevel < 150) {
            int initial = getCurrentLevelMaxBlood(139);
            ret =  initial + (currentLevel - 9) * 350;
        } else if (currentLevel < 160) {
            int initial = getCurrentLevelMaxBlood(149);
            ret =  initial + (currentLevel - 9) * 370;
        } else if (currentLevel < 170) {
            int initial = getCurrentLevelMaxBlood(159);
            ret =  initial + (currentLevel - 9) * 470;
        } else if (currentLevel < 180) {
            int initial = getCurrentLevelMaxBlood(169);
            ret =  initial + (currentLevel - 9) * 500;
        } else if (currentLevel < 190) {
            int initial = getCurrentLevelMaxBlood(179);
            ret =  initial + (currentLevel - 9) * 520;
        } else if (currentLevel < 200) {
            int initial = getCurrentLevelMaxBlood(189);
            ret =  initial + (currentLevel - 9) * 700;
        } else {
            // Levels 200 and above share the 1000 rate with no higher band, so growth stays linear
            // from here. For example, level 200 adds 191*1000 to the level-199 value, and no upper
            // bound is checked.
            int initial = getCurrentLevelMaxBlood(199);
            ret =  initial + (currentLevel - 9) * 1000;
        }

        return ret;
    }

    /**
     * Same banding as max blood, with smaller rates. Below 10 the result is level*2 - 2, so level
     * 1 gives 0, level 9 gives 16 and level 0 gives -2. Level 10 gives 16 + 1*3 = 19, level 19
     * gives 16 + 10*3 = 46, and level 20 gives 46 + 11*5 = 101.
     */
    public static int getCurrentLevelInitialDefense(int currentLevel) {
        int ret = 0;
        if (currentLevel < 10) {
            ret =  currentLevel * 2 - 2;
        } else if (currentLevel < 20) {
            // Defense at level 9 anchors every band above it, so changing the base formula shifts
            // all higher levels.
            int initial = getCurrentLevelInitialDefense(9);
            ret =  initial + (currentLevel - 9) * 3;
        } else if (currentLevel < 30) {
            int initial = getCurrentLevelInitialDefense(19);
            ret =  initial + (currentLevel - 9) * 5;
        } else if (currentLevel < 40) {
            int initial = getCurrentLevelInitialDefense(29);
            ret =  initial + (currentLevel - 9) * 7;
        } else if (currentLevel < 50) {
            int initial = getCurrentLevelInitialDefense(39);
            ret =  initial + (currentLevel - 9) * 10;
        } else if (currentLevel < 60) {
            int initial = getCurrentLevelInitialDefense(49);
            ret =  initial + (currentLevel - 9) * 15;
        } else if (currentLevel < 70) {
            int initial = getCurrentLevelInitialDefense(59);
            ret =  initial + (currentLevel - 9) * 20;
        } else if (currentLevel < 80) {
            int initial = getCurrentLevelInitialDefense(69);
            ret =  initial + (currentLevel - 9) * 30;
        } else if (currentLevel < 90) {
            int initial = getCurrentLevelInitialDefense(79);
            ret =  initial + (currentLevel - 9) * 40;
        } else if (currentLevel < 100) {
            int initial = getCurrentLevelInitialDefense(89);
            ret =  initial + (currentLevel - 9) * 50;
        } else if (currentLevel < 110) {
            int initial = getCurrentLevelInitialDefense(99);
            ret =  initial + (currentLevel - 9) * 70;
        } else if (currentLevel < 120) {
            int initial = getCurrentLevelInitialDefense(109);
            ret =  initial + (currentLevel - 9) * 100;
        } else if (currentLevel < 130) {
            int initial = getCurrentLevelInitialDefense(119);
            ret =  initial + (currentLevel - 9) * 120;
        } else if (currentLevel < 140) {
            int initial = getCurrentLevelInitialDefense(129);
            ret =  initial + (currentLevel - 9) * 150;
        } else if (currentLevel < 150) {
            int initial = getCurrentLevelInitialDefense(139);
            ret =  initial + (currentLevel - 9) * 170;
        } else if (currentLevel < 160) {
            int initial = getCurrentLevelInitialDefense(149);
            ret =  initial + (currentLevel - 9) * 200;
        } else if (currentLevel < 170) {
            int initial = getCurrentLevelInitialDefense(159);
            ret =  initial + (currentLevel - 9) * 250;
        } else if (currentLevel < 180) {
            int initial = getCurrentLevelInitialDefense(169);
            ret =  initial + (currentLevel - 9) * 300;
        } else if (currentLevel < 190) {
            int initial = getCurrentLevelInitialDefense(179);
            ret =  initial + (currentLevel - 9) * 400;
        } else if (currentLevel < 200) {
            int initial = getCurrentLevelInitialDefense(189);
            ret =  initial + (currentLevel - 9) * 500;
        } else {
            // Level 200 and above add (level - 9)*1000 to the level-199 value, with no cap.
            int initial = getCurrentLevelInitialDefense(199);
            ret =  initial + (currentLevel - 9) * 1000;
        }

        return ret;
    }

    /**
     * Uses exactly the same band rates as getCurrentLevelInitialDefense, with a base of level*2 -
     * 1, one more than defense's. Attack is therefore defense + 1 at every level: level 9 gives
     * 17, level 20 gives 102.
     */
    public static int getCurrentLevelInitialAttack(int currentLevel) {
        int ret = 0;
        if (currentLevel < 10) {
            ret =  currentLevel * 2 - 1;
        } else if (currentLevel < 20) {
            int initial = getCurrentLevelInitialAttack(9);
            ret =  initial + (currentLevel - 9) * 3;
        } else if (currentLevel < 30) {
            int initial = getCurrentLevelInitialAttack(19);
            ret =  initial + (currentLevel - 9) * 5;
        } else if (currentLevel < 40) {
            int initial = getCurrentLevelInitialAttack(29);
            ret =  initial + (currentLevel - 9) * 7;
        } else if (currentLevel < 50) {
            int initial = getCurrentLevelInitialAttack(39);
            ret =  initial + (currentLevel - 9) * 10;
        } else if (currentLevel < 60) {
            int initial = getCurrentLevelInitialAttack(49);
            ret =  initial + (currentLevel - 9) * 15;
        } else if (currentLevel < 70) {
            int initial = getCurrentLevelInitialAttack(59);
            ret =  initial + (currentLevel - 9) * 20;
        } else if (currentLevel < 80) {
            int initial = getCurrentLevelInitialAttack(69);
            ret =  initial + (currentLevel - 9) * 30;
        } else if (currentLevel < 90) {
            int initial = getCurrentLevelInitialAttack(79);
            ret =  initial + (currentLevel - 9) * 40;
        } else if (currentLevel < 100) {
            int initial = getCurrentLevelInitialAttack(89);
            ret =  initial + (currentLevel - 9) * 50;
        } else if (currentLevel < 110) {
            int initial = getCurrentLevelInitialAttack(99);
            ret =  initial + (currentLevel - 9) * 70;
        } else if (currentLevel < 120) {
            int initial = getCurrentLevelInitialAttack(109);
            ret =  initial + (currentLevel - 9) * 100;
        } else if (currentLevel < 130) {
            int initial = getCurrentLevelInitialAttack(119);
            ret =  initial + (currentLevel - 9) * 120;
        } else if (currentLevel < 140) {
            int initial = getCurrentLevelInitialAttack(129);
            ret =  initial + (currentLevel - 9) * 150;
        } else if (currentLevel < 150) {
            int initial = getCurrentLevelInitialAttack(139);
            ret =  initial + (currentLevel - 9) * 170;
        } else if (currentLevel < 160) {
            int initial = getCurrentLevelInitialAttack(149);
            ret =  initial + (currentLevel - 9) * 200;
        } else if (currentLevel < 170) {
            int initial = getCurrentLevelInitialAttack(159);
            ret =  initial + (currentLevel - 9) * 250;
        } else if (currentLevel < 180) {
            int initial = getCurrentLevelInitialAttack(169);
            ret =  initial + (currentLevel - 9) * 300;
        } else if (currentLevel < 190) {
            int initial = getCurrentLevelInitialAttack(179);
            ret =  initial + (currentLevel - 9) * 400;
        } else if (currentLevel < 200) {
            int initial = getCurrentLevelInitialAttack(189);
            ret =  initial + (currentLevel - 9) * 500;
        } else {
            // Attack at level 200 is the level-199 value plus 191*1000, still exactly one above
            // defense.
            int initial = getCurrentLevelInitialAttack(199);
            ret =  initial + (currentLevel - 9) * 1000;
        }

        return ret;
    }

    /**
     * A fixed step table: the amount depends only on which band of ten the level falls in, so
     * level 25 needs 300 and level 99 needs 8000. Every level below 10, including zero and
     * negative levels, needs 100, and every level from 200 up needs 1000000.
     */
    public static int getNextLevelExperience(int currentLevel) {

        if (currentLevel < 10) {
            return 100;
        } else if (currentLevel < 20) {
            return 150;
        } else if (currentLevel < 30) {
            return 300;
        } else if (currentLevel < 40) {
            return 500;
        } else if (currentLevel < 50) {
            return 800;
        } else if (currentLevel < 60) {
            return 1000;
        } else if (currentLevel < 70) {
            return 1500;
        } else if (currentLevel < 80) {
            return 3000;
        } else if (currentLevel < 90) {
            return 5000;
        } else if (currentLevel < 100) {
            return 8000;
        } else if (currentLevel < 110) {
            return 10000;
        } else if (currentLevel < 120) {
            return 15000;
        } else if (currentLevel < 130) {
            return 30000;
        } else if (currentLevel < 140) {
            return 50000;
        } else if (currentLevel < 150) {
            return 80000;
        } else if (currentLevel < 160) {
            return 100000;
        } else if (currentLevel < 170) {
            return 150000;
        } else if (currentLevel < 180) {
            return 300000;
        } else if (currentLevel < 190) {
            return 500000;
        } else if (currentLevel < 200) {
            return 800000;
        } else {
            return 1000000;
        }

    }

    /**
     * Converts the level to that many minutes in milliseconds, so level 5 gives 300000. The
     * product is computed in int and only then widened to long, so it follows int range before the
     * widening.
     */
    public static long getCurrentLevelCircleTime(int currentLevel) {

        return currentLevel * 1 * 60 * 1000;

    }

}
