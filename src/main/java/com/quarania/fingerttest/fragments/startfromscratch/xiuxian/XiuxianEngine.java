/*
 * Holds the pure rules of the cultivation game. Each action calls copy() on the given state,
 * advances the turn on that copy only, and then changes cultivation, daoxin, stage or failure
 * counts. It returns a Result that carries the new state and a log message, and it never calls
 * setters on oldState. Randomness comes only from bounded(), which mixes the seed, the turn and an
 * action name, so the same state and action give the same roll. A refused breakthrough or
 * tribulation returns a copy without advancing the turn.
 */
package com.quarania.fingerttest.fragments.startfromscratch.xiuxian;

/** 修仙玩法纯规则部分：输入当前状态，输出新状态。没有任何随机源泄露到外层。 */
public final class XiuxianEngine {
    private XiuxianEngine() {}

    public static Result meditate(XiuxianState oldState) {
        XiuxianState s = oldState.copy();
        s.advanceTurn();
        long base = XiuxianRules.meditateGain(s.getStageIndex());
        int jitter = bounded(s, "meditate", 41) + 80;
        // The gain is the base scaled by 80 to 120 percent and is at least 1; for example, a base
        // of 100 gives 80 with roll 0 and 120 with roll 40.
        long gain = scale(base, jitter, 100);
        s.setCultivation(s.getCultivation() + gain);
        String msg = "静室打坐一月，修为 +" + gain;
        s.appendLog(msg);
        return new Result(s, msg, false, true);
    }

    public static Result adventure(XiuxianState oldState) {
        XiuxianState s = oldState.copy();
        s.advanceTurn();
        long base = XiuxianRules.meditateGain(s.getStageIndex());
        // The roll runs from 0 to 99. Twenty values give a windfall, 25 give a setback, and the
        // other 55 give a plain month; for example, a base of 10 yields 30, 3 or 15.
        int roll = bounded(s, "adventure", 100);
        long gain;
        String msg;
        if (roll < 20) {
            gain = base * 3L;
            s.setDaoxin(s.getDaoxin() + 1);
            msg = "山外历练遇得机缘，修为 +" + gain + "，道心 +1";
        } else if (roll < 45) {
            gain = Math.max(1L, base * 3L / 10L);
            s.setDaoxin(s.getDaoxin() - 1);
            msg = "历练途中遇险，仅得修为 +" + gain + "，道心 -1";
        } else {
            gain = base * 3L / 2L;
            msg = "在外历练一月，修为 +" + gain;
        }
        s.setCultivation(s.getCultivation() + gain);
        s.appendLog(msg);
        return new Result(s, msg, false, true);
    }

    public static Result comprehend(XiuxianState oldState) {
        XiuxianState s = oldState.copy();
        s.advanceTurn();
        long base = XiuxianRules.meditateGain(s.getStageIndex());
        // Gives half the base, at least 1, in exchange for a larger daoxin gain; a base of 1 still
        // gives 1.
        long gain = Math.max(1L, base / 2L);
        s.setDaoxin(s.getDaoxin() + 2);
        s.setCultivation(s.getCultivation() + gain);
        String msg = "闭目悟道一月，道心 +2，修为 +" + gain;
        s.appendLog(msg);
        return new Result(s, msg, false, true);
    }

    public static Result attemptBreakthrough(XiuxianState oldState) {
        // Rejected before the turn advances, so a refused attempt costs no time and draws no roll.
        if (!XiuxianRules.canBreakthrough(oldState)) {
            return new Result(oldState.copy(), "修为未至圆满，还破不得这一关", false, false);
        }
        XiuxianState s = oldState.copy();
        s.advanceTurn();
        long requirement = XiuxianRules.requirement(s.getStageIndex());
        int chance = XiuxianRules.breakthroughChancePermille(s);
        // chance is in per mille and the roll runs from 0 to 999, so a chance of 300 succeeds on
        // 300 of the 1000 values.
        int roll = bounded(s, "breakthrough", 1000);
        if (roll < chance) {
            String old = XiuxianRules.stageName(s.getStageIndex());
            // Half the excess over the requirement carries into the new stage; for example, 1500
            // against a requirement of 1000 leaves 250.
            long remain = Math.max(0L, s.getCultivation() - requirement) / 2L;
            s.setStageIndex(s.getStageIndex() + 1);
            s.setCultivation(remain);
            s.setDaoxin(s.getDaoxin() + 2);
            s.setBreakthroughFails(0);
            String msg = "一朝功成！你自" + old + "破入" + XiuxianRules.stageName(s.getStageIndex()) + "，道心 +2";
            s.appendLog(msg);
            return new Result(s, msg, true, true);
        }
        // This value becomes the new cultivation: the larger of half the requirement and the
        // current value minus a fifth of the requirement. For example, a requirement of 1000 and
        // cultivation of 1000 give max(500, 800) = 800.
        long loss = Math.max(requirement / 2L, s.getCultivation() - requirement / 5L);
        s.setCultivation(loss);
        s.setDaoxin(s.getDaoxin() - 3);
        s.setBreakthroughFails(s.getBreakthroughFails() + 1);
        String msg = "冲关失利，气息倒卷。修为跌回 " + loss + "，道心 -3；败中有悟，下次把握更大";
        s.appendLog(msg);
        return new Result(s, msg, false, false);
    }

    public static Result attemptTribulation(XiuxianState oldState) {
        if (!XiuxianRules.canAttemptTribulation(oldState)) {
            return new Result(oldState.copy(), "大乘未至圆满，天劫尚不会降临", false, false);
        }
        XiuxianState s = oldState.copy();
        s.advanceTurn();
        long requirement = XiuxianRules.requirement(s.getStageIndex());
        int chance = XiuxianRules.tribulationChancePermille(s);
        int roll = bounded(s, "tribulation", 1000);
        if (roll < chance) {
            // Success sets ascended without changing cultivation or stage, yet the Result reports
            // stageChanged as true.
            s.setAscended(true);
            s.appendLog("九重雷劫尽数渡过。霞光万道之中，你举霞飞升");
            return new Result(s, "九重雷劫尽数渡过。霞光万道之中，你举霞飞升", true, true);
        }
        // The new cultivation never drops below two fifths of the requirement; for example, a
        // requirement of 1000 and cultivation of 1000 give max(400, 700) = 700.
        long loss = Math.max(2L * requirement / 5L, s.getCultivation() - requirement * 3L / 10L);
        s.setCultivation(loss);
        s.setDaoxin(s.getDaoxin() - 5);
        s.setTribulationFails(s.getTribulationFails() + 1);
        String msg = "天雷落下，肉身重创。修为跌回 " + loss + "，道心 -5；劫云散去，你对天威多了几分了悟";
        s.appendLog(msg);
        return new Result(s, msg, false, false);
    }

    /**
     * Integer division truncates, and the result is raised to at least 1 so that a small base
     * still gains something.
     */
    private static long scale(long value, int numerator, int denominator) {
        return Math.max(1L, value * numerator / denominator);
    }

    /**
     * Gives a repeatable roll from 0 to bound minus 1. The seed is XORed with the turn times a
     * constant (the multiplication binds first) and with the channel hash, then passed through
     * three xor-shift and multiply steps. Long.remainderUnsigned keeps negative longs in range.
     */
    private static int bounded(XiuxianState state, String channel, int bound) {
        long x = state.getSeed() ^ state.getTurn() * 0x9E3779B97F4A7C15L;
        x ^= stableStringHash(channel);
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ x >>> 30) * -4658895280553007687L;
        x = (x ^ x >>> 27) * -7723592293110705685L;
        x ^= x >>> 31;
        return (int) Long.remainderUnsigned(x, bound);
    }

    /**
     * Hashes the channel name by XORing in each char and then multiplying by a fixed constant, so
     * the action name changes the roll input; null returns the starting value.
     */
    private static long stableStringHash(String s) {
        long h = 0xCBF29CE484222325L;
        if (s == null) return h;
        for (int i = 0; i < s.length(); i++) {
            h ^= s.charAt(i);
            h *= 0x100000001B3L;
        }
        return h;
    }

    /**
     * The outcome of one action. success is false for refusals and failed attempts, and
     * stageChanged is true only after a successful breakthrough or tribulation.
     */
    public static final class Result {
        public final XiuxianState state;
        public final String message;
        public final boolean stageChanged;
        public final boolean success;
        Result(XiuxianState state, String message, boolean stageChanged, boolean success) {
            this.state = state;
            this.message = message;
            this.stageChanged = stageChanged;
            this.success = success;
        }
    }
}
