/*
 * Holds the whole saved state of one long campaign in a slot and controls how it may be changed.
 * Instances come only from createNew or from an Editor: edit copies a state, the Editor's fluent
 * setters change that private copy, and build returns a further copy. Getters hand back copies of
 * collections and nested states, so reading a state cannot alter it. markSaved is the only public
 * method that changes a built state in place; it advances the revision and the update time.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignRules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LongCampaignState {

    /**
     * Stamped only by createNew; copy keeps whatever version a state already holds, so a state
     * built from an older one keeps its older numbers.
     */
    public static final int CURRENT_SCHEMA_VERSION = 3;
    public static final int CURRENT_RULESET_VERSION = 1;

    private int schemaVersion;
    private int rulesetVersion;
    private String campaignId;
    private int slot;
    /**
     * Starts at 1 in createNew and is raised by markSaved, stopping at Long.MAX_VALUE.
     */
    private long revision;
    private long seed;
    private long createdAtEpochMs;
    private long updatedAtEpochMs;
    private int turn;
    /**
     * Set from the life state's natural lifespan at creation; setTotalTurns can change it later.
     */
    private int totalTurns;
    private long money;
    private long debt;
    private int houseLevel;
    private int reputation;
    private int businessSkill;
    private int health;
    private CampaignLifeState lifeState;
    private CampaignCultivationState cultivationState;
    /**
     * An empty string means no ending yet; setEnding and setCompleted keep this field and
     * completed in step.
     */
    private String endingId;
    private String currentLocationId;
    private String economyPhaseId;
    private String activeEventId;
    private int activeEventTurnsRemaining;
    private boolean completed;
    /**
     * Holds -1 until setFinalSnapshot writes a real turn.
     */
    private int completedAtTurn;
    private long finalInventoryValue;
    private long finalHouseValue;
    private long finalBusinessValue;
    private long finalNetWorth;
    private List<CampaignInventoryItem> inventory;
    private List<CampaignMarketQuote> marketQuotes;
    private Map<String, Integer> businesses;
    private Map<String, Long> counters;
    private List<String> recentEventIds;
    private List<CampaignLifeLogEntry> lifeLog;

    /**
     * Private, so callers must use createNew or edit/build, which always fill every collection
     * field.
     */
    private LongCampaignState() {
    }

    /**
     * Builds turn 0 of a fresh campaign: 1000 money against 1000 debt, full health, at HOME, with
     * a life log holding one origin entry.
     */
    public static LongCampaignState createNew(int slot, long seed, long now) {
        LongCampaignState state = new LongCampaignState();
        state.schemaVersion = CURRENT_SCHEMA_VERSION;
        state.rulesetVersion = CURRENT_RULESET_VERSION;
        // The id is random and not derived from seed, so two campaigns created with the same seed
        // still get different ids.
        state.campaignId = UUID.randomUUID().toString();
        state.slot = slot;
        state.revision = 1L;
        state.seed = seed;
        state.createdAtEpochMs = now;
        state.updatedAtEpochMs = now;
        state.turn = 0;
        state.lifeState = CampaignLifeState.createDefault(seed);
        state.cultivationState = CampaignCultivationState.createHidden();
        state.endingId = "";
        // Must run after lifeState is assigned on the line above, because it reads the lifespan
        // from it.
        state.totalTurns = state.lifeState.getNaturalLifespanTurns();
        state.money = 1000L;
        state.debt = 1000L;
        state.houseLevel = 0;
        state.reputation = 0;
        state.businessSkill = 0;
        state.health = 100;
        state.currentLocationId = GameLocation.HOME.getId();
        // The opening economy phase is chosen from the seed for turn 0, so equal seeds start in
        // the same phase.
        state.economyPhaseId = LongCampaignRules.economyPhase(seed, 0);
        state.activeEventId = "";
        state.activeEventTurnsRemaining = 0;
        state.completed = false;
        state.completedAtTurn = -1;
        state.finalInventoryValue = 0L;
        state.finalHouseValue = 0L;
        state.finalBusinessValue = 0L;
        state.finalNetWorth = 0L;
        state.inventory = new ArrayList<>();
        state.marketQuotes = new ArrayList<>();
        state.businesses = new LinkedHashMap<>();
        state.counters = new LinkedHashMap<>();
        state.recentEventIds = new ArrayList<>();
        state.lifeLog = new ArrayList<>();
        state.lifeLog.add(new CampaignLifeLogEntry(0, "origin", "一贫如洗，在街头落脚"));
        return state;
    }

    /**
     * Scalars and strings are copied as they are, and nested states through their own copy, with
     * null staying null. Each collection becomes a new container, and a null one becomes empty.
     * Life log entries are copied one by one. Items in the other lists and map values are the same
     * objects as in the source.
     */
    public LongCampaignState copy() {
        LongCampaignState state = new LongCampaignState();
        state.schemaVersion = schemaVersion;
        state.rulesetVersion = rulesetVersion;
        state.campaignId = campaignId;
        state.slot = slot;
        state.revision = revision;
        state.seed = seed;
        state.createdAtEpochMs = createdAtEpochMs;
        state.updatedAtEpochMs = updatedAtEpochMs;
        state.turn = turn;
        state.totalTurns = totalTurns;
        state.money = money;
        state.debt = debt;
        state.houseLevel = houseLevel;
        state.reputation = reputation;
        state.businessSkill = businessSkill;
        state.health = health;
        state.lifeState = lifeState == null ? null : lifeState.copy();
        state.cultivationState = cultivationState == null ? null : cultivationState.copy();
        state.endingId = endingId;
        state.currentLocationId = currentLocationId;
        state.economyPhaseId = economyPhaseId;
        state.activeEventId = activeEventId;
        state.activeEventTurnsRemaining = activeEventTurnsRemaining;
        state.completed = completed;
        state.completedAtTurn = completedAtTurn;
        state.finalInventoryValue = finalInventoryValue;
        state.finalHouseValue = finalHouseValue;
        state.finalBusinessValue = finalBusinessValue;
        state.finalNetWorth = finalNetWorth;
        state.inventory = inventory == null ? new ArrayList<>() : new ArrayList<>(inventory);
        state.marketQuotes = marketQuotes == null ? new ArrayList<>() : new ArrayList<>(marketQuotes);
        state.businesses = businesses == null ? new LinkedHashMap<>() : new LinkedHashMap<>(businesses);
        state.counters = counters == null ? new LinkedHashMap<>() : new LinkedHashMap<>(counters);
        state.recentEventIds = recentEventIds == null ? new ArrayList<>() : new ArrayList<>(recentEventIds);
        state.lifeLog = copyLifeLog(lifeLog);
        return state;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public int getRulesetVersion() {
        return rulesetVersion;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public int getSlot() {
        return slot;
    }

    public long getRevision() {
        return revision;
    }

    public long getSeed() {
        return seed;
    }

    public long getCreatedAtEpochMs() {
        return createdAtEpochMs;
    }

    public long getUpdatedAtEpochMs() {
        return updatedAtEpochMs;
    }

    public int getTurn() {
        return turn;
    }

    public int getTotalTurns() {
        return totalTurns;
    }

    public long getMoney() {
        return money;
    }

    public long getDebt() {
        return debt;
    }

    public int getHouseLevel() {
        return houseLevel;
    }

    public int getReputation() {
        return reputation;
    }

    public int getBusinessSkill() {
        return businessSkill;
    }

    public int getHealth() {
        return health;
    }

    public CampaignLifeState getLifeState() {
        // Returns a copy so a caller changing the result cannot reach the held life state.
        return lifeState == null ? null : lifeState.copy();
    }

    public CampaignCultivationState getCultivationState() {
        return cultivationState == null ? null : cultivationState.copy();
    }

    public String getEndingId() {
        return endingId;
    }

    public String getCurrentLocationId() {
        return currentLocationId;
    }

    public String getEconomyPhaseId() {
        return economyPhaseId;
    }

    /**
     * Unlike the other string getters, this one turns null into "", so callers can test isEmpty
     * without a null check.
     */
    public String getActiveEventId() {
        return activeEventId == null ? "" : activeEventId;
    }

    public int getActiveEventTurnsRemaining() {
        return activeEventTurnsRemaining;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getCompletedAtTurn() {
        return completedAtTurn;
    }

    public long getFinalInventoryValue() {
        return finalInventoryValue;
    }

    public long getFinalHouseValue() {
        return finalHouseValue;
    }

    public long getFinalBusinessValue() {
        return finalBusinessValue;
    }

    public long getFinalNetWorth() {
        return finalNetWorth;
    }

    public List<CampaignInventoryItem> getInventory() {
        // A new list on every call, so adding or removing items here does not reach the state; use
        // the Editor to change it.
        return inventory == null ? new ArrayList<>() : new ArrayList<>(inventory);
    }

    public List<CampaignMarketQuote> getMarketQuotes() {
        return marketQuotes == null ? new ArrayList<>() : new ArrayList<>(marketQuotes);
    }

    public Map<String, Integer> getBusinesses() {
        return businesses == null ? new LinkedHashMap<>() : new LinkedHashMap<>(businesses);
    }

    public Map<String, Long> getCounters() {
        return counters == null ? new LinkedHashMap<>() : new LinkedHashMap<>(counters);
    }

    public List<String> getRecentEventIds() {
        return recentEventIds == null ? new ArrayList<>() : new ArrayList<>(recentEventIds);
    }

    public List<CampaignLifeLogEntry> getLifeLog() {
        return copyLifeLog(lifeLog);
    }

    /**
     * Changes this instance in place, unlike the Editor.
     */
    public void markSaved(long savedAtEpochMs) {
        // Saturates rather than wrapping: at Long.MAX_VALUE the revision stays there instead of
        // becoming negative.
        revision = revision == Long.MAX_VALUE ? Long.MAX_VALUE : revision + 1L;
        // The update time never moves backwards and never falls below creation time. Example:
        // created 1000, updated 5000, saved at 3000 gives max(5000, max(1000, 3000)) = 5000, and a
        // save at 7000 gives 7000.
        updatedAtEpochMs = Math.max(updatedAtEpochMs, Math.max(createdAtEpochMs, savedAtEpochMs));
    }

    /**
     * Throws IllegalArgumentException for null. The editor works on a copy, so the passed state is
     * unchanged whatever setters are called.
     */
    public static Editor edit(LongCampaignState state) {
        if (state == null) {
            throw new IllegalArgumentException("长期经营状态不能为空");
        }
        return new Editor(state.copy());
    }

    /**
     * A null source gives an empty list. Null entries are kept as nulls, and every other entry is
     * copied, so the result shares no entry objects with the source.
     */
    private static List<CampaignLifeLogEntry> copyLifeLog(List<CampaignLifeLogEntry> source) {
        List<CampaignLifeLogEntry> copy = new ArrayList<>();
        if (source != null) {
            for (CampaignLifeLogEntry entry : source) {
                copy.add(entry == null ? null : entry.copy());
            }
        }
        return copy;
    }

    /**
     * Setters return this for chaining and check no ranges: negative money, health over 100 or
     * turn past totalTurns are stored as given.
     */
    public static final class Editor {
        /**
         * Owned only by this editor; build returns copies of it and never the instance itself.
         */
        private final LongCampaignState state;

        private Editor(LongCampaignState state) {
            this.state = state;
        }

        public Editor setTurn(int turn) {
            state.turn = turn;
            return this;
        }

        public Editor setTotalTurns(int totalTurns) {
            state.totalTurns = totalTurns;
            return this;
        }

        public Editor setMoney(long money) {
            state.money = money;
            return this;
        }

        public Editor setDebt(long debt) {
            state.debt = debt;
            return this;
        }

        public Editor setHouseLevel(int houseLevel) {
            state.houseLevel = houseLevel;
            return this;
        }

        public Editor setReputation(int reputation) {
            state.reputation = reputation;
            return this;
        }

        public Editor setBusinessSkill(int businessSkill) {
            state.businessSkill = businessSkill;
            return this;
        }

        public Editor setHealth(int health) {
            state.health = health;
            return this;
        }

        public Editor setLifeState(CampaignLifeState lifeState) {
            // The argument is copied, so the caller may keep changing its own object afterwards.
            state.lifeState = lifeState == null ? null : lifeState.copy();
            return this;
        }

        public Editor setCultivationState(CampaignCultivationState cultivationState) {
            state.cultivationState = cultivationState == null ? null : cultivationState.copy();
            return this;
        }

        public Editor setEnding(String endingId) {
            // Null is stored as "", so endingId never becomes null through this setter.
            state.endingId = endingId == null ? "" : endingId;
            // completed follows the ending: a non-empty id marks the campaign done, and null or ""
            // marks it not done. Calling this after setCompleted overrides that call.
            state.completed = !state.endingId.isEmpty();
            return this;
        }

        public Editor setCurrentLocationId(String currentLocationId) {
            state.currentLocationId = currentLocationId;
            return this;
        }

        public Editor setEconomyPhaseId(String economyPhaseId) {
            state.economyPhaseId = economyPhaseId;
            return this;
        }

        /**
         * Null is stored as "". The turn count is kept as given, even when the id is empty.
         */
        public Editor setActiveEvent(String activeEventId, int activeEventTurnsRemaining) {
            state.activeEventId = activeEventId == null ? "" : activeEventId;
            state.activeEventTurnsRemaining = activeEventTurnsRemaining;
            return this;
        }

        /**
         * false clears any ending; true keeps an existing ending, or fills "natural_death" when
         * none is set. So setEnding("x") followed by setCompleted(true) keeps "x", while
         * setCompleted(false) followed by setEnding("x") still ends up completed.
         */
        public Editor setCompleted(boolean completed) {
            state.completed = completed;
            if (!completed) {
                state.endingId = "";
            } else if ((state.endingId == null || state.endingId.isEmpty())) {
                state.endingId = "natural_death";
            }
            return this;
        }

        /**
         * Writes only the final figures and the turn. It does not set completed or the ending, so
         * call setEnding or setCompleted as well.
         */
        public Editor setFinalSnapshot(int completedAtTurn,
                                       long finalInventoryValue,
                                       long finalHouseValue,
                                       long finalBusinessValue,
                                       long finalNetWorth) {
            state.completedAtTurn = completedAtTurn;
            state.finalInventoryValue = finalInventoryValue;
            state.finalHouseValue = finalHouseValue;
            state.finalBusinessValue = finalBusinessValue;
            state.finalNetWorth = finalNetWorth;
            return this;
        }

        public Editor setInventory(List<CampaignInventoryItem> inventory) {
            // The new list holds the same item objects as the argument; only the container is
            // separate.
            state.inventory = inventory == null ? new ArrayList<>() : new ArrayList<>(inventory);
            return this;
        }

        public Editor setMarketQuotes(List<CampaignMarketQuote> marketQuotes) {
            state.marketQuotes = marketQuotes == null ? new ArrayList<>() : new ArrayList<>(marketQuotes);
            return this;
        }

        public Editor setBusinesses(Map<String, Integer> businesses) {
            state.businesses = businesses == null ? new LinkedHashMap<>() : new LinkedHashMap<>(businesses);
            return this;
        }

        public Editor setCounters(Map<String, Long> counters) {
            state.counters = counters == null ? new LinkedHashMap<>() : new LinkedHashMap<>(counters);
            return this;
        }

        public Editor setRecentEventIds(List<String> recentEventIds) {
            state.recentEventIds = recentEventIds == null ? new ArrayList<>() : new ArrayList<>(recentEventIds);
            return this;
        }

        public Editor setLifeLog(List<CampaignLifeLogEntry> lifeLog) {
            // Unlike the other list setters, this one copies each entry as well.
            state.lifeLog = copyLifeLog(lifeLog);
            return this;
        }

        /**
         * Each build returns a separate copy, so later setter calls on this editor do not change
         * states it has already built.
         */
        public LongCampaignState build() {
            return state.copy();
        }
    }
}
