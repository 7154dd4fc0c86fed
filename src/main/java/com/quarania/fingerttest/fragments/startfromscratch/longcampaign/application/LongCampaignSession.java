/*
 * Runs one long-campaign save in memory and keeps it in step with storage. Every action follows
 * the same path: the engine computes a new state from currentState, CampaignLifeTimeline adds log
 * entries, and the result is saved. Only the state the store returns on a successful save replaces
 * currentState, so a failed or rejected action leaves the session unchanged. create or load must
 * succeed before any action; otherwise requireLoaded throws. All public methods are synchronized
 * on the session, so actions from different threads run one at a time.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application;

import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;
import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignSaveRepository;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignSaveSlot;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignSaveStore;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignActionResult;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignBusinessCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignBusinessDefinition;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignChoiceEventCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignChoiceEventDefinition;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignChoiceEventEngine;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignEngine;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanProgressSummary;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanSpec;

import java.io.IOException;
import java.util.Map;

public final class LongCampaignSession {

    /**
     * Read and written through the CampaignSaveStore interface.
     */
    private final CampaignSaveStore repository;
    private final LongCampaignEngine engine;
    private final Clock clock;
    /**
     * Null until create or load succeeds; after that it always holds the last state written by the
     * store, or the prepared loaded or created state.
     */
    private LongCampaignState currentState;
    /**
     * Set from the slot on load and reset after any successful save, since the new write
     * supersedes the backup copy.
     */
    private boolean recoveredFromBackup;

    /**
     * Production entry point, using the system wall clock.
     */
    public LongCampaignSession(CampaignSaveRepository repository) {
        this(repository, new LongCampaignEngine(), new Clock() {
            @Override
            public long nowEpochMs() {
                return System.currentTimeMillis();
            }
        });
    }

    /**
     * Package-private so that a fake store, engine or clock can be supplied; all three are
     * required.
     */
    LongCampaignSession(CampaignSaveStore repository, LongCampaignEngine engine,
                        Clock clock) {
        if (repository == null || engine == null || clock == null) {
            throw new IllegalArgumentException("长期经营会话依赖不能为空");
        }
        this.repository = repository;
        this.engine = engine;
        this.clock = clock;
    }

    /**
     * The state returned by engine.prepare is not written back here; it reaches storage with the
     * next successful action, which saves a state derived from it.
     */
    public synchronized LongCampaignState create(int slot, long worldSeed) throws IOException {
        currentState = repository.create(slot, worldSeed, clock.nowEpochMs());
        currentState = engine.prepare(currentState);
        recoveredFromBackup = false;
        return currentState.copy();
    }

    /**
     * Passes the current campaign id and revision, so the store replaces the save this session
     * holds with a fresh campaign in the same slot.
     */
    public synchronized LongCampaignState restart(long worldSeed) throws IOException {
        requireLoaded();
        currentState = repository.replace(
                currentState.getSlot(),
                currentState.getCampaignId(),
                currentState.getRevision(),
                worldSeed,
                clock.nowEpochMs());
        currentState = engine.prepare(currentState);
        recoveredFromBackup = false;
        return currentState.copy();
    }

    /**
     * An unreadable slot throws, while an empty slot returns false and keeps any previously loaded
     * state as currentState.
     */
    public synchronized boolean load(int slot) {
        CampaignSaveSlot saveSlot = repository.load(slot);
        if (saveSlot.isUnreadable()) {
            throw new IllegalStateException(saveSlot.getError());
        }
        if (!saveSlot.isOccupied() || saveSlot.getState() == null) {
            return false;
        }
        currentState = engine.prepare(saveSlot.getState());
        recoveredFromBackup = saveSlot.isRecoveredFromBackup();
        return true;
    }

    public synchronized boolean hasState() {
        return currentState != null;
    }

    public synchronized boolean wasRecoveredFromBackup() {
        return recoveredFromBackup;
    }

    public synchronized LongCampaignState getState() {
        requireLoaded();
        return currentState.copy();
    }

    public synchronized CampaignSessionResult travel(GameLocation destination) {
        requireLoaded();
        // No kind or narrative is passed, so the log only gains entries that enrich derives from
        // the state change.
        return persist(engine.travel(currentState, destination), null, null);
    }

    public synchronized CampaignSessionResult waitOneTurn() {
        requireLoaded();
        return persist(engine.waitOneTurn(currentState), null, null);
    }

    public synchronized CampaignSessionResult work() {
        requireLoaded();
        return persist(engine.work(currentState), null, null);
    }

    public synchronized CampaignSessionResult buy(String itemId, long quantity,
                                                   int initialPriceHint, long currentPriceHint) {
        requireLoaded();
        return persist(engine.buy(currentState, itemId, quantity, initialPriceHint, currentPriceHint),
                null, null);
    }

    public synchronized CampaignSessionResult sell(String itemId, long quantity,
                                                    int initialPriceHint, long currentPriceHint) {
        requireLoaded();
        return persist(engine.sell(currentState, itemId, quantity, initialPriceHint, currentPriceHint),
                null, null);
    }

    /**
     * The milestone is logged only when debt goes from positive to exactly zero. Example: debt 500
     * repaid by 500 logs it; repaying when the debt is already 0 does not.
     */
    public synchronized CampaignSessionResult repayDebt(long amount) {
        requireLoaded();
        CampaignActionResult result = engine.repayDebt(currentState, amount);
        boolean milestone = result.isApplied()
                && currentState.getDebt() > 0L && result.getState().getDebt() == 0L;
        return persist(result, milestone ? "milestone" : null,
                milestone ? "终于还清了全部债务" : null);
    }

    public synchronized CampaignSessionResult upgradeHouse() {
        requireLoaded();
        CampaignActionResult result = engine.upgradeHouse(currentState);
        String narrative = null;
        if (result.isApplied()) {
            // On failure the narrative stays null, so the "milestone" kind below logs nothing;
            // persist also returns early for unapplied results.
            narrative = "改善居所，住宅升至 " + result.getState().getHouseLevel() + " 级";
        }
        return persist(result, "milestone", narrative);
    }

    public synchronized CampaignSessionResult upgradeBusiness(String businessId) {
        requireLoaded();
        CampaignActionResult result = engine.upgradeBusiness(currentState, businessId);
        String narrative = null;
        CampaignBusinessDefinition business = CampaignBusinessCatalog.find(businessId);
        // The level is read from the post-upgrade state; no narrative is written when the business
        // id is missing from the catalog or the map.
        Integer level = result.isApplied() ? result.getState().getBusinesses().get(businessId) : null;
        if (result.isApplied() && business != null && level != null) {
            narrative = business.getName() + "发展到 " + level + " 级";
        }
        return persist(result, "milestone", narrative);
    }

    public synchronized CampaignSessionResult executePlan(CampaignPlanSpec plan) {
        requireLoaded();
        CampaignPlanProgressSummary summary = engine.executePlan(currentState, plan);
        // A plan that advances no periods is reported as not applied, without logging or saving.
        if (summary.getPeriodsAdvanced() <= 0) {
            return new CampaignSessionResult(false, false, summary.getMessage(),
                    currentState.copy(), 0L, 0L);
        }
        LongCampaignState enriched = CampaignLifeTimeline.enrich(currentState, summary.getState(),
                "progress", summary.getMessage());
        // The periods advanced are returned in the actualQuantity slot of the result.
        return persistState(enriched, summary.getMessage(), summary.getPeriodsAdvanced(), 0L);
    }

    public synchronized CampaignChoiceEventDefinition pendingLifeChoice() {
        // Returns null instead of throwing when no save is loaded.
        return currentState == null ? null : CampaignChoiceEventEngine.pendingOffer(currentState);
    }

    public synchronized CampaignChoiceEventDefinition maybeMarkLifeChoiceOffer() {
        requireLoaded();
        // Recording that an offer was shown is itself a saved state change, so the offer is not
        // marked again later.
        CampaignActionResult marker = CampaignChoiceEventEngine.markOffer(currentState);
        if (!marker.isApplied()) {
            return null;
        }
        CampaignSessionResult persisted = persist(marker, "event",
                marker.getMessage());
        // Reads the offer from currentState after the save, so null means either nothing to offer
        // or the save failed.
        return persisted.isSaved() ? CampaignChoiceEventEngine.pendingOffer(currentState) : null;
    }

    public synchronized CampaignSessionResult resolveLifeChoice(String eventId,
                                                                 boolean confirmed,
                                                                 int secondaryChoice) {
        requireLoaded();
        CampaignActionResult result = CampaignChoiceEventEngine.resolve(
                currentState, eventId, confirmed, secondaryChoice);
        CampaignChoiceEventDefinition event = CampaignChoiceEventCatalog.find(eventId);
        // Example narrative: an event titled "A" with message "B" logs "A：B".
        String narrative = result.isApplied() && event != null
                ? event.getTitle() + "：" + result.getMessage() : null;
        return persist(result, "event", narrative);
    }

    public synchronized CampaignSessionResult grantLegacyBoon(long amount) {
        requireLoaded();
        // The boon is only allowed before the first turn of an unfinished campaign.
        if (amount <= 0L || currentState.isCompleted() || currentState.getTurn() != 0) {
            return new CampaignSessionResult(false, false,
                    "现在不是承接余荫的时候", currentState.copy(), 0L, 0L);
        }
        // The "legacy_boon_granted" counter makes the grant a one-time action per campaign.
        Map<String, Long> counters = currentState.getCounters();
        Long previousGrant = counters.get("legacy_boon_granted");
        if (previousGrant != null && previousGrant > 0L) {
            return new CampaignSessionResult(false, false,
                    "余荫已经收下了", currentState.copy(), 0L, 0L);
        }
        counters.put("legacy_boon_granted", 1L);
        // Money uses a saturating add, so a huge amount caps instead of wrapping negative.
        // Example: money 100 with amount 50 gives 150.
        LongCampaignState next = LongCampaignState.edit(currentState)
                .setMoney(MoneyMath.saturatingAdd(currentState.getMoney(), amount))
                .setCounters(counters)
                .build();
        String message = "承前世余荫，起步之资多了 " + amount;
        next = CampaignLifeTimeline.enrich(currentState, next,
                "milestone", message);
        return persistState(next, message, 0L, 0L);
    }

    public synchronized CampaignSessionResult attemptCultivationBreakthrough(
            String gamblePoolId) {
        requireLoaded();
        CampaignActionResult result = engine.attemptCultivationBreakthrough(currentState, gamblePoolId);
        return persist(result, "cultivation",
                result.isApplied() ? result.getMessage() : null);
    }

    public synchronized CampaignSessionResult ascend() {
        requireLoaded();
        CampaignActionResult result = engine.ascend(currentState);
        // Logging with kind "ending" here makes enrich skip its generic ending text for the same
        // turn.
        return persist(result, "ending",
                result.isApplied() ? result.getMessage() : null);
    }

    /**
     * A rejected action still returns the engine's quantity and unit price, with an unchanged copy
     * of the current state.
     */
    private CampaignSessionResult persist(CampaignActionResult result, String kind, String narrative) {
        if (!result.isApplied()) {
            return new CampaignSessionResult(false, false, result.getMessage(),
                    currentState.copy(), result.getActualQuantity(), result.getUnitPrice());
        }
        LongCampaignState next = CampaignLifeTimeline.enrich(
                currentState, result.getState(), kind, narrative);
        return persistState(next, result.getMessage(), result.getActualQuantity(), result.getUnitPrice());
    }

    /**
     * currentState is replaced only after the store returns. On an IO or runtime failure, the
     * in-memory state stays as it was, so the action is effectively undone and the result carries
     * zeros.
     */
    private CampaignSessionResult persistState(LongCampaignState next, String message,
                                                long actualQuantity, long unitPrice) {
        try {
            // The store's returned state is kept rather than next, so any changes the store makes
            // on save are reflected.
            currentState = repository.save(currentState.getSlot(), next, clock.nowEpochMs());
            recoveredFromBackup = false;
            return new CampaignSessionResult(true, true, message, currentState.copy(), actualQuantity, unitPrice);
        } catch (IOException | RuntimeException e) {
            return new CampaignSessionResult(false, false,
                    "存档没有写入，本次操作已撤销", currentState.copy(), 0L, 0L);
        }
    }

    private void requireLoaded() {
        if (currentState == null) {
            throw new IllegalStateException("请先创建或载入长期存档");
        }
    }

    /**
     * Supplies epoch-millisecond timestamps for create, replace and save calls.
     */
    public interface Clock {
        long nowEpochMs();
    }
}
