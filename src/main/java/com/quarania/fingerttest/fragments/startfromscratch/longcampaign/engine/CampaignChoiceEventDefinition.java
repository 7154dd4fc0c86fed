/*
 * Holds one choice event as immutable values: display text for the prompt and both options, three
 * Effect outcomes, and the numbers used to schedule and resolve the event. An Effect groups one
 * outcome's money, reputation, health and skill changes with its narrative. The catalog in the
 * same package creates both types, since their constructors are package-private.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

/**
 * 一件“选择型随机事件”的内容定义，三档反馈：
 * <ul>
 *   <li><b>安全路</b>；</li>
 *   <li><b>冒险路命中</b>；</li>
 *   <li><b>冒险路失手</b>。</li>
 * </ul>
 *
 * <p>字段全 primitive / String。
 */
public final class CampaignChoiceEventDefinition {

    /**
     * 一档反馈的效果描述。名声、健康、学识字段为有符号差分。
     */
    public static final class Effect {
        /**
         * Counted in thousandths, so 120 reads as 12 percent and -80 as an 8 percent loss.
         */
        final int moneyPermille;       // 金钱变化，千分比；正为得、负为失
        final long moneyFloorAbs;      // 钱的绝对下限
        final long moneyCapAbs;        // 钱的绝对上限
        final int reputationDelta;     // 名声差分
        final int healthDelta;         // 健康差分
        final int skillDelta;          // 学识差分
        final String narrative;        // 结果叙事

        /**
         * The arguments follow the field order above. The catalog passes them by position, so
         * swapping two ints or two longs still compiles but silently changes their meaning.
         */
        Effect(int moneyPermille, long moneyFloorAbs, long moneyCapAbs,
               int reputationDelta, int healthDelta, int skillDelta, String narrative) {
            this.moneyPermille = moneyPermille;
            this.moneyFloorAbs = moneyFloorAbs;
            this.moneyCapAbs = moneyCapAbs;
            this.reputationDelta = reputationDelta;
            this.healthDelta = healthDelta;
            this.skillDelta = skillDelta;
            this.narrative = narrative;
        }
    }

    private final String id;
    private final String title;
    private final String narrative;        // 剧情引子
    private final String safeLabel;        // 安全路文案
    private final String riskLabel;        // 冒险路文案
    private final Effect safeEffect;
    /**
     * Out of 1000, so 650 reads as 65 percent and 400 as 40 percent.
     */
    private final int riskSuccessPermille; // 冒险路成功率，千分比
    private final boolean reputationHelpsRisk; // 名声是否影响冒险路成败
    private final Effect riskSuccessEffect;
    private final Effect riskFailureEffect;
    private final int weight;              // 调度权重
    private final int maxOccurrences;      // 出现次数上限
    /** 连锁进度键；null 归一为空串。 */
    private final String chainCounterKey;

    CampaignChoiceEventDefinition(String id, String title, String narrative,
                                  String safeLabel, String riskLabel,
                                  Effect safeEffect, int riskSuccessPermille, boolean reputationHelpsRisk,
                                  Effect riskSuccessEffect, Effect riskFailureEffect,
                                  int weight, int maxOccurrences, String chainCounterKey) {
        this.id = id;
        this.title = title;
        this.narrative = narrative;
        this.safeLabel = safeLabel;
        this.riskLabel = riskLabel;
        this.safeEffect = safeEffect;
        this.riskSuccessPermille = riskSuccessPermille;
        this.reputationHelpsRisk = reputationHelpsRisk;
        this.riskSuccessEffect = riskSuccessEffect;
        this.riskFailureEffect = riskFailureEffect;
        this.weight = weight;
        this.maxOccurrences = maxOccurrences;
        // A null key is stored as an empty string. getChainCounterKey therefore never returns
        // null, and an empty result means the event has no chain counter.
        this.chainCounterKey = chainCounterKey == null ? "" : chainCounterKey;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getNarrative() { return narrative; }
    public String getSafeLabel() { return safeLabel; }
    public String getRiskLabel() { return riskLabel; }

    /**
     * The outcome and scheduling getters are package-private, so only code in this engine package
     * can read them; the display getters above are public.
     */
    Effect getSafeEffect() { return safeEffect; }
    int getRiskSuccessPermille() { return riskSuccessPermille; }
    boolean isReputationHelpsRisk() { return reputationHelpsRisk; }
    Effect getRiskSuccessEffect() { return riskSuccessEffect; }
    Effect getRiskFailureEffect() { return riskFailureEffect; }
    int getWeight() { return weight; }
    int getMaxOccurrences() { return maxOccurrences; }
    String getChainCounterKey() { return chainCounterKey; }
}
