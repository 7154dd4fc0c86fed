/*
 * Holds stage tables indexed 0..7 and pure functions over XiuxianState. They clamp indexes, split
 * a stage into phases, pick display names, decide breakthrough or tribulation eligibility, compute
 * success chances in permille and turn a count of monthly turns into an age. Nothing here is
 * stored, so every result depends only on the state that is passed in.
 */
package com.quarania.fingerttest.fragments.startfromscratch.xiuxian;

/**
 * 修仙模式的规则常量与纯函数，不参与 UI。一回合为一个月。
 *
 * <p>修为按阶段划分：每个阶段修到满额才能冲击下一阶段，冲关成功率受道心与失败次数影响。
 */
public final class XiuxianRules {
    private XiuxianRules() {
    }

    /** 十六岁入道。 */
    static final int START_AGE_YEARS = 16;

    /** 各阶段修为需求；阶段 i 修到满额才能冲击 i+1。 */
    static final long[] STAGE_REQUIREMENT = {
            100L, 340L, 1150L, 3900L, 13000L, 45000L, 150000L, 520000L
    };

    /** 各阶段闭关的基础修为增益，随阶段递增。 */
    static final long[] MEDITATE_GAIN = {
            3L, 7L, 15L, 33L, 72L, 160L, 350L, 770L
    };

    /** 各阶段冲击下一阶段的基础成功率（千分比），随阶段递减。 */
    static final int[] BREAKTHROUGH_BASE_PERMILLE = {
            880, 760, 640, 530, 430, 340, 260
    };

    /** 大乘圆满后渡劫（飞升）的基础成功率（千分比）。 */
    static final int TRIBULATION_BASE_PERMILLE = 250;

    /** 各大境界名。 */
    public static final String[] STAGE_NAMES = {
            "炼气", "筑基", "金丹", "元婴", "化神", "炼虚", "合体", "大乘"
    };

    /** 大境界总数：炼气(0)…大乘(7)；大乘之上渡劫成功即为飞升。 */
    public static final int STAGE_COUNT = STAGE_NAMES.length;

    /** 渡劫的名称。 */
    public static final String TRIBULATION_NAME = "渡劫";

    public static long requirement(int stageIndex) {
        // Out-of-range indexes are clamped, e.g. 9 reads entry 7 (520000) and -1 reads entry 0.
        int index = Math.max(0, Math.min(STAGE_COUNT - 1, stageIndex));
        return STAGE_REQUIREMENT[index];
    }

    public static long meditateGain(int stageIndex) {
        int index = Math.max(0, Math.min(STAGE_COUNT - 1, stageIndex));
        return MEDITATE_GAIN[index];
    }

    /** 阶段内状态相位：0=前期 1=中期 2=后期 3=圆满。按修为占本阶段需求的比例分档。 */
    public static final int PHASE_EARLY = 0;
    public static final int PHASE_MIDDLE = 1;
    public static final int PHASE_LATE = 2;
    public static final int PHASE_FULL = 3;

    /**
     * Thresholds use integer division; with need 340, middle starts at 113 and late at 226, and
     * 120 is middle.
     */
    public static int phase(XiuxianState s) {
        long need = requirement(s.getStageIndex());
        long c = s.getCultivation();
        if (c >= need) return PHASE_FULL;
        if (c >= need * 2 / 3) return PHASE_LATE;
        if (c >= need / 3) return PHASE_MIDDLE;
        return PHASE_EARLY;
    }

    public static String phaseName(int phase) {
        switch (phase) {
            case PHASE_MIDDLE:
                return "中期";
            case PHASE_LATE:
                return "后期";
            case PHASE_FULL:
                return "圆满";
            default:
                return "前期";
        }
    }

    public static String stageName(int stageIndex) {
        int index = Math.max(0, Math.min(STAGE_COUNT - 1, stageIndex));
        return STAGE_NAMES[index];
    }

    /** 角色一句话状态标题，例如“金丹 · 中期”。飞升后返回“飞升”。 */
    public static String describe(XiuxianState s) {
        if (s.isAscended()) return "飞升";
        return stageName(s.getStageIndex()) + " · " + phaseName(phase(s));
    }

    public static boolean isStageFull(XiuxianState s) {
        return s.getCultivation() >= requirement(s.getStageIndex());
    }

    public static boolean canBreakthrough(XiuxianState s) {
        // The last stage is excluded here; reaching full at stage 7 goes through
        // canAttemptTribulation instead.
        return !s.isAscended() && s.getStageIndex() < STAGE_COUNT - 1 && isStageFull(s);
    }

    /** 圆满且为大乘时可“引动天劫”渡劫。 */
    public static boolean canAttemptTribulation(XiuxianState s) {
        return !s.isAscended() && s.getStageIndex() == STAGE_COUNT - 1 && isStageFull(s);
    }

    /** 冲关成功率（千分比）：基础 + 道心加成 + 失败累计加成，上限 950。 */
    public static int breakthroughChancePermille(XiuxianState s) {
        // The base table has one entry per transition, seven for eight stages, so the index is
        // clamped to STAGE_COUNT - 2.
        int stage = Math.max(0, Math.min(STAGE_COUNT - 2, s.getStageIndex()));
        // Example: stage 2 with daoxin 50 and 1 failure gives 640 + 100 + 30 = 770, shown as 77%.
        int chance = BREAKTHROUGH_BASE_PERMILLE[stage] + s.getDaoxin() * 2
                + s.getBreakthroughFails() * 30;
        return Math.min(950, chance);
    }

    /** 渡劫（飞升）成功率（千分比）：基础 + 道心加成 + 失败累计加成，上限 800。 */
    public static int tribulationChancePermille(XiuxianState s) {
        // With daoxin 50 the term is 125, giving 375; each failure adds 50 until the cap of 800.
        int chance = TRIBULATION_BASE_PERMILLE + s.getDaoxin() * 5 / 2 + s.getTribulationFails() * 50;
        return Math.min(800, chance);
    }

    public static int ageYears(XiuxianState s) {
        // Twelve turns make a year, using integer division; turn 25 gives age 18.
        return START_AGE_YEARS + s.getTurn() / 12;
    }
}
