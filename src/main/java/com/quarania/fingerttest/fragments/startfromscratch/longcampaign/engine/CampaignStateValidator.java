/*
 * Checks a loaded long-campaign save against the game rules and catalogs before it is used.
 * validate runs a fixed sequence of checks and returns the first failure as a Validation carrying
 * a Chinese message, or success with an empty message. It hands life, cultivation, market events
 * and the life log to private helpers, then checks inventory, market quotes, businesses and
 * counters. For a finished campaign it recomputes the final snapshot with saturating arithmetic
 * from LongCampaignRules and the catalogs. All methods are static and share no state.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;
import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignCultivationState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignInventoryItem;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeLogEntry;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignMarketQuote;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Validates a campaign state before it is used. */
public final class CampaignStateValidator {
    /**
     * Private so the class is only used through its static methods.
     */
    private CampaignStateValidator() {
    }

    /**
     * Slots are one-based, so maxSlot is the highest accepted slot. The order of checks matters:
     * isKnownLocation rejects a null location before the quote loop calls equals on it, and debt
     * is known to be non-negative before it is negated in the net-worth sum.
     */
    @NonNull
    public static Validation validate(@Nullable LongCampaignState state, int maxSlot) {
        if (state == null) return Validation.failure("存档状态为空");
        // Only schema version 3 and ruleset version 1 load; any other value is rejected rather
        // than migrated.
        if (state.getSchemaVersion() != 3) {
            return Validation.failure("存档状态版本不受支持");
        }
        if (state.getRulesetVersion() != 1) {
            return Validation.failure("经营规则版本不受支持");
        }
        if (state.getSlot() < 1 || state.getSlot() > maxSlot) return Validation.failure("存档槽位无效");
        if (isBlank(state.getCampaignId())) return Validation.failure("存档身份缺失");
        // Revision and creation time must be positive; the update time may equal the creation time
        // but not precede it.
        if (state.getRevision() <= 0L || state.getCreatedAtEpochMs() <= 0L
                || state.getUpdatedAtEpochMs() < state.getCreatedAtEpochMs()) {
            return Validation.failure("存档时间或版本无效");
        }
        // Turn may range from 0 up to and including totalTurns, and totalTurns is capped at one
        // million.
        if (state.getTotalTurns() <= 0 || state.getTotalTurns() > 1000000
                || state.getTurn() < 0 || state.getTurn() > state.getTotalTurns()) {
            return Validation.failure("存档进度无效");
        }
        // A running save may not stand on its final turn; for example, turn 10800 of 10800 with
        // completed false fails here.
        if (!state.isCompleted() && state.getTurn() >= state.getTotalTurns()) {
            return Validation.failure("未结束存档已到人生终点");
        }
        String endingId = state.getEndingId();
        // The ending id is never null: a finished save needs a catalog-known ending, and a running
        // save needs an empty string.
        if (endingId == null || (state.isCompleted() && !CampaignEndingCatalog.isKnown(endingId))
                || (!state.isCompleted() && !endingId.isEmpty())) {
            return Validation.failure("存档结局状态不一致");
        }
        // Money and debt are bounded only from below, while house and growth levels must lie
        // within their rule maximums.
        if (state.getMoney() < 0L || state.getDebt() < 0L
                || state.getHouseLevel() < 0 || state.getHouseLevel() > LongCampaignRules.MAX_HOUSE_LEVEL
                || state.getReputation() < 0 || state.getReputation() > LongCampaignRules.MAX_GROWTH_LEVEL
                || state.getBusinessSkill() < 0 || state.getBusinessSkill() > LongCampaignRules.MAX_GROWTH_LEVEL
                || state.getHealth() < 0 || state.getHealth() > LongCampaignRules.MAX_GROWTH_LEVEL) {
            return Validation.failure("存档数值无效");
        }
        Validation lifeValidation = validateLife(state);
        if (!lifeValidation.isValid()) return lifeValidation;
        Validation cultivationValidation = validateCultivation(state);
        if (!cultivationValidation.isValid()) return cultivationValidation;
        if (!isKnownLocation(state.getCurrentLocationId()) || !LongCampaignRules.isKnownEconomyPhase(
                state.getEconomyPhaseId())) {
            return Validation.failure("存档地点或经济阶段无效");
        }
        Validation eventValidation = validateEvents(state);
        if (!eventValidation.isValid()) return eventValidation;
        Validation lifeLogValidation = validateLifeLog(state);
        if (!lifeLogValidation.isValid()) return lifeLogValidation;

        Set<String> productIds = new HashSet<>();
        long inventoryCount = 0L;
        // Each item needs a catalog product and a positive count and average cost, and each
        // product id may appear at most once, because Set.add returns false on a repeat.
        for (CampaignInventoryItem item : state.getInventory()) {
            if (item == null || CampaignProductCatalog.find(item.getProductId()) == null
                    || item.getCount() <= 0L || item.getAverageCost() <= 0L
                    || !productIds.add(item.getProductId())) {
                return Validation.failure("库存状态无效");
            }
            // Saturating addition keeps very large counts from wrapping negative and slipping
            // under the capacity check.
            inventoryCount = MoneyMath.saturatingAdd(inventoryCount, item.getCount());
        }
        // Capacity comes from the house level; at level 2 the limit is 80 units, so a total of 81
        // fails.
        if (inventoryCount > LongCampaignRules.inventoryCapacity(state.getHouseLevel())) {
            return Validation.failure("库存超过住宅容量");
        }

        Set<String> quoteProductIds = new HashSet<>();
        for (CampaignMarketQuote quote : state.getMarketQuotes()) {
            // The product lookup is skipped for a null quote so the condition below can reject it
            // without a null dereference.
            CampaignProductDefinition product = quote == null
                    ? null : CampaignProductCatalog.find(quote.getProductId());
            // A quote must sit at both its product's home location and the current location, carry
            // the current turn, have positive current and previous prices, and have a non-negative
            // stock (zero is allowed). Each product may have at most one quote.
            if (quote == null || product == null
                    || !product.getLocationId().equals(quote.getLocationId())
                    || !state.getCurrentLocationId().equals(quote.getLocationId())
                    || quote.getTurn() != state.getTurn()
                    || quote.getPrice() <= 0L || quote.getPreviousPrice() <= 0L
                    || quote.getAvailableCount() < 0L
                    || !quoteProductIds.add(quote.getProductId())) {
                return Validation.failure("市场快照无效");
            }
        }
        // Quotes are only kept at a market location while the campaign is running.
        if (!((new CampaignMarketGenerator().isMarketLocation(state.getCurrentLocationId())
                && !state.isCompleted())
                || state.getMarketQuotes().isEmpty())) {
            return Validation.failure("市场快照与当前位置不一致");
        }

        // Each business must exist in the catalog with a level from one up to its definition's
        // maximum, so an entry at level zero is rejected.
        for (Map.Entry<String, Integer> business : state.getBusinesses().entrySet()) {
            CampaignBusinessDefinition definition = CampaignBusinessCatalog.find(business.getKey());
            if (definition == null || business.getValue() == null || business.getValue() <= 0
                    || business.getValue() > definition.getMaximumLevel()) {
                return Validation.failure("经营状态无效");
            }
        }
        // Counter keys are free-form but must not be blank, and values must be non-negative.
        for (Map.Entry<String, Long> counter : state.getCounters().entrySet()) {
            if (isBlank(counter.getKey()) || counter.getValue() == null || counter.getValue() < 0L) {
                return Validation.failure("累计记录无效");
            }
        }
        // For a finished save the net worth is rebuilt as money plus final inventory value plus
        // house value plus business book value minus debt. For example, money 1000, inventory 500,
        // house level 1 worth 4000, no businesses and debt 1000 give 4500, and the stored values
        // must match exactly.
        if (state.isCompleted()) {
            long houseScore = LongCampaignRules.houseLiquidationValue(state.getHouseLevel());
            long businessScore = CampaignBusinessCatalog.bookValue(state.getBusinesses());
            long netWorth = MoneyMath.saturatingAdd(MoneyMath.saturatingAdd(MoneyMath.saturatingAdd(
                    state.getMoney(), state.getFinalInventoryValue()), houseScore), businessScore);
            // Debt was checked to be non-negative, so negating it cannot overflow.
            netWorth = MoneyMath.saturatingAdd(netWorth, -state.getDebt());
            if (state.getCompletedAtTurn() != state.getTurn() || state.getFinalInventoryValue() < 0L
                    || state.getFinalHouseValue() != houseScore
                    || state.getFinalBusinessValue() != businessScore
                    || state.getFinalNetWorth() != netWorth) {
                return Validation.failure("终局快照无效");
            }
        } else if (state.getCompletedAtTurn() != -1 || state.getFinalInventoryValue() != 0L
                || state.getFinalHouseValue() != 0L
                || state.getFinalBusinessValue() != 0L || state.getFinalNetWorth() != 0L) {
            return Validation.failure("未结束存档包含终局数据");
        }
        return Validation.success();
    }

    /**
     * A remaining count of zero means no active event and requires an empty id, while a positive
     * count requires an id known to the event catalog. The recent list holds at most ten ids, each
     * known to the catalog; repeats are not rejected.
     */
    @NonNull
    private static Validation validateEvents(@NonNull LongCampaignState state) {
        String eventId = state.getActiveEventId();
        int remaining = state.getActiveEventTurnsRemaining();
        if (remaining < 0 || (remaining == 0 && !eventId.isEmpty())
                || (remaining > 0 && CampaignEventCatalog.find(eventId) == null)) {
            return Validation.failure("市场事件状态无效");
        }
        if (state.getRecentEventIds().size() > 10) return Validation.failure("市场事件记录过长");
        for (String recentId : state.getRecentEventIds()) {
            if (CampaignEventCatalog.find(recentId) == null) {
                return Validation.failure("市场事件记录无效");
            }
        }
        return Validation.success();
    }

    /**
     * The log must hold 1 to 160 entries with turns in non-decreasing order (equal turns are
     * allowed), each between 0 and the current turn, of a known kind, with non-blank text of at
     * most 160 characters. Exactly one origin entry is allowed, and it must be first and at turn
     * 0.
     */
    @NonNull
    private static Validation validateLifeLog(@NonNull LongCampaignState state) {
        List<CampaignLifeLogEntry> entries = state.getLifeLog();
        if (entries.isEmpty() || entries.size() > 160) {
            return Validation.failure("人生轨迹状态无效");
        }
        int previousTurn = -1;
        int originCount = 0;
        for (int index = 0; index < entries.size(); index++) {
            CampaignLifeLogEntry entry = entries.get(index);
            if (entry == null || entry.getTurn() < 0 || entry.getTurn() < previousTurn
                    || entry.getTurn() > state.getTurn()
                    || !CampaignLifeLogEntry.isKnownKind(entry.getKind())
                    || isBlank(entry.getText()) || entry.getText().length() > 160) {
                return Validation.failure("人生轨迹记录无效");
            }
            if ("origin".equals(entry.getKind())) {
                // originCount being non-zero here catches a second origin entry even when it also
                // sits at turn 0.
                if (originCount != 0 || entry.getTurn() != 0 || index != 0) {
                    return Validation.failure("人生轨迹起点无效");
                }
                originCount++;
            }
            previousTurn = entry.getTurn();
        }
        // This covers a log that passed every entry check but has no origin at all.
        return originCount == 1 ? Validation.success() : Validation.failure("人生轨迹起点缺失");
    }

    /**
     * Checks that the life state fits the save: the lifespan in days must exceed the starting age,
     * and totalTurns must equal the natural lifespan in turns. The aging warning turn is -1 or
     * lies between 0 and the current turn.
     */
    @NonNull
    private static Validation validateLife(@NonNull LongCampaignState state) {
        CampaignLifeState life = state.getLifeState();
        if (life == null) return Validation.failure("人生状态缺失");
        if (life.getStartingAgeDays() < 0
                || life.getNaturalLifespanDays() <= life.getStartingAgeDays()
                || life.getNaturalLifespanDays() > 46800
                || life.getNaturalLifespanTurns() <= 0
                || state.getTotalTurns() != life.getNaturalLifespanTurns()
                || !CampaignLifeState.isKnownAgingStage(life.getAgingStageId())
                || life.getAgingWarningTurn() < -1
                || life.getAgingWarningTurn() > state.getTurn()) {
            return Validation.failure("人生状态无效");
        }
        // A natural-death ending is only valid on exactly the last lifespan turn.
        if (state.isCompleted() && "natural_death".equals(state.getEndingId())
                && state.getTurn() != life.getNaturalLifespanTurns()) {
            return Validation.failure("自然寿终位置无效");
        }
        // The steady stage must have no warning (-1), and every other stage must have a recorded
        // warning turn of 0 or more.
        boolean steady = "steady".equals(life.getAgingStageId());
        if ((steady && life.getAgingWarningTurn() != -1)
                || (!steady && life.getAgingWarningTurn() < 0)) {
            return Validation.failure("衰老预警状态无效");
        }
        return Validation.success();
    }

    /**
     * Cultivation, foundation and state of mind must each lie from 0 to 1,000,000, and the last
     * breakthrough turn is -1 or at most the current turn.
     */
    @NonNull
    private static Validation validateCultivation(@NonNull LongCampaignState state) {
        CampaignCultivationState cultivation = state.getCultivationState();
        if (cultivation == null || !CampaignCultivationState.isKnownPath(cultivation.getPathId())
                || !CampaignCultivationState.isKnownStage(cultivation.getStageId())
                || cultivation.getCultivation() < 0 || cultivation.getFoundation() < 0
                || cultivation.getStateOfMind() < 0
                || cultivation.getCultivation() > 1000000
                || cultivation.getFoundation() > 1000000
                || cultivation.getStateOfMind() > 1000000
                || cultivation.getLastBreakthroughTurn() < -1
                || cultivation.getLastBreakthroughTurn() > state.getTurn()) {
            return Validation.failure("修行状态无效");
        }
        // A locked state must equal the exact default: path none, stage hidden, all values zero
        // and no breakthrough turn.
        if (!cultivation.isUnlocked()) {
            return "none".equals(cultivation.getPathId())
                    && "hidden".equals(cultivation.getStageId())
                    && cultivation.getCultivation() == 0 && cultivation.getFoundation() == 0
                    && cultivation.getStateOfMind() == 0
                    && cultivation.getLastBreakthroughTurn() == -1
                    ? Validation.success() : Validation.failure("隐藏修行状态无效");
        }
        // Once unlocked, the hidden stage is no longer allowed.
        if ("hidden".equals(cultivation.getStageId())) {
            return Validation.failure("已开启修行仍处于隐藏阶段");
        }
        // Only the seeking and qi refinement stages may be without a path.
        if (!"seeking".equals(cultivation.getStageId())
                && !"qi_refinement".equals(cultivation.getStageId())
                && "none".equals(cultivation.getPathId())) {
            return Validation.failure("修行路线缺失");
        }
        return Validation.success();
    }

    /**
     * Linear scan over every GameLocation id; null is never a known location.
     */
    private static boolean isKnownLocation(@Nullable String locationId) {
        if (locationId == null) return false;
        for (GameLocation location : GameLocation.values()) {
            if (location.getId().equals(locationId)) return true;
        }
        return false;
    }

    /**
     * Whitespace-only strings count as blank, as trim removes leading and trailing characters up
     * to the space character.
     */
    private static boolean isBlank(@Nullable String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Content of a save validation result. */
    public static final class Validation {
        /**
         * The message is empty on success and holds the user-facing reason on failure.
         */
        private final boolean valid;
        private final String message;

        private Validation(boolean valid, @NonNull String message) {
            this.valid = valid;
            this.message = message;
        }

        @NonNull
        public static Validation success() {
            return new Validation(true, "");
        }

        @NonNull
        public static Validation failure(@NonNull String message) {
            return new Validation(false, message);
        }

        public boolean isValid() {
            return valid;
        }

        @NonNull
        public String getMessage() {
            return message;
        }
    }
}
