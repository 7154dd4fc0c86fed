/*
 * Immutable, validated request for an automated plan: the plan type, a cap on periods, a health
 * floor from 0 to 100 and a cash target. Every factory goes through of to the constructor, so
 * invalid values always fail fast with IllegalArgumentException. The named factories fix the type,
 * and rest, observe and cultivate pass a target of 0. Equality and hashing cover all four fields,
 * so two specs built from the same values compare equal.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan;

import java.util.Objects;

/**
 * 自动推进计划的请求参数。
 */
public final class CampaignPlanSpec {

    private final CampaignPlanType type;
    private final int maxPeriods;
    private final int minimumHealth;
    private final long targetMoney;

    /**
     * Rules: type is non-null, maxPeriods is at least 1, minimumHealth lies within 0..100
     * inclusive and targetMoney is not negative; e.g. (REST, 0, 50, 0) throws because zero periods
     * is rejected.
     */
    public CampaignPlanSpec(CampaignPlanType type, int maxPeriods, int minimumHealth,
                            long targetMoney) {
        if (type == null) {
            throw new IllegalArgumentException("计划类型不能为空");
        }
        if (maxPeriods <= 0) {
            throw new IllegalArgumentException("计划时段必须大于零");
        }
        if (minimumHealth < 0 || minimumHealth > 100) {
            throw new IllegalArgumentException("健康底线必须在 0 到 100 之间");
        }
        if (targetMoney < 0) {
            throw new IllegalArgumentException("目标现金不能小于零");
        }
        this.type = type;
        this.maxPeriods = maxPeriods;
        this.minimumHealth = minimumHealth;
        this.targetMoney = targetMoney;
    }

    public static CampaignPlanSpec of(CampaignPlanType type, int maxPeriods, int minimumHealth,
                                      long targetMoney) {
        return new CampaignPlanSpec(type, maxPeriods, minimumHealth, targetMoney);
    }

    /**
     * Shorthand that fixes the type to TEMPORARY_WORK; the constructor still validates the other
     * values.
     */
    public static CampaignPlanSpec temporaryWork(int maxPeriods, int minimumHealth,
                                                 long targetMoney) {
        return of(CampaignPlanType.TEMPORARY_WORK, maxPeriods, minimumHealth, targetMoney);
    }

    public static CampaignPlanSpec steadyBusiness(int maxPeriods, int minimumHealth,
                                                  long targetMoney) {
        return of(CampaignPlanType.STEADY_BUSINESS, maxPeriods, minimumHealth, targetMoney);
    }

    /**
     * Takes no cash target, so the stored target is 0.
     */
    public static CampaignPlanSpec rest(int maxPeriods, int minimumHealth) {
        return of(CampaignPlanType.REST, maxPeriods, minimumHealth, 0L);
    }

    public static CampaignPlanSpec observe(int maxPeriods, int minimumHealth) {
        return of(CampaignPlanType.OBSERVE, maxPeriods, minimumHealth, 0L);
    }

    public static CampaignPlanSpec cultivate(int maxPeriods, int minimumHealth) {
        return of(CampaignPlanType.CULTIVATE, maxPeriods, minimumHealth, 0L);
    }

    /** @return 计划类型 */
    public CampaignPlanType getType() {
        return type;
    }

    /** @return 本次最多推进的时段 */
    public int getMaxPeriods() {
        return maxPeriods;
    }

    /** @return 健康底线 */
    public int getMinimumHealth() {
        return minimumHealth;
    }

    /** @return 目标现金 */
    public long getTargetMoney() {
        return targetMoney;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CampaignPlanSpec)) {
            return false;
        }
        CampaignPlanSpec spec = (CampaignPlanSpec) o;
        // Enum constants are singletons, so == is enough to compare the types.
        return maxPeriods == spec.maxPeriods
                && minimumHealth == spec.minimumHealth
                && targetMoney == spec.targetMoney
                && type == spec.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, maxPeriods, minimumHealth, targetMoney);
    }

    @Override
    public String toString() {
        // Prints the type's stable id rather than the enum name, e.g. "CampaignPlanSpec{rest,
        // maxPeriods=3, minimumHealth=20, targetMoney=0}".
        return "CampaignPlanSpec{" + type.getStableId() + ", maxPeriods=" + maxPeriods
                + ", minimumHealth=" + minimumHealth + ", targetMoney=" + targetMoney + "}";
    }
}
