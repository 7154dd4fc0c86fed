/*
 * Applies player actions to a turn-based trading, work and cultivation campaign. Each action takes
 * a LongCampaignState and returns a state rebuilt through LongCampaignState.edit, wrapped in a
 * CampaignActionResult. Actions that spend time (travel, wait, work, rest, cultivate,
 * breakthrough) all go through advanceTurn. It adds business income, charges monthly interest and
 * daily living costs, ages the character and rolls seeded events, then either regenerates market
 * quotes or ends the run through finish. Trades, repayment and upgrades do not advance time; buy
 * and sell first call prepare so quotes match the current turn and location. executePlan repeats
 * one time-spending action until a stop condition, and running totals live in the state's
 * string-keyed counters map, read through counter and raised through increment.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;
import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignCultivationState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignInventoryItem;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignMarketQuote;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanProgressSummary;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanSpec;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanStopReason;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instance fields hold only the three helper engines; all campaign data arrives in the
 * LongCampaignState arguments and leaves in the returned results.
 */
public final class LongCampaignEngine {
    /**
     * Keys in the state's counters map that the actions below accumulate into.
     * COUNTER_PROFITABLE_TRADE_TURN_PREFIX is joined with a product id to form a per-product
     * marker, not a running total.
     */
    public static final String COUNTER_SELL_UNITS = "sell_units";
    public static final String COUNTER_BUY_UNITS = "buy_units";
    public static final String COUNTER_REST_PERIODS = "rest_periods";
    public static final String COUNTER_CULTIVATION_PERIODS = "cultivation_periods";
    public static final String COUNTER_WORK_ACTIONS = "work_actions";
    public static final String COUNTER_PROFITABLE_TRADES = "profitable_trades";
    public static final String COUNTER_TRADE_REVENUE = "trade_revenue";
    public static final String COUNTER_TRADE_LOSS = "trade_loss";
    public static final String COUNTER_TRADE_PROFIT = "trade_profit";
    public static final String COUNTER_PASSIVE_INCOME = "passive_income";
    public static final String COUNTER_LIVING_COSTS = "living_costs";
    public static final String COUNTER_BUSINESS_INVESTMENT = "business_investment";
    public static final String COUNTER_INTEREST_ADDED = "interest_added";
    public static final String COUNTER_HARDSHIP_DAYS = "hardship_days";
    public static final String COUNTER_PROFITABLE_TRADE_TURN_PREFIX = "profitable_trade_turn:";

    private final CampaignMarketGenerator marketGenerator = new CampaignMarketGenerator();
    private final CampaignLifeEngine lifeEngine = new CampaignLifeEngine();
    private final CampaignCultivationEngine cultivationEngine = new CampaignCultivationEngine();

    /**
     * Brings a state up to date without advancing time. A completed state comes back as a plain
     * copy. Otherwise the economy phase is recomputed from seed and turn, and quotes are
     * regenerated only when hasCurrentMarket finds the stored ones stale. buy and sell call this
     * before looking up a quote.
     */
    public LongCampaignState prepare(LongCampaignState state) {
        requireState(state);
        if (state.isCompleted()) {
            return state.copy();
        }
        LongCampaignState currentState = LongCampaignState.edit(state)
                .setEconomyPhaseId(LongCampaignRules.economyPhase(state.getSeed(), state.getTurn()))
                .build();
        if (hasCurrentMarket(currentState)) {
            return currentState;
        }
        return LongCampaignState.edit(currentState)
                .setMarketQuotes(marketGenerator.generate(currentState))
                .build();
    }

    /**
     * Moves to another market location at the cost of one turn. A null or non-market target, or
     * the location already occupied, is rejected without spending time.
     */
    public CampaignActionResult travel(LongCampaignState state, GameLocation location) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        if (location == null || !marketGenerator.isMarketLocation(location.getId())) {
            return CampaignActionResult.rejected(state.copy(), "这里暂时不能前往");
        }
        if (location.getId().equals(state.getCurrentLocationId())) {
            return CampaignActionResult.rejected(state.copy(), "已经在这里了");
        }
        CampaignCultivationState cultivationState = state.getCultivationState();
        String message = "到达新的市场";
        // Arriving at the temple while a cultivation state exists but is still locked tries to
        // unlock it. The arrival message changes only when the unlock actually applied.
        if (location == GameLocation.TEMPLE && cultivationState != null && !cultivationState.isUnlocked()) {
            CampaignCultivationResult unlocked = cultivationEngine.unlock(cultivationState);
            if (unlocked.isApplied()) {
                cultivationState = unlocked.getState();
                message = "旧摊上的几页养息笔记，引起了你的注意";
            }
        }
        // Quotes are emptied so the old location's prices are not carried along. advanceTurn then
        // either finishes the run or generates quotes for the new location and turn.
        LongCampaignState updated = LongCampaignState.edit(state)
                .setCurrentLocationId(location.getId())
                .setCultivationState(cultivationState)
                .setMarketQuotes(new ArrayList<>())
                .build();
        updated = advanceTurn(updated);
        return CampaignActionResult.applied(updated, true, message, 0, 0);
    }

    /**
     * Spends one turn with no other change, so only advanceTurn's income, costs, aging and events
     * apply.
     */
    public CampaignActionResult waitOneTurn(LongCampaignState state) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        return CampaignActionResult.applied(
                advanceTurn(state),
                true,
                "观察了一段时间",
                0,
                0
        );
    }

    /**
     * One period of paid work: earns money, changes health, skill and reputation, moves home and
     * spends a turn.
     */
    public CampaignActionResult work(LongCampaignState state) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        // Income uses skill and reputation from before this action raises them, so the new skill
        // only pays from the next work action on.
        long income = LongCampaignRules.workReward(state.getBusinessSkill(), state.getReputation());
        Map<String, Long> counters = state.getCounters();
        // The work counter is raised first, and its new value drives health, skill and reputation.
        // For example, the fifth work action passes 5 to all three formulas.
        long workActions = increment(counters, COUNTER_WORK_ACTIONS, 1);
        int health = lifeEngine.healthAfterWork(state.getHealth(), workActions);
        // Skill is set from the total work count, not added to the previous skill.
        int businessSkill = LongCampaignRules.skillForWorkActions(workActions);
        long profitableTrades = counter(counters, COUNTER_PROFITABLE_TRADES);
        // Taking the max keeps reputation from dropping when the activity formula yields less than
        // the current value.
        int reputation = Math.max(
                state.getReputation(),
                LongCampaignRules.reputationForActivity(workActions, profitableTrades)
        );
        // Working moves the character home and empties the quotes; advanceTurn then applies the
        // turn's income and costs and builds fresh quotes.
        LongCampaignState updated = LongCampaignState.edit(state)
                .setMoney(MoneyMath.saturatingAdd(state.getMoney(), income))
                .setBusinessSkill(businessSkill)
                .setReputation(reputation)
                .setHealth(health)
                .setCurrentLocationId(GameLocation.HOME.getId())
                .setMarketQuotes(new ArrayList<>())
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(advanceTurn(updated), true, "完成一份临工", 1, income);
    }

    public CampaignActionResult rest(LongCampaignState state) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        // Uses the same cap as advanceTurn so healthAfterRest sees the exact turn span that will
        // pass. On the final turn nextTurn equals the current turn.
        int nextTurn = Math.min(state.getTotalTurns(), state.getTurn() + 1);
        Map<String, Long> counters = state.getCounters();
        increment(counters, COUNTER_REST_PERIODS, 1);
        LongCampaignState updated = LongCampaignState.edit(state)
                .setHealth(lifeEngine.healthAfterRest(state.getHealth(), state.getTurn(), nextTurn))
                .setCurrentLocationId(GameLocation.HOME.getId())
                .setMarketQuotes(new ArrayList<>())
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(
                advanceTurn(updated),
                true,
                "暂且放慢脚步，休养了一阵",
                1,
                0
        );
    }

    /**
     * One period of practice at home, delegated to the cultivation engine. It spends a turn only
     * when the engine accepts the practice.
     */
    public CampaignActionResult cultivate(LongCampaignState state) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        CampaignCultivationState cultivationState = state.getCultivationState();
        // With no cultivation state there is nothing to practise, so the call is rejected without
        // using time.
        if (cultivationState == null) {
            return CampaignActionResult.rejected(state.copy(), "眼下还没有修习的线索");
        }
        CampaignCultivationResult result = cultivationEngine.practice(cultivationState);
        // A refusal from the cultivation engine is passed on with the engine's own message, and no
        // turn is spent.
        if (!result.isApplied()) {
            return CampaignActionResult.rejected(state.copy(), result.getMessage());
        }
        Map<String, Long> counters = state.getCounters();
        increment(counters, COUNTER_CULTIVATION_PERIODS, 1);
        LongCampaignState updated = LongCampaignState.edit(state)
                .setCultivationState(result.getState())
                .setCurrentLocationId(GameLocation.HOME.getId())
                .setMarketQuotes(new ArrayList<>())
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(
                advanceTurn(updated),
                true,
                result.getMessage(),
                1,
                0
        );
    }

    /**
     * Tries to advance the cultivation stage through the given mechanic. Success may extend
     * lifespan, while a failure that carries costs takes health and lifespan. Both outcomes move
     * the character home and spend a turn.
     */
    public CampaignActionResult attemptCultivationBreakthrough(LongCampaignState state, String mechanicId) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        CampaignCultivationState cultivationState = state.getCultivationState();
        if (cultivationState == null) {
            return CampaignActionResult.rejected(state.copy(), "眼下还没有修习的线索");
        }
        CampaignCultivationResult result = cultivationEngine.attemptBreakthrough(cultivationState, mechanicId);
        // A failed attempt still goes ahead when the engine suggests a failure cost, so costly
        // failures use up a turn. Only failures without any suggested cost are plain rejections.
        if (!result.isApplied() && !result.hasSuggestedFailureCost()) {
            return CampaignActionResult.rejected(state.copy(), result.getMessage());
        }
        CampaignLifeState lifeState = state.getLifeState();
        int health = state.getHealth();
        CampaignCultivationState updatedCultivation;
        // On success the engine's new path, stage and attribute values are kept, and the current
        // turn is passed as the last constructor argument.
        if (result.isBreakthroughSucceeded()) {
            CampaignCultivationState resultState = result.getState();
            updatedCultivation = new CampaignCultivationState(
                    resultState.isUnlocked(),
                    resultState.getPathId(),
                    resultState.getStageId(),
                    resultState.getCultivation(),
                    resultState.getFoundation(),
                    resultState.getStateOfMind(),
                    state.getTurn()
            );
            // The longevity reward in months becomes extra natural lifespan in days. For example,
            // 2 months add 60 days, and the sum is capped at Integer.MAX_VALUE.
            if (lifeState != null && result.getLongevityReward() > 0) {
                int bonusDays = safeMonthsToDays(result.getLongevityReward());
                lifeState = new CampaignLifeState(
                        lifeState.getStartingAgeDays(),
                        saturatingDays(lifeState.getNaturalLifespanDays(), bonusDays),
                        lifeState.getAgingStageId(),
                        lifeState.getAgingWarningTurn()
                );
            }
        } else {
            // A failure keeps the old cultivation values, passes the current turn as the last
            // argument, and subtracts the suggested health cost, floored at 0.
            health = Math.max(0, state.getHealth() - result.getSuggestedHealthCost());
            updatedCultivation = new CampaignCultivationState(
                    cultivationState.isUnlocked(),
                    cultivationState.getPathId(),
                    cultivationState.getStageId(),
                    cultivationState.getCultivation(),
                    cultivationState.getFoundation(),
                    cultivationState.getStateOfMind(),
                    state.getTurn()
            );
            // Lifespan loss is bounded on both sides: it cannot fall below one day past the
            // current age, nor rise above the previous lifespan. Example: lifespan 20000 days,
            // loss of 3 months is 90 days, age 19950. Then remaining is 19910 and age plus one is
            // 19951, so the new lifespan is 19951.
            if (lifeState != null && result.getSuggestedLifespanCost() > 0) {
                int lossDays = safeMonthsToDays(result.getSuggestedLifespanCost());
                int age = saturatingDays(lifeState.ageDaysAtTurn(state.getTurn()), 1);
                int remaining = Math.max(0, lifeState.getNaturalLifespanDays() - lossDays);
                int maximumLifespan = lifeState.getNaturalLifespanDays();
                lifeState = new CampaignLifeState(
                        lifeState.getStartingAgeDays(),
                        Math.min(maximumLifespan, Math.max(age, remaining)),
                        lifeState.getAgingStageId(),
                        lifeState.getAgingWarningTurn()
                );
            }
        }
        // Total turns follow the possibly changed lifespan. They are kept at least one past the
        // current turn so the advanceTurn below can still move forward.
        int totalTurns = lifeState == null ? state.getTotalTurns() : lifeState.getNaturalLifespanTurns();
        LongCampaignState updated = LongCampaignState.edit(state)
                .setCultivationState(updatedCultivation)
                .setLifeState(lifeState)
                .setTotalTurns(Math.max(state.getTurn() + 1, totalTurns))
                .setHealth(health)
                .setCurrentLocationId(GameLocation.HOME.getId())
                .setMarketQuotes(new ArrayList<>())
                .build();
        return CampaignActionResult.applied(advanceTurn(updated), true, result.getMessage(), 1, 0);
    }

    /**
     * Read-only check that hands the cultivation state, which may be null, straight to the
     * cultivation engine.
     */
    public boolean canCultivationBreakthrough(LongCampaignState state, String mechanicId) {
        requireState(state);
        return cultivationEngine.canBreakthrough(state.getCultivationState(), mechanicId);
    }

    /**
     * All of these must hold: a cultivation state exists and is unlocked, it is on a cultivation
     * path at the tribulation stage, and it meets that stage's minimum cultivation, foundation and
     * state of mind. Debt must also be 0 and health at least 70.
     */
    public boolean isReadyForAscension(LongCampaignState state) {
        requireState(state);
        CampaignCultivationState cultivationState = state.getCultivationState();
        return cultivationState != null
                && cultivationState.isUnlocked()
                && "tribulation".equals(cultivationState.getStageId())
                && CampaignCultivationRules.isCultivationPath(cultivationState.getPathId())
                && cultivationState.getCultivation() >= CampaignCultivationRules.minimumCultivation(
                        cultivationState.getStageId())
                && cultivationState.getFoundation() >= CampaignCultivationRules.minimumFoundation(
                        cultivationState.getStageId())
                && cultivationState.getStateOfMind() >= CampaignCultivationRules.minimumStateOfMind(
                        cultivationState.getStageId())
                && state.getDebt() == 0
                && state.getHealth() >= 70;
    }

    /**
     * Ends the campaign with the ascended ending without advancing the turn. The flag that
     * time-spending actions pass as true is false here.
     */
    public CampaignActionResult ascend(LongCampaignState state) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        if (!isReadyForAscension(state)) {
            return CampaignActionResult.rejected(state.copy(), "尘世责任、身体或修行火候尚未齐备");
        }
        LongCampaignState updated = finish(state, "ascended");
        return CampaignActionResult.applied(
                updated,
                false,
                "诸般准备已经齐备，你决定走完最后一程",
                0,
                0
        );
    }

    /**
     * Repeats one time-spending action for up to plan.getMaxPeriods() iterations. It stops early
     * when the money target is met, when health reaches the floor (work and cultivation plans
     * only), when an action is refused, when the campaign ends, or when a new event starts.
     */
    public CampaignPlanProgressSummary executePlan(LongCampaignState state, CampaignPlanSpec plan) {
        requireState(state);
        if (plan == null) {
            throw new IllegalArgumentException("阶段计划不能为空");
        }
        if (isFinished(state)) {
            return new CampaignPlanProgressSummary(
                    state,
                    0,
                    CampaignPlanStopReason.CAMPAIGN_ENDED,
                    "这段人生已经结束",
                    ""
            );
        }

        LongCampaignState working = state.copy();
        int executedPeriods = 0;
        // Seeding with the event already active means an event running before the plan began does
        // not count as new and does not stop it.
        String previousEventId = working.getActiveEventId();
        for (int index = 0; index < plan.getMaxPeriods(); index++) {
            // Checking before the action lets a plan stop after zero periods when the target is
            // already met. The same checks repeat after each action so the summary carries the
            // newest state.
            if (plan.getTargetMoney() > 0 && working.getMoney() >= plan.getTargetMoney()) {
                return summarize(working, plan.getType(), executedPeriods, CampaignPlanStopReason.TARGET_REACHED,
                        "现金目标已经达到");
            }
            if (requiresHealthFloor(plan.getType()) && working.getHealth() <= plan.getMinimumHealth()) {
                return summarize(working, plan.getType(), executedPeriods, CampaignPlanStopReason.HEALTH_LIMIT,
                        "身体已经到了预设底线");
            }

            CampaignActionResult result = executePlanPeriod(working, plan.getType());
            // A refusal returns the state from before the refused action, with the action's raw
            // message and no elapsed-time prefix.
            if (!result.isApplied()) {
                return new CampaignPlanProgressSummary(working, executedPeriods,
                        CampaignPlanStopReason.ACTION_BLOCKED, result.getMessage(), "");
            }

            int turnBeforeAction = working.getTurn();
            working = result.getState();
            // Periods are counted from the actual turn change. An action on the final turn, where
            // advanceTurn cannot move past totalTurns, therefore adds nothing.
            executedPeriods += Math.max(0, working.getTurn() - turnBeforeAction);
            if (working.isCompleted()) {
                return summarize(working, plan.getType(), executedPeriods, CampaignPlanStopReason.CAMPAIGN_ENDED,
                        "这段人生走到了终点");
            }

            String currentEventId = working.getActiveEventId();
            // Only a non-empty id that differs from the last one seen stops the plan. An event
            // that simply ends sets the id to empty, and the plan continues.
            if (!currentEventId.isEmpty() && !currentEventId.equals(previousEventId)) {
                return new CampaignPlanProgressSummary(working, executedPeriods,
                        CampaignPlanStopReason.IMPORTANT_EVENT,
                        planMessage(plan.getType(), executedPeriods, "发生了一件值得留意的事"),
                        currentEventId);
            }
            // Remembering the current id means a long event only stops the plan on the period it
            // starts.
            previousEventId = currentEventId;
            if (requiresHealthFloor(plan.getType()) && working.getHealth() <= plan.getMinimumHealth()) {
                return summarize(working, plan.getType(), executedPeriods, CampaignPlanStopReason.HEALTH_LIMIT,
                        "身体已经到了预设底线");
            }
            if (plan.getTargetMoney() > 0 && working.getMoney() >= plan.getTargetMoney()) {
                return summarize(working, plan.getType(), executedPeriods, CampaignPlanStopReason.TARGET_REACHED,
                        "现金目标已经达到");
            }
        }
        return summarize(working, plan.getType(), executedPeriods, CampaignPlanStopReason.COMPLETED,
                "这一阶段已经完成");
    }

    /**
     * observedTurn and observedPrice are what the caller saw. The purchase goes through only when
     * the prepared quote still has exactly that turn and that quote price.
     */
    public CampaignActionResult buy(LongCampaignState state,
                                    String productId,
                                    long requestedUnits,
                                    int observedTurn,
                                    long observedPrice) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        if (requestedUnits <= 0) {
            return CampaignActionResult.rejected(state.copy(), "买入数量无效");
        }
        // prepare may replace the quotes, so the lookup must use the prepared state. Rejections
        // still return a copy of the original state, not the prepared one.
        LongCampaignState prepared = prepare(state);
        CampaignMarketQuote quote = findQuote(prepared, productId);
        if (!matchesQuote(quote, observedTurn, observedPrice)) {
            return CampaignActionResult.rejected(state.copy(), "行情已经变化，请重新确认");
        }
        long used = inventoryCount(prepared.getInventory());
        long capacity = LongCampaignRules.inventoryCapacity(prepared.getHouseLevel());
        long remainingCapacity = Math.max(0, capacity - used);
        // Units are the smallest of the request, the stock on offer, free storage and what cash
        // covers by integer division. Example: money 1000 at price 30 covers 33 units; capacity 50
        // with 40 used leaves 10; with 20 on offer and 15 requested, 10 units are bought.
        long affordableUnits = prepared.getMoney() / quote.getPrice();
        long units = Math.min(requestedUnits,
                Math.min(quote.getAvailableCount(), Math.min(remainingCapacity, affordableUnits)));
        // When nothing can be bought, the reason is chosen in this order: storage, then cash, then
        // supply. A request of zero or less was already rejected above.
        if (units <= 0) {
            if (remainingCapacity <= 0) {
                return CampaignActionResult.rejected(state.copy(), "存放空间不足");
            }
            if (affordableUnits <= 0) {
                return CampaignActionResult.rejected(state.copy(), "现金不足");
            }
            return CampaignActionResult.rejected(state.copy(), "当前货源不足");
        }

        List<CampaignInventoryItem> inventory = prepared.getInventory();
        int index = inventoryIndex(inventory, productId);
        CampaignInventoryItem current = index >= 0 ? inventory.get(index) : null;
        long currentCount = current == null ? 0 : current.getCount();
        // The new average cost blends the existing holding with this purchase. For a product not
        // yet held, the existing count is 0, so the quote price passed as its cost has no weight.
        long newAverage = MoneyMath.weightedAverage(
                currentCount,
                current == null ? quote.getPrice() : current.getAverageCost(),
                units,
                quote.getPrice()
        );
        CampaignInventoryItem replacement = new CampaignInventoryItem(
                productId,
                MoneyMath.saturatingAdd(currentCount, units),
                newAverage
        );
        if (index >= 0) {
            inventory.set(index, replacement);
        } else {
            inventory.add(replacement);
        }

        // The total cost is computed with saturating multiplication, and the remaining money is
        // clamped at 0.
        long total = MoneyMath.saturatingMultiply(units, quote.getPrice());
        Map<String, Long> counters = prepared.getCounters();
        increment(counters, COUNTER_BUY_UNITS, units);
        // Bought units are removed from the quote's stock, so a repeat purchase in the same turn
        // sees less supply. Buying does not advance the turn.
        LongCampaignState updated = LongCampaignState.edit(prepared)
                .setMoney(Math.max(0, prepared.getMoney() - total))
                .setInventory(inventory)
                .setMarketQuotes(withAvailable(prepared.getMarketQuotes(), quote,
                        quote.getAvailableCount() - units))
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(updated, false, "买入成功", units, quote.getPrice());
    }

    /**
     * Unlike buy, the price the caller must have observed is the bid that marketGenerator derives
     * from the quote, not the quote's own price.
     */
    public CampaignActionResult sell(LongCampaignState state,
                                     String productId,
                                     long requestedUnits,
                                     int observedTurn,
                                     long observedPrice) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        if (requestedUnits <= 0) {
            return CampaignActionResult.rejected(state.copy(), "卖出数量无效");
        }
        LongCampaignState prepared = prepare(state);
        CampaignMarketQuote quote = findQuote(prepared, productId);
        if (quote == null) {
            return CampaignActionResult.rejected(state.copy(), "行情已经变化，请重新确认");
        }
        long currentBid = marketGenerator.bidPrice(quote);
        if (quote.getTurn() != observedTurn || currentBid != observedPrice) {
            return CampaignActionResult.rejected(state.copy(), "行情已经变化，请重新确认");
        }
        List<CampaignInventoryItem> inventory = prepared.getInventory();
        int index = inventoryIndex(inventory, productId);
        if (index < 0) {
            return CampaignActionResult.rejected(state.copy(), "没有可卖出的库存");
        }
        CampaignInventoryItem item = inventory.get(index);
        // Asking to sell more than is held sells the whole holding. A stored count of 0 or less is
        // treated as nothing to sell.
        long units = Math.min(requestedUnits, item.getCount());
        if (units <= 0) {
            return CampaignActionResult.rejected(state.copy(), "没有可卖出的库存");
        }
        long remaining = item.getCount() - units;
        // An emptied holding is removed from the list; a partial sale keeps the same average cost
        // for what remains.
        if (remaining == 0) {
            inventory.remove(index);
        } else {
            inventory.set(index,
                    new CampaignInventoryItem(productId, remaining, item.getAverageCost()));
        }
        // Profit or loss is measured per unit against the average purchase cost. Equal revenue and
        // cost updates neither the profit nor the loss total.
        long revenue = MoneyMath.saturatingMultiply(units, currentBid);
        long cost = MoneyMath.saturatingMultiply(units, item.getAverageCost());
        Map<String, Long> counters = prepared.getCounters();
        increment(counters, COUNTER_SELL_UNITS, units);
        increment(counters, COUNTER_TRADE_REVENUE, revenue);
        if (revenue > cost) {
            increment(counters, COUNTER_TRADE_PROFIT, revenue - cost);
            // A product counts as one profitable trade per turn at most
            String markerKey = COUNTER_PROFITABLE_TRADE_TURN_PREFIX + productId;
            // The marker stores turn plus one, so an absent marker (read as 0) never matches turn
            // 0. Example: a second profitable sale of the same product on turn 4 finds 5 already
            // stored and adds no trade.
            long completedValue = prepared.getTurn() + 1L;
            if (counter(counters, markerKey) != completedValue) {
                increment(counters, COUNTER_PROFITABLE_TRADES, 1);
                counters.put(markerKey, completedValue);
            }
        } else if (cost > revenue) {
            increment(counters, COUNTER_TRADE_LOSS, cost - revenue);
        }
        long workActions = counter(counters, COUNTER_WORK_ACTIONS);
        long profitableTrades = counter(counters, COUNTER_PROFITABLE_TRADES);
        // The profitable-trade count can raise reputation through the same formula work uses, but
        // never lowers it.
        int reputation = Math.max(
                prepared.getReputation(),
                LongCampaignRules.reputationForActivity(workActions, profitableTrades)
        );
        // Sold units go back into the quote's stock with a saturating add. Selling does not
        // advance the turn.
        LongCampaignState updated = LongCampaignState.edit(prepared)
                .setMoney(MoneyMath.saturatingAdd(prepared.getMoney(), revenue))
                .setInventory(inventory)
                .setMarketQuotes(withAvailable(prepared.getMarketQuotes(), quote,
                        MoneyMath.saturatingAdd(quote.getAvailableCount(), units)))
                .setReputation(reputation)
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(updated, false, "卖出成功", units, currentBid);
    }

    /**
     * Pays off debt from cash without spending a turn.
     */
    public CampaignActionResult repayDebt(LongCampaignState state, long requestedAmount) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        // The amount is the request, floored at 0, limited by both cash and debt. Example: request
        // 500, money 300, debt 1000 pays 300.
        long amount = Math.min(Math.max(0, requestedAmount),
                Math.min(state.getMoney(), state.getDebt()));
        if (amount <= 0) {
            return CampaignActionResult.rejected(state.copy(), "当前无需或无法还款");
        }
        LongCampaignState updated = LongCampaignState.edit(state)
                .setMoney(state.getMoney() - amount)
                .setDebt(state.getDebt() - amount)
                .build();
        return CampaignActionResult.applied(updated, false, "还款成功", amount, 1);
    }

    public CampaignActionResult upgradeHouse(LongCampaignState state) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        int level = state.getHouseLevel();
        // Level 11 is the ceiling. Each upgrade costs houseUpgradeCost of the current level and
        // raises the level by exactly one.
        if (level >= 11) {
            return CampaignActionResult.rejected(state.copy(), "住宅已经是最高等级");
        }
        long cost = LongCampaignRules.houseUpgradeCost(level);
        if (state.getMoney() < cost) {
            return CampaignActionResult.rejected(state.copy(), "现金不足");
        }
        LongCampaignState updated = LongCampaignState.edit(state)
                .setHouseLevel(level + 1)
                .setMoney(state.getMoney() - cost)
                .build();
        return CampaignActionResult.applied(updated, false, "居住和存放空间得到改善", 1, cost);
    }

    /**
     * Raises one business's level by one, if it exists in the catalogue, reputation meets its
     * minimum, it is below its maximum level and cash covers the cost. The cost is also added to
     * the investment counter.
     */
    public CampaignActionResult upgradeBusiness(LongCampaignState state, String businessId) {
        requireState(state);
        if (isFinished(state)) {
            return finished(state);
        }
        CampaignBusinessDefinition business = CampaignBusinessCatalog.find(businessId);
        if (business == null) {
            return CampaignActionResult.rejected(state.copy(), "经营项目不存在");
        }
        if (state.getReputation() < business.getMinimumReputation()) {
            return CampaignActionResult.rejected(state.copy(), "当前积累还不足以开展这个项目");
        }
        Map<String, Integer> businesses = state.getBusinesses();
        // A missing entry counts as level 0 and a negative one is raised to 0. The first upgrade
        // therefore costs getUpgradeCost(0) and sets level 1.
        int level = Math.max(0, valueOrZero(businesses.get(businessId)));
        if (level >= business.getMaximumLevel()) {
            return CampaignActionResult.rejected(state.copy(), "这个项目已经发展到当前上限");
        }
        long cost = business.getUpgradeCost(level);
        if (state.getMoney() < cost) {
            return CampaignActionResult.rejected(state.copy(), "现金不足");
        }
        // The businesses map taken from the state is changed here and then handed back through
        // setBusinesses.
        businesses.put(businessId, level + 1);
        Map<String, Long> counters = state.getCounters();
        increment(counters, COUNTER_BUSINESS_INVESTMENT, cost);
        LongCampaignState updated = LongCampaignState.edit(state)
                .setMoney(state.getMoney() - cost)
                .setBusinesses(businesses)
                .setCounters(counters)
                .build();
        return CampaignActionResult.applied(
                updated,
                false,
                business.getName() + "得到扩展",
                1,
                cost
        );
    }

    /**
     * Sums the unit counts of all holdings with saturation, as used for the storage check in buy.
     */
    public long currentInventoryCount(LongCampaignState state) {
        requireState(state);
        return inventoryCount(state.getInventory());
    }

    /**
     * Each holding is valued at the bid of a quote built for the current turn. A product missing
     * from the catalogue falls back to its average cost.
     */
    public long currentInventoryValue(LongCampaignState state) {
        requireState(state);
        long total = 0;
        for (CampaignInventoryItem item : state.getInventory()) {
            CampaignProductDefinition product = CampaignProductCatalog.find(item.getProductId());
            long price = product == null
                    ? item.getAverageCost()
                    : marketGenerator.bidPrice(marketGenerator.quoteFor(state, product, state.getTurn()));
            total = MoneyMath.saturatingAdd(total, MoneyMath.saturatingMultiply(item.getCount(), price));
        }
        return Math.max(0, total);
    }

    /**
     * Net worth is money plus inventory value, house liquidation value and business book value,
     * minus debt. Each step saturates, and the result can be negative.
     */
    public long currentNetWorth(LongCampaignState state) {
        requireState(state);
        long value = MoneyMath.saturatingAdd(state.getMoney(), currentInventoryValue(state));
        value = MoneyMath.saturatingAdd(value,
                LongCampaignRules.houseLiquidationValue(state.getHouseLevel()));
        value = MoneyMath.saturatingAdd(value,
                CampaignBusinessCatalog.bookValue(state.getBusinesses()));
        return MoneyMath.saturatingAdd(value, -state.getDebt());
    }

    /**
     * Moves the state forward one turn, capped at totalTurns, and applies in order: passive
     * business income, monthly interest when a month boundary is crossed, daily living cost when a
     * day boundary is crossed, aging, the natural-end check and event progress.
     */
    private LongCampaignState advanceTurn(LongCampaignState state) {
        int oldTurn = state.getTurn();
        int newTurn = Math.min(state.getTotalTurns(), oldTurn + 1);
        long money = state.getMoney();
        long debt = state.getDebt();
        Map<String, Long> counters = state.getCounters();

        long passiveIncome = passiveIncome(state.getBusinesses());
        if (passiveIncome > 0) {
            money = MoneyMath.saturatingAdd(money, passiveIncome);
            increment(counters, COUNTER_PASSIVE_INCOME, passiveIncome);
        }
        // Interest is charged before the living cost, so a shortfall added to debt in this same
        // step is not charged interest in it.
        if (LongCampaignRules.crossesMonth(oldTurn, newTurn)) {
            long beforeInterest = debt;
            debt = LongCampaignRules.debtAfterMonthlyInterest(debt);
            increment(counters, COUNTER_INTEREST_ADDED, debt - beforeInterest);
        }
        if (LongCampaignRules.crossesDay(oldTurn, newTurn)) {
            long dailyCost = LongCampaignRules.dailyLivingCost(state.getHouseLevel());
            increment(counters, COUNTER_LIVING_COSTS, dailyCost);
            // A shortfall becomes debt. Example: money 20 and a cost of 50 leave money 0, add 30
            // to debt and count one hardship day.
            if (money >= dailyCost) {
                money -= dailyCost;
            } else {
                debt = MoneyMath.saturatingAdd(debt, dailyCost - money);
                money = 0;
                increment(counters, COUNTER_HARDSHIP_DAYS, 1);
            }
        }

        // The natural-end test runs on a state carrying the freshly progressed life state, because
        // the passed state still holds the old one.
        CampaignLifeState lifeState = lifeEngine.progress(state, newTurn);
        boolean naturalEnd = lifeEngine.naturalEndReached(
                LongCampaignState.edit(state).setLifeState(lifeState).build(),
                newTurn
        );
        // No new event may start on the turn the life ends.
        EventProgress eventProgress = progressEvent(state, oldTurn, newTurn, !naturalEnd);
        LongCampaignState updated = LongCampaignState.edit(state)
                .setTurn(newTurn)
                .setLifeState(lifeState)
                .setMoney(Math.max(0, money))
                .setDebt(Math.max(0, debt))
                .setEconomyPhaseId(LongCampaignRules.economyPhase(state.getSeed(), newTurn))
                .setActiveEvent(eventProgress.eventId, eventProgress.remainingTurns)
                .setRecentEventIds(eventProgress.recentEventIds)
                .setCounters(counters)
                .setCompleted(naturalEnd)
                .build();
        // An ending turn goes through finish, which records the final snapshot and leaves quotes
        // empty. Otherwise quotes are generated for the new turn, and the state from before the
        // advance is passed to the generator as well.
        if (naturalEnd) {
            return finish(updated, "natural_death");
        }
        return LongCampaignState.edit(updated)
                .setMarketQuotes(marketGenerator.generate(updated, state))
                .build();
    }

    /**
     * Records the ending. Inventory is valued at the current turn's bid, and products unknown to
     * the catalogue count as 0, unlike currentInventoryValue, which falls back to average cost.
     * House liquidation and business book value are added and debt is subtracted, all saturating,
     * and these figures are stored with the ending id.
     */
    private LongCampaignState finish(LongCampaignState state, String ending) {
        int turn = state.getTurn();
        long inventoryValue = 0;
        for (CampaignInventoryItem item : state.getInventory()) {
            CampaignProductDefinition product = CampaignProductCatalog.find(item.getProductId());
            if (product == null) {
                continue;
            }
            long bid = marketGenerator.bidPrice(marketGenerator.quoteFor(state, product, turn));
            inventoryValue = MoneyMath.saturatingAdd(
                    inventoryValue,
                    MoneyMath.saturatingMultiply(item.getCount(), bid)
            );
        }
        long houseValue = LongCampaignRules.houseLiquidationValue(state.getHouseLevel());
        long businessValue = CampaignBusinessCatalog.bookValue(state.getBusinesses());
        long netWorth = MoneyMath.saturatingAdd(
                MoneyMath.saturatingAdd(
                        MoneyMath.saturatingAdd(
                                MoneyMath.saturatingAdd(state.getMoney(), inventoryValue),
                                houseValue
                        ),
                        businessValue
                ),
                -state.getDebt()
        );
        return LongCampaignState.edit(state)
                .setMarketQuotes(new ArrayList<>())
                .setEnding(ending)
                .setFinalSnapshot(
                        state.getTurn(),
                        inventoryValue,
                        houseValue,
                        businessValue,
                        netWorth
                )
                .build();
    }

    /**
     * Counts down the active event and may start a new one. remaining is decremented first and the
     * id is cleared when it reaches 0, so a new event can start on the very turn the previous one
     * ends.
     */
    private EventProgress progressEvent(LongCampaignState state,
                                        int oldTurn,
                                        int newTurn,
                                        boolean allowNewEvent) {
        String activeEventId = state.getActiveEventId();
        int remaining = Math.max(0, state.getActiveEventTurnsRemaining());
        if (remaining > 0) {
            remaining--;
            if (remaining == 0) {
                activeEventId = "";
            }
        }
        List<String> recentEventIds = state.getRecentEventIds();
        // A new event needs an allowed start, no running event, a crossed day boundary and a
        // seeded draw of 0 with bound 18. Because every draw is keyed by seed and turn, the same
        // campaign always rolls the same events.
        if (allowNewEvent
                && remaining == 0
                && LongCampaignRules.crossesDay(oldTurn, newTurn)
                && CampaignStableRandom.bounded(
                        state.getSeed(), newTurn, "event_chance", 18) == 0) {
            List<CampaignEventDefinition> events = CampaignEventCatalog.all();
            int index = CampaignStableRandom.bounded(
                    state.getSeed(), newTurn, "event_pick", events.size());
            CampaignEventDefinition event = events.get(index);
            // Avoid repeating the most recent event back to back
            if (!recentEventIds.isEmpty()
                    && event.getId().equals(recentEventIds.get(recentEventIds.size() - 1))) {
                // Taking the next catalogue entry, wrapping to the first, is how the repeat is
                // avoided.
                event = events.get((index + 1) % events.size());
            }
            activeEventId = event.getId();
            // The duration is 9 turns plus a seeded draw with bound 22.
            remaining = 9 + CampaignStableRandom.bounded(
                    state.getSeed(), newTurn, "event_duration", 22);
            recentEventIds.add(activeEventId);
            // Only the last 10 event ids are kept, with the oldest dropped first.
            while (recentEventIds.size() > 10) {
                recentEventIds.remove(0);
            }
        }
        return new EventProgress(activeEventId, remaining, recentEventIds);
    }

    /**
     * Adds each business's per-turn income for its level. Businesses missing from the catalogue
     * and entries with a null level are skipped, and a negative total becomes 0.
     */
    private long passiveIncome(Map<String, Integer> businesses) {
        long total = 0;
        for (Map.Entry<String, Integer> entry : businesses.entrySet()) {
            CampaignBusinessDefinition business = CampaignBusinessCatalog.find(entry.getKey());
            if (business == null || entry.getValue() == null) {
                continue;
            }
            total = MoneyMath.saturatingAdd(total,
                    business.getIncomePerTurn(entry.getValue()));
        }
        return Math.max(0, total);
    }

    /**
     * At a non-market location the market counts as current only when there are no quotes. At a
     * market location the list must be non-empty, and every quote must be non-null, for the
     * current turn and for this location.
     */
    private boolean hasCurrentMarket(LongCampaignState state) {
        if (!marketGenerator.isMarketLocation(state.getCurrentLocationId())) {
            return state.getMarketQuotes().isEmpty();
        }
        List<CampaignMarketQuote> quotes = state.getMarketQuotes();
        if (quotes.isEmpty()) {
            return false;
        }
        for (CampaignMarketQuote quote : quotes) {
            if (quote == null || quote.getTurn() != state.getTurn()
                    || !state.getCurrentLocationId().equals(quote.getLocationId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares against the quote's own price; sell checks the bid itself instead of using this.
     */
    private boolean matchesQuote(CampaignMarketQuote quote, int observedTurn, long observedPrice) {
        return quote != null && quote.getTurn() == observedTurn
                && quote.getPrice() == observedPrice;
    }

    /**
     * Returns the first quote for the product, or null for a null id or a product without a quote.
     */
    private CampaignMarketQuote findQuote(LongCampaignState state, String productId) {
        if (productId == null) {
            return null;
        }
        for (CampaignMarketQuote quote : state.getMarketQuotes()) {
            if (productId.equals(quote.getProductId())) {
                return quote;
            }
        }
        return null;
    }

    /**
     * Builds a new list in which quotes for the changed product get the new available count,
     * floored at 0. All other quotes are reused as they are.
     */
    private List<CampaignMarketQuote> withAvailable(List<CampaignMarketQuote> quotes,
                                                    CampaignMarketQuote changed,
                                                    long available) {
        List<CampaignMarketQuote> updated = new ArrayList<>();
        for (CampaignMarketQuote quote : quotes) {
            if (quote.getProductId().equals(changed.getProductId())) {
                updated.add(new CampaignMarketQuote(
                        quote.getProductId(),
                        quote.getLocationId(),
                        quote.getTurn(),
                        quote.getPrice(),
                        quote.getPreviousPrice(),
                        Math.max(0, available)
                ));
            } else {
                updated.add(quote);
            }
        }
        return updated;
    }

    /**
     * Position of the first holding for the product, or -1 when the id is null or not held.
     */
    private int inventoryIndex(List<CampaignInventoryItem> inventory, String productId) {
        for (int index = 0; index < inventory.size(); index++) {
            if (productId != null && productId.equals(inventory.get(index).getProductId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Saturating sum of all holding counts, floored at 0.
     */
    private long inventoryCount(List<CampaignInventoryItem> inventory) {
        long total = 0;
        for (CampaignInventoryItem item : inventory) {
            total = MoneyMath.saturatingAdd(total, item.getCount());
        }
        return Math.max(0, total);
    }

    /**
     * A missing or negative counter reads as 0.
     */
    private long counter(Map<String, Long> counters, String key) {
        Long value = counters.get(key);
        return value == null ? 0 : Math.max(0, value);
    }

    /**
     * A negative delta is ignored, and the stored and returned value is never below 0. Example: a
     * counter at 4 with delta 3 stores and returns 7.
     */
    private long increment(Map<String, Long> counters, String key, long delta) {
        long updated = MoneyMath.saturatingAdd(counter(counters, key), Math.max(0, delta));
        counters.put(key, Math.max(0, updated));
        return Math.max(0, updated);
    }

    private int valueOrZero(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * A run is over when it is marked completed or already has a non-empty ending id.
     */
    private boolean isFinished(LongCampaignState state) {
        return state.isCompleted() || !state.getEndingId().isEmpty();
    }

    private CampaignActionResult finished(LongCampaignState state) {
        return CampaignActionResult.rejected(state.copy(), "这段人生已经结束");
    }

    /**
     * Maps a plan type to its action. Any type other than temporary work, rest or cultivate waits
     * one turn.
     */
    private CampaignActionResult executePlanPeriod(LongCampaignState state,
                                                   CampaignPlanType type) {
        if (type == CampaignPlanType.TEMPORARY_WORK) {
            return work(state);
        }
        if (type == CampaignPlanType.REST) {
            return rest(state);
        }
        if (type == CampaignPlanType.CULTIVATE) {
            return cultivate(state);
        }
        return waitOneTurn(state);
    }

    /**
     * Only work and cultivation plans stop at the health floor; rest and waiting ignore it.
     */
    private boolean requiresHealthFloor(CampaignPlanType type) {
        return type == CampaignPlanType.TEMPORARY_WORK
                || type == CampaignPlanType.CULTIVATE;
    }

    private CampaignPlanProgressSummary summarize(LongCampaignState state,
                                                  CampaignPlanType type,
                                                  int executedPeriods,
                                                  CampaignPlanStopReason reason,
                                                  String reasonText) {
        return new CampaignPlanProgressSummary(
                state,
                executedPeriods,
                reason,
                planMessage(type, executedPeriods, reasonText),
                ""
        );
    }

    /**
     * Reports elapsed time in whole days when at least one day passed, otherwise in periods.
     * Example: 7 periods give 2 days with the extra period dropped, while 2 periods are shown as
     * periods.
     */
    private String planMessage(CampaignPlanType type, int periods, String reason) {
        int safePeriods = Math.max(0, periods);
        // Three periods make up one day
        int fullDays = safePeriods / 3;
        int partialPeriods = safePeriods % 3;
        String elapsed = (fullDays > 0)
                ? fullDays + "天"
                : partialPeriods + "个时段";
        return type.getDisplayName() + "推进了" + elapsed + "，" + reason;
    }

    /**
     * Negative months count as 0, and the day count is capped at Integer.MAX_VALUE.
     */
    private int safeMonthsToDays(int months) {
        // One month counts as thirty days
        long days = Math.max(0, months) * 30L;
        return (int) Math.min(Integer.MAX_VALUE, days);
    }

    /**
     * Adds two day counts after flooring each at 0, capping the sum at Integer.MAX_VALUE.
     */
    private int saturatingDays(int first, int second) {
        long total = (long) Math.max(0, first) + Math.max(0, second);
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /**
     * Every public entry point calls this first, so a null state fails with
     * IllegalArgumentException before any work is done.
     */
    private void requireState(LongCampaignState state) {
        if (state == null) {
            throw new IllegalArgumentException("长期经营状态不能为空");
        }
    }

    /**
     * Carries progressEvent's three results (active id, turns remaining and recent ids) back to
     * advanceTurn in one value.
     */
    private static final class EventProgress {
        final String eventId;
        final int remainingTurns;
        final List<String> recentEventIds;

        EventProgress(String eventId, int remainingTurns, List<String> recentEventIds) {
            this.eventId = eventId;
            this.remainingTurns = remainingTurns;
            this.recentEventIds = recentEventIds;
        }
    }
}
