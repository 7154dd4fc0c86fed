/*
 * Decides whether a campaign turn brings a choice event, records that an event was shown, and
 * settles the player's safe or risky answer into a new state. maybeOffer blocks a new offer while
 * one is pending or during the cooldown after the last answer, then rolls against a per-mille
 * threshold; pickEvent makes a weighted draw from the catalog. markOffer stores the turn the event
 * was shown, and pendingOffer repeats the draw with that stored turn. resolve clears the pending
 * turn, records the resolved turn and bumps the counters that pickEvent reads for weighting. Each
 * draw comes from CampaignStableRandom keyed by seed, a turn and a label string.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 长期经营选择事件的纯逻辑引擎。
 */
public final class CampaignChoiceEventEngine {

    /**
     * Threshold for the offer roll, which is bounded by 1000: an offer needs a roll strictly below
     * 300.
     */
    private static final int OFFER_PERMILLE = 300;
    /**
     * Example: after an answer on turn 10, turns 11 to 30 give a gap below 21 and are skipped, so
     * turn 31 is the first eligible turn.
     */
    private static final int OFFER_COOLDOWN_PERIODS = 21;
    /**
     * Prefix joined with an event id to count how often that event was resolved; pickEvent drops
     * the event once the count reaches its maximum and divides its weight by the count plus one.
     */
    public static final String COUNTER_TAKEN_PREFIX = "choice_taken_";
    /**
     * Turn on which the current event was shown; 0 or missing means nothing is pending. markOffer
     * sets it and resolve resets it to 0.
     */
    public static final String COUNTER_PENDING_TURN = "choice_pending_turn";
    /**
     * Turn of the latest resolve; while it is 0 or missing, no cooldown applies.
     */
    public static final String COUNTER_RESOLVED_TURN = "choice_resolved_turn";
    /**
     * The risk counters change only when resolve is called with takeRisk set.
     */
    public static final String COUNTER_RISK_TAKEN = "choice_risk_taken";
    public static final String COUNTER_RISK_SUCCESS = "choice_risk_success";
    public static final String COUNTER_RISK_FAILURE = "choice_risk_failure";

    private CampaignChoiceEventEngine() {
    }

    /** 判断本回合是否刷新事件；缺失的计数按 0 处理。 */
    public static CampaignChoiceEventDefinition maybeOffer(LongCampaignState state) {
        // A turn of 0 or below never produces an offer.
        if (state == null || state.isCompleted() || state.getTurn() <= 0) {
            return null;
        }
        Map<String, Long> counters = state.getCounters();
        long lastResolved = value(counters, COUNTER_RESOLVED_TURN);
        // A pending event blocks a new offer even after the cooldown has ended.
        if (value(counters, COUNTER_PENDING_TURN) > 0L) {
            return null;
        }
        if (lastResolved > 0L && state.getTurn() - lastResolved < OFFER_COOLDOWN_PERIODS) {
            return null;
        }
        if (CampaignStableRandom.bounded(
                state.getSeed(), state.getTurn(), "choice_offer", 1000) >= OFFER_PERMILLE) {
            return null;
        }
        // The current turn is both the pick seed and the value markOffer stores, so pendingOffer
        // repeats this pick as long as the weighted counters are unchanged.
        return pickEvent(state, state.getTurn());
    }

    /**
     * 返回已经亮出但尚未处理的事件。挑选按刷出回合确定，同一状态反复读取结果不变。
     */
    public static CampaignChoiceEventDefinition pendingOffer(LongCampaignState state) {
        if (state == null || state.isCompleted()) {
            return null;
        }
        long pendingTurn = value(state.getCounters(), COUNTER_PENDING_TURN);
        // pickEvent can still return null, for example when every event has reached its maximum.
        return pendingTurn <= 0L ? null : pickEvent(state, pendingTurn);
    }

    /**
     * Example: base weight 60 with 2 prior resolves gives 60 / 3 = 20; a chain counter of 1
     * multiplies that by 3, giving 60. Integer division can drop a weight to 0, as with base 2 and
     * 2 prior resolves, and such events are skipped.
     */
    private static CampaignChoiceEventDefinition pickEvent(LongCampaignState state, long offeredTurn) {
        Map<String, Long> counters = state.getCounters();
        List<CampaignChoiceEventDefinition> available = new ArrayList<>();
        List<Long> weights = new ArrayList<>();
        long totalWeight = 0L;
        for (CampaignChoiceEventDefinition candidate : CampaignChoiceEventCatalog.all()) {
            long taken = value(counters, COUNTER_TAKEN_PREFIX + candidate.getId());
            if (taken >= candidate.getMaxOccurrences()) {
                continue;
            }
            // 已出现过的事件权重递减；连环事件按关联计数放大权重。
            long weight = candidate.getWeight() / (taken + 1L);
            if (!candidate.getChainCounterKey().isEmpty()) {
                weight *= value(counters, candidate.getChainCounterKey()) * 2L + 1L;
            }
            if (weight <= 0L) {
                continue;
            }
            available.add(candidate);
            weights.add(weight);
            totalWeight += weight;
        }
        if (available.isEmpty() || totalWeight <= 0L) {
            return null;
        }
        // remainderUnsigned maps any 64-bit value, negative ones included, into 0 to totalWeight -
        // 1.
        long ticket = Long.remainderUnsigned(CampaignStableRandom.value(
                state.getSeed(), offeredTurn, "choice_pick"), totalWeight);
        // Example: weights 10 and 30 with ticket 25 give 15 after the first step, then -15, so the
        // second event is picked.
        for (int i = 0; i < available.size(); i++) {
            ticket -= weights.get(i);
            if (ticket < 0L) {
                return available.get(i);
            }
        }
        return available.get(available.size() - 1);
    }

    /** 仅写入“本回合刷出”状态，不结算，也不清除 pending。 */
    public static CampaignActionResult markOffer(LongCampaignState state) {
        if (state == null) {
            throw new IllegalArgumentException("长期经营状态不能为空");
        }
        // Goes through maybeOffer, so calling this while an event is pending or cooling down is
        // rejected and changes nothing.
        CampaignChoiceEventDefinition offer = maybeOffer(state);
        if (offer == null) {
            return CampaignActionResult.rejected(state, "这个回合没有需要拿主意的事");
        }
        Map<String, Long> counters = state.getCounters();
        counters.put(COUNTER_PENDING_TURN, (long) state.getTurn());
        return CampaignActionResult.applied(
                LongCampaignState.edit(state).setCounters(counters).build(),
                false,
                "遇上一桩事：" + offer.getTitle(),
                0L, 0L);
    }

    public static CampaignActionResult resolve(LongCampaignState state, String eventId,
                                               boolean takeRisk, int preparationLevel) {
        if (state == null) {
            throw new IllegalArgumentException("长期经营状态不能为空");
        }
        if (state.isCompleted()) {
            return CampaignActionResult.rejected(state, "这段人生已经落幕");
        }
        CampaignChoiceEventDefinition event = CampaignChoiceEventCatalog.find(eventId);
        if (event == null) {
            return CampaignActionResult.rejected(state, "这桩事已经过去了");
        }

        // The safe effect is the default; success stays true so no risk counters change.
        CampaignChoiceEventDefinition.Effect effect = event.getSafeEffect();
        boolean success = true;
        if (takeRisk) {
            // Example: base 500 and reputation 30 add min(80, 120) = 80; preparation 7 is clamped
            // to 5 and adds 100, giving 680. The chance never exceeds 950.
            int chancePermille = event.getRiskSuccessPermille();
            if (event.isReputationHelpsRisk()) {
                chancePermille += Math.min(80, Math.max(0, state.getReputation()) * 4);
            }
            chancePermille += Math.max(0, Math.min(5, preparationLevel)) * 20;
            chancePermille = Math.min(950, chancePermille);
            // The event id is part of the label, so different events rolled on the same turn and
            // seed get separate rolls.
            success = CampaignStableRandom.bounded(
                    state.getSeed(), state.getTurn(), "choice_result_" + event.getId(),
                    1000) < chancePermille;
            effect = success ? event.getRiskSuccessEffect() : event.getRiskFailureEffect();
        }

        long moneyChange = moneyDelta(state.getMoney(), effect);
        // Cash is kept at or above zero after the change.
        long finalMoney = Math.max(0L, MoneyMath.saturatingAdd(state.getMoney(), moneyChange));
        Map<String, Long> counters = state.getCounters();
        counters.put(COUNTER_RESOLVED_TURN, (long) state.getTurn());
        counters.put(COUNTER_PENDING_TURN, 0L);
        increment(counters, COUNTER_TAKEN_PREFIX + event.getId());
        if (takeRisk) {
            increment(counters, COUNTER_RISK_TAKEN);
            increment(counters, success ? COUNTER_RISK_SUCCESS : COUNTER_RISK_FAILURE);
            // The chain counter rises only on a risky success, and that raises the weight of the
            // events that use it.
            if (success && !event.getChainCounterKey().isEmpty()) {
                increment(counters, event.getChainCounterKey());
            }
        }

        LongCampaignState next = LongCampaignState.edit(state)
                .setMoney(finalMoney)
                .setReputation(clampGrowth(state.getReputation() + effect.reputationDelta))
                .setBusinessSkill(clampGrowth(state.getBusinessSkill() + effect.skillDelta))
                .setHealth(clampHealth(state.getHealth() + effect.healthDelta))
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(
                next,
                false,
                effect.narrative + moneySuffix(moneyChange),
                moneyChange,
                0L);
    }

    /**
     * Example: cash 10000 and permille -150 give a portion of 1500; a floor of 2000 raises it to
     * 2000, and a cap of 1800 lowers it to 1800, so -1800 is returned. With cash 500 the loss is
     * limited to -500. Negative cash counts as 0, so only the floor can apply.
     */
    private static long moneyDelta(long currentMoney, CampaignChoiceEventDefinition.Effect effect) {
        if (effect.moneyPermille == 0) {
            return 0L;
        }
        long baseMoney = Math.max(0L, currentMoney);
        long portion = Math.abs(MoneyMath.saturatingMultiply(
                baseMoney, Math.abs(effect.moneyPermille)) / 1000L);
        long magnitude = Math.max(effect.moneyFloorAbs, portion);
        // A cap of 0 or below means no cap.
        if (effect.moneyCapAbs > 0L) {
            magnitude = Math.min(effect.moneyCapAbs, magnitude);
        }
        if (effect.moneyPermille < 0) {
            return -Math.min(magnitude, Math.max(0L, currentMoney));
        }
        return magnitude;
    }

    private static String moneySuffix(long moneyChange) {
        if (moneyChange > 0L) {
            return "（现金 +" + moneyChange + "）";
        }
        // A negative amount already carries its minus sign, so no sign is added here.
        if (moneyChange < 0L) {
            return "（现金 " + moneyChange + "）";
        }
        return "";
    }

    private static int clampGrowth(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private static int clampHealth(int value) {
        return Math.max(0, Math.min(100, value));
    }

    /**
     * A missing key reads as 0, so counters need not be created in advance.
     */
    private static long value(Map<String, Long> counters, String key) {
        Long value = counters.get(key);
        return value == null ? 0L : value;
    }

    private static void increment(Map<String, Long> counters, String key) {
        // The add saturates, so a counter at the maximum stays there rather than wrapping.
        counters.put(key, MoneyMath.saturatingAdd(value(counters, key), 1L));
    }
}
