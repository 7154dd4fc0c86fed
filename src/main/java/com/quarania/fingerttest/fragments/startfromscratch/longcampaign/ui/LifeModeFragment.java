/*
 * Hosts the life-mode screen: it loads or creates a long-campaign save, hosts child screens in one
 * container, and routes every game action through a shared session. Stores, session, engine and
 * pacing controller are built once in doMainLogic, and their state is shared by all the helpers.
 * Child fragments call the public methods back, and each action first passes a pacing check or
 * consumes a single-use permit. After a saved result the fragment logs analytics, redraws the
 * header and may swap in the ending screen, which is shown at most once per loaded life. Slot
 * selection and restart reset that once-per-life flag and may grant the legacy starting bonus.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseBeanForStartFromScratch;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseUtil;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application.CampaignModeStore;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application.CampaignSessionResult;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application.LongCampaignSession;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignLegacyStore;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignLegacyStore.LifeResult;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignSaveRepository;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignSaveSlot;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeLogEntry;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignChoiceEventDefinition;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignLifeEndingCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignLifeEndingCatalog.LifeEnding;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignEngine;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignRules;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanSpec;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanType;
import com.quarania.fingerttest.fragments.startfromscratch.modeselect.LifeModeUnlockStore;
import com.quarania.fingerttest.fragments.startfromscratch.pacing.PacingActionType;
import com.quarania.fingerttest.fragments.startfromscratch.pacing.PacingDecision;
import com.quarania.fingerttest.fragments.startfromscratch.pacing.PacingNarrativeResolver;
import com.quarania.fingerttest.fragments.startfromscratch.pacing.StartFromScratchPacingController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifeModeFragment extends BaseFragment {

    /**
     * Inflated once and kept across view recreation, so onCreateView must detach it from any
     * previous parent before returning it again.
     */
    private View view;
    private ImageView iv_back_all;
    private TextView tv_title_mine, tv_chengjiu_;

    private Button bt_01, bt_02 , bt_03, bt_04, bt_05, bt_06, bt_07, bt_08;

    private GameLocation activeLocation = GameLocation.HOME;
    private CampaignModeStore campaignModeStore;
    private CampaignSaveRepository campaignSaveRepository;
    private CampaignLegacyStore legacyStore;
    private LongCampaignSession campaignSession;
    private LongCampaignEngine longCampaignEngine;
    /**
     * Gates actions by pacing stage; it receives foreground and background calls only while a
     * campaign is loaded.
     */
    private StartFromScratchPacingController pacingController;
    /**
     * Set when the ending screen has been shown for the current life, so repeated saved results
     * don't rebuild it or record the legacy result twice; cleared on restart and when a slot is
     * opened.
     */
    private boolean campaignEndShown;

    /**
     * Single-use token tying a two-step action (request, then perform) to the campaign that was
     * loaded at request time.
     */
    public static final class LongCampaignActionPermit {
        private final String campaignId;
        private boolean consumed;

        private LongCampaignActionPermit(String campaignId) {
            this.campaignId = campaignId;
        }

        /**
         * The first call marks the permit used, whatever the outcome, so any later call returns
         * false. It succeeds only when the current campaign id is non-null and equals the captured
         * one; for example a permit taken for campaign "a" fails if campaign "b" is loaded when it
         * is spent. Synchronized so two concurrent spends cannot both see consumed as false.
         */
        private synchronized boolean consume(String currentCampaignId) {
            if (consumed) {
                return false;
            }
            consumed = true;
            return currentCampaignId != null && currentCampaignId.equals(campaignId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and all setup run only on the first call; later calls reuse the same view and
        // keep the loaded session.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_life_mode, container, false);
            doMainLogic();
        } else {
            // Android throws if a view that still has a parent is added to another container, so
            // the cached view is removed from its old parent first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a loaded campaign is tracked by the pacing controller; openLongCampaignSlot sends
        // the first foreground call when a campaign is loaded while the fragment is already
        // resumed.
        if (pacingController != null && hasCampaignState()) {
            pacingController.onForeground();
        }
    }

    @Override
    public void onPause() {
        // Background is reported before super.onPause so the controller learns of it while the
        // fragment is still in its resumed state.
        if (pacingController != null && hasCampaignState()) {
            pacingController.onBackground();
        }
        super.onPause();
    }

    private void doMainLogic() {

        // The stores and session must exist before restoreSelectedProfile and
        // refreshLongCampaignNavigation run below, since both read the session.
        campaignModeStore = new CampaignModeStore(getActivity());
        campaignSaveRepository = new CampaignSaveRepository(getActivity());
        legacyStore = new CampaignLegacyStore(getActivity());
        campaignSession =
                new LongCampaignSession(campaignSaveRepository);
        longCampaignEngine = new LongCampaignEngine();
        pacingController = new StartFromScratchPacingController(getActivity());
        tv_chengjiu_ = view.findViewById(R.id.tv_chengjiu_);

        bt_01 = view.findViewById(R.id.bt_01);
        bt_02 = view.findViewById(R.id.bt_02);
        bt_03 = view.findViewById(R.id.bt_03);
        bt_04 = view.findViewById(R.id.bt_04);
        bt_05 = view.findViewById(R.id.bt_05);
        bt_06 = view.findViewById(R.id.bt_06);
        bt_07 = view.findViewById(R.id.bt_07);
        bt_08 = view.findViewById(R.id.bt_08);

        tv_title_mine = view.findViewById(R.id.tv_title_mine);
        iv_back_all = view.findViewById(R.id.iv_back_all);

        iv_back_all.setOnClickListener(v -> goBack());

        // Only these buttons get click handlers here; the rest are just hidden or shown by the
        // navigation and bottom-bar helpers.
        bt_01.setOnClickListener(v -> toHome());
        bt_02.setOnClickListener(v -> showLongCampaignPlanSelector());
        bt_06.setOnClickListener(v -> toLongCampaignMarket(GameLocation.TRAIN_STATION, bt_06));
        bt_07.setOnClickListener(v -> toLongCampaignMarket(GameLocation.TEMPLE, bt_07));
        bt_08.setOnClickListener(v -> toLongCampaignMarket(GameLocation.EXCHANGE, bt_08));

        // Reopens the slot remembered as active, then chooses the start screen: home plus a
        // pending-ending check when a campaign loaded, otherwise the slot picker.
        restoreSelectedProfile();
        refreshLongCampaignNavigation();
        if (hasCampaignState()) {
            toHome();
            // Posted so it runs after the view is attached to a window; called directly here it
            // would return early on the isAttachedToWindow check.
            view.post(this::showLongCampaignEndIfNeeded);
        } else {
            doRefreshTopInfo();
            showLongCampaignSlotSelector();
        }
    }

    /**
     * Pops the parent back stack when it has entries; otherwise closes the whole activity.
     */
    private void goBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing when no long campaign is marked active. A missing save or a RuntimeException
     * while loading only shows a toast, leaving the screen to fall back to the slot picker in
     * doMainLogic.
     */
    private void restoreSelectedProfile() {
        if (campaignModeStore.isLongCampaignActive()) {
            int slot = campaignModeStore.getActiveSlot();
            try {
                if (!campaignSession.load(slot)) {
                    Toast.makeText(getActivity(), "长期存档不存在，请选择或新建存档", Toast.LENGTH_LONG).show();
                    return;
                }
                // A successful load may have come from the backup copy; the player is told so but
                // play continues.
                if (campaignSession.wasRecoveredFromBackup()) {
                    Toast.makeText(getActivity(), "主存档损坏，已恢复上一份备份", Toast.LENGTH_LONG).show();
                }
            } catch (RuntimeException e) {
                Toast.makeText(getActivity(), "长期存档无法读取，请选择或新建存档", Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean hasCampaignState() {
        return campaignSession != null && campaignSession.hasState();
    }

    public boolean isLongCampaignMode() {
        return hasCampaignState();
    }

    /**
     * Returns early if the header views are not yet bound. Without a campaign it shows fixed mode
     * text; otherwise the title is the ending name or the life description, and the subtitle joins
     * rank title, house name and aging text with "•", dropping the aging part when it is empty,
     * e.g. "title•house" instead of "title•house•aging".
     */
    public void doRefreshTopInfo() {
        if (tv_title_mine == null || tv_chengjiu_ == null) return;
        if (!hasCampaignState()) {
            tv_title_mine.setText("人生模式");
            tv_chengjiu_.setText("一生一档 · 长期经营");
            return;
        }
        LongCampaignState state = campaignSession.getState();
        tv_title_mine.setText(state.isCompleted()
                ? endingTitle(state.getEndingId()) : LongCampaignRules.describeLife(state));
        // A completed life is ranked by its frozen final net worth; a running one by the engine's
        // live calculation.
        String title = CampaignChenhaoUtil.getLongCampaignTitle(
                state.isCompleted()
                        ? state.getFinalNetWorth()
                        : longCampaignEngine.currentNetWorth(state)).chenhao;
        HouseBeanForStartFromScratch house =
                HouseUtil.getOneHouse(getActivity(), state.getHouseLevel());
        String aging = LongCampaignRules.describeAging(state);
        tv_chengjiu_.setText(title + "•" + house.name
                + (aging.isEmpty() ? "" : "•" + aging));
    }

    /**
     * Without a campaign it opens the slot picker, and for a finished life it re-runs the ending
     * check instead of opening a market.
     */
    private void toLongCampaignMarket(GameLocation location, Button button) {
        if (!hasCampaignState()) {
            showLongCampaignSlotSelector();
            return;
        }
        if (campaignSession.getState().isCompleted()) {
            showLongCampaignEndIfNeeded();
            return;
        }
        // Travel happens only when the player is elsewhere; it spends a pacing check and is
        // applied through the same result path as other actions, so it can be saved, tracked and
        // can end the life.
        if (!location.getId().equals(campaignSession.getState().getCurrentLocationId())) {
            if (!allowLongCampaignAction(PacingActionType.CORE_PROGRESS)) return;
            CampaignSessionResult travel = handleLongCampaignResult(
                    campaignSession.travel(location), "travel", location.getId());
            if (!travel.isApplied()) {
                Toast.makeText(getActivity(), travel.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // A trip that ends the life leaves its ending screen in place.
            if (campaignSession.getState().isCompleted()) {
                return;
            }
        }
        activeLocation = location;
        selectBottomButton(button);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_scratch, new LongCampaignTradeFragment())
                .commit();
        doRefreshTopInfo();
    }

    /**
     * Clears every button first so exactly one appears selected, then enlarges the chosen one to
     * 20dp against the 16dp default.
     */
    private void selectBottomButton(Button selectedButton) {
        allUnselected();
        selectedButton.setSelected(true);
        selectedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    private void allUnselected() {
        Button[] buttons = new Button[]{bt_01, bt_02, bt_03, bt_04, bt_05, bt_06, bt_07, bt_08};
        for (Button button : buttons) {
            if (button != null) {
                button.setSelected(false);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    /**
     * With no campaign all optional buttons are hidden; with one, only the continue button (bt_02)
     * is shown and the others stay hidden.
     */
    private void refreshLongCampaignNavigation() {
        if (bt_02 == null || bt_04 == null) {
            return;
        }
        if (!hasCampaignState()) {
            bt_02.setVisibility(View.GONE);
            bt_03.setVisibility(View.GONE);
            bt_04.setVisibility(View.GONE);
            bt_05.setVisibility(View.GONE);
            return;
        }
        bt_02.setText("继续");
        bt_02.setVisibility(View.VISIBLE);
        bt_03.setVisibility(View.GONE);
        bt_04.setVisibility(View.GONE);
        bt_05.setVisibility(View.GONE);
    }

    /**
     * Opens the plan variant of the home screen under the plan tab; ignored when nothing is
     * loaded.
     */
    public void showLongCampaignPlanSelector() {
        if (!hasCampaignState()) {
            return;
        }
        activeLocation = GameLocation.HOME;
        selectBottomButton(bt_02);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_scratch, LongCampaignHomeFragment.newPlanInstance())
                .commit();
        doRefreshTopInfo();
    }

    /**
     * Returns false for an unknown plan id, no campaign, a pacing block (performLongCampaignPlan
     * gives null and has already toasted) or an unsaved result (its message is toasted).
     */
    public boolean executeSelectedLongCampaignPlan(String planId) {
        CampaignPlanType type = CampaignPlanType.fromStableId(planId);
        if (type == null || !hasCampaignState()) return false;
        LongCampaignState state = campaignSession.getState();
        // Steady business lasts until the month ends, counted by periodsUntilMonthEnd from the
        // current turn, with level 20; temporary work takes 21 turns at level 25; any other plan
        // takes 21 turns at level 10.
        int durationTurns = type == CampaignPlanType.STEADY_BUSINESS
                ? LongCampaignRules.periodsUntilMonthEnd(state.getTurn())
                : 21;
        int level = type == CampaignPlanType.STEADY_BUSINESS
                ? 20 : (type == CampaignPlanType.TEMPORARY_WORK ? 25 : 10);
        CampaignSessionResult planResult = performLongCampaignPlan(CampaignPlanSpec.of(
                type, durationTurns, level, 0L));
        if (planResult == null) return false;
        if (!planResult.isSaved()) {
            Toast.makeText(getActivity(), planResult.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        refreshLongCampaignNavigation();
        // A choice offer is marked only after the plan is saved and only while the life is still
        // running.
        maybeMarkChoiceOffer();
        // A plan that ends the life leaves its ending screen in place.
        if (!campaignSession.getState().isCompleted()) {
            toHome();
        }
        return true;
    }

    private void maybeMarkChoiceOffer() {
        if (hasCampaignState() && !campaignSession.getState().isCompleted()) {
            campaignSession.maybeMarkLifeChoiceOffer();
        }
    }

    /**
     * Returns null when nothing is loaded or the life is over, so finished lives never surface a
     * choice.
     */
    public CampaignChoiceEventDefinition getPendingChoiceEvent() {
        if (!hasCampaignState() || campaignSession.getState().isCompleted()) {
            return null;
        }
        return campaignSession.pendingLifeChoice();
    }

    /**
     * Returns null when no choice is pending or the session gives no result; otherwise returns the
     * session's message, and only a saved result is tracked and refreshes the screen, possibly
     * ending the life.
     */
    public String resolvePendingChoice(boolean expand) {
        CampaignChoiceEventDefinition definition = getPendingChoiceEvent();
        if (definition == null) {
            return null;
        }
        CampaignSessionResult result = campaignSession.resolveLifeChoice(
                definition.getId(), expand, legacyStore.getLegacyLevel());
        if (result == null || !result.isSaved()) {
            return result == null ? null : result.getMessage();
        }
        // The result's actual quantity is sent as the money change of the choice.
        trackChoice(definition.getId(), expand, result.getActualQuantity());
        refreshLongCampaignNavigation();
        doRefreshTopInfo();
        showLongCampaignEndIfNeeded();
        return result.getMessage();
    }

    /**
     * Skipped when the fragment has no context; expand maps to "risky" and the other option to
     * "safe".
     */
    private void trackChoice(String eventId, boolean expand, long balanceDelta) {
        if (getContext() == null) return;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("eventId", eventId);
        payload.put("option", expand ? "risky" : "safe");
        payload.put("moneyDelta", balanceDelta);
        AnalyticsClient.track(getContext(), "life_mode_choice", "life_mode", payload);
    }

    /**
     * Always resets the location to home and the navigation before replacing the child screen, so
     * it also serves as the way back from the ending screen.
     */
    public void toHome() {
        activeLocation = GameLocation.HOME;
        refreshLongCampaignNavigation();
        selectBottomButton(bt_01);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_scratch, new LongCampaignHomeFragment())
                .commit();
        doRefreshTopInfo();
    }

    public void selectLongCampaignHomeNavigation() {
        if (hasCampaignState() && bt_01 != null) {
            selectBottomButton(bt_01);
        }
    }

    public void selectLongCampaignPlanNavigation() {
        if (hasCampaignState() && bt_02 != null) {
            selectBottomButton(bt_02);
        }
    }

    /**
     * Forwards user activity to pacing only while a campaign is loaded.
     */
    public void onHostUserInteraction() {
        if (hasCampaignState() && pacingController != null) {
            pacingController.onInteraction();
        }
    }

    /**
     * Throws IllegalStateException when no campaign is loaded, so callers must check
     * isLongCampaignMode first.
     */
    public LongCampaignState getLongCampaignStateSnapshot() {
        if (!hasCampaignState()) {
            throw new IllegalStateException("长期经营尚未载入");
        }
        return campaignSession.getState();
    }

    public LongCampaignEngine getLongCampaignEngine() {
        return longCampaignEngine;
    }

    /**
     * Spends the pacing check at request time and returns null if it fails or nothing is loaded;
     * the permit later lets the perform call skip a second pacing check.
     */
    public LongCampaignActionPermit requestLongCampaignActionPermit() {
        if (!hasCampaignState() || !allowLongCampaignAction(PacingActionType.CORE_PROGRESS)) {
            return null;
        }
        return new LongCampaignActionPermit(campaignSession.getState().getCampaignId());
    }

    /**
     * The product's quoted turn and price go to the session with the quantity, so the purchase is
     * tied to the quote the player saw. Returns null when the permit is refused.
     */
    public CampaignSessionResult performLongCampaignBuy(
            CampaignProduct product, long quantity, LongCampaignActionPermit permit) {
        if (!allowLongCampaignAction(permit)) {
            return null;
        }
        return handleLongCampaignResult(
                campaignSession.buy(product.stableId, quantity, product.quotedTurn, product.price),
                "buy", product.stableId);
    }

    /**
     * Sells at the product's bid price rather than its buy price, with the same quote turn and
     * permit rules as buying.
     */
    public CampaignSessionResult performLongCampaignSell(
            CampaignProduct product, long quantity, LongCampaignActionPermit permit) {
        if (!allowLongCampaignAction(permit)) {
            return null;
        }
        return handleLongCampaignResult(
                campaignSession.sell(product.stableId, quantity, product.quotedTurn, product.bidPrice),
                "sell", product.stableId);
    }

    /**
     * Returns null when the permit is refused; the analytics target is empty because the repayment
     * has no item.
     */
    public CampaignSessionResult performLongCampaignRepayment(
            long amount, LongCampaignActionPermit permit) {
        return allowLongCampaignAction(permit)
                ? handleLongCampaignResult(campaignSession.repayDebt(amount), "repay_debt", "")
                : null;
    }

    public CampaignSessionResult performLongCampaignHouseUpgrade(LongCampaignActionPermit permit) {
        return allowLongCampaignAction(permit)
                ? handleLongCampaignResult(campaignSession.upgradeHouse(), "upgrade_house", "house")
                : null;
    }

    public CampaignSessionResult performLongCampaignBusinessUpgrade(
            String businessId, LongCampaignActionPermit permit) {
        return allowLongCampaignAction(permit)
                ? handleLongCampaignResult(campaignSession.upgradeBusiness(businessId),
                "upgrade_business", businessId)
                : null;
    }

    /**
     * Runs its own pacing check instead of a permit, and returns null when pacing blocks it.
     */
    public CampaignSessionResult performLongCampaignPlan(CampaignPlanSpec spec) {
        if (!allowLongCampaignAction(PacingActionType.CORE_PROGRESS)) {
            return null;
        }
        return handleLongCampaignResult(
                campaignSession.executePlan(spec), "life_plan", spec.getType().getStableId());
    }

    /**
     * Only a saved result is tracked and refreshes navigation, header and the ending check; null
     * or unsaved results pass through untouched so the caller can show their message.
     */
    private CampaignSessionResult handleLongCampaignResult(
            CampaignSessionResult result, String action, String targetId) {
        if (result != null && result.isSaved()) {
            trackLongCampaignAction(action, targetId, result);
            refreshLongCampaignNavigation();
            doRefreshTopInfo();
            showLongCampaignEndIfNeeded();
        }
        return result;
    }

    /**
     * With no controller every action is allowed. A blocked action shows the pacing message, or a
     * fallback text when it is empty, and returns false; an allowed action that has just entered a
     * new pacing stage shows that stage's message.
     */
    private boolean allowLongCampaignAction(PacingActionType actionType) {
        if (pacingController == null) {
            return true;
        }
        PacingDecision decision = pacingController.beforeAction(actionType);
        String message = PacingNarrativeResolver.message(decision, false);
        if (!decision.isActionAllowed()) {
            Toast.makeText(getActivity(),
                    message.isEmpty() ? "眼下宜暂缓脚步" : message, Toast.LENGTH_LONG).show();
            return false;
        }
        if (decision.isStageEnteredNow() && !message.isEmpty()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * A null permit falls back to a fresh pacing check. A given permit is spent against the loaded
     * campaign's id, or null when none is loaded, which makes it fail and shows a "state changed"
     * toast.
     */
    private boolean allowLongCampaignAction(LongCampaignActionPermit permit) {
        if (permit == null) {
            return allowLongCampaignAction(PacingActionType.CORE_PROGRESS);
        }
        if (permit.consume(hasCampaignState()
                ? campaignSession.getState().getCampaignId() : null)) {
            return true;
        }
        Toast.makeText(getActivity(),
                "当前人生状态已经变化，请重新确认", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Logs a snapshot of the saved state after the action, using final net worth for a finished
     * life and the engine's live value otherwise.
     */
    private void trackLongCampaignAction(
            String action, String targetId, CampaignSessionResult result) {
        if (getContext() == null || result == null || !result.isSaved()) {
            return;
        }
        LongCampaignState state = result.getState();
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("mode", "long_campaign");
        payload.put("action", action);
        payload.put("targetId", targetId == null ? "" : targetId);
        payload.put("slot", state.getSlot());
        payload.put("turn", state.getTurn());
        payload.put("location", state.getCurrentLocationId());
        payload.put("quantity", result.getActualQuantity());
        payload.put("unitPrice", result.getUnitPrice());
        payload.put("money", state.getMoney());
        payload.put("debt", state.getDebt());
        payload.put("netWorth", state.isCompleted()
                ? state.getFinalNetWorth() : longCampaignEngine.currentNetWorth(state));
        payload.put("houseLevel", state.getHouseLevel());
        payload.put("reputation", state.getReputation());
        payload.put("businessSkill", state.getBusinessSkill());
        payload.put("age", LongCampaignRules.ageYears(state));
        payload.put("endingId", state.getEndingId());
        payload.put("activeEvent", state.getActiveEventId());
        payload.put("completed", state.isCompleted());
        // Any RuntimeException from this analytics call is swallowed, so it never reaches the
        // caller after the action has already been saved.
        try {
            AnalyticsClient.track(
                    getContext(), "start_from_scratch_action", "feature", payload);
        } catch (RuntimeException ignored) {
            // Analytics failures are ignored.
        }
    }

    /**
     * Returns without effect unless the fragment is added, its activity is alive, the view is
     * attached to a window, a campaign is loaded and the ending has not yet been shown.
     */
    private void showLongCampaignEndIfNeeded() {
        if (!isAdded() || getActivity() == null || view == null
                || getActivity().isFinishing()
                || getActivity().isDestroyed()
                || !view.isAttachedToWindow() || campaignEndShown || !hasCampaignState()) {
            return;
        }
        LongCampaignState state = campaignSession.getState();
        if (!state.isCompleted()) {
            return;
        }
        // Set before the legacy result is recorded so a re-entrant call cannot record the same
        // life twice.
        campaignEndShown = true;
        LifeEnding ending = CampaignLifeEndingCatalog.determine(state);
        // With no catalog ending, no legacy result is recorded, so tracking and unlocking are
        // skipped and the screen falls back to the id-based title.
        LifeResult result = ending == null ? null
                : legacyStore.recordLifeResult(
                        state.getCampaignId(), ending.getId(), ending.getTier());
        trackLifeEnd(state, ending, result);
        maybeUnlockXiuxian(ending, result);
        showEndingScreen(state, ending, result);
    }

    /**
     * Only a first-time recorded ending can unlock the other mode; when it does, the matching
     * ending entry is unlocked in the legacy store too.
     */
    private void maybeUnlockXiuxian(LifeEnding ending, LifeResult result) {
        if (getContext() == null || ending == null || result == null || !result.firstTimeRecorded) {
            return;
        }
        boolean unlocked = LifeModeUnlockStore.maybeUnlockXiuxianByLifeEnding(
                getContext(), ending.getTier(), ending.getName());
        if (unlocked) {
            legacyStore.unlockEnding("life_ending_fangwai");
        }
    }

    /**
     * The review lists the selected log lines as "· " bullets, one per line, with a fallback line
     * when none remain. The legacy text shows points earned, or an already-settled note on repeat,
     * then totals; a level gain adds the next life's start bonus at level×10 percent, e.g. level 3
     * gives +30%.
     */
    private void showEndingScreen(
            LongCampaignState state, LifeEnding ending, LifeResult result) {
        String title = ending != null
                ? ending.getName() : endingTitle(state.getEndingId());
        String subtitle = ending != null ? ending.getFlavor() + "（" + endingTitle(state.getEndingId()) + "）" : "";
        StringBuilder review = new StringBuilder();
        int rendered = 0;
        for (CampaignLifeLogEntry entry : selectReviewEntries(state)) {
            if (rendered > 0) {
                review.append("\n");
            }
            review.append("· ").append(entry.getText());
            rendered++;
        }
        if (rendered == 0) {
            review.append("· 平平淡淡，也是一生");
        }
        StringBuilder legacyText = new StringBuilder("传承：");
        String unlockText = "";
        if (result != null) {
            if (result.firstTimeRecorded) {
                legacyText.append("+").append(result.pointsEarned).append(" 点");
            } else {
                legacyText.append("已结算过");
            }
            legacyText.append("（累计 ").append(result.totalPoints)
                    .append(" 点，传承 Lv.").append(result.levelAfter).append("）");
            if (result.levelAfter > result.levelBefore) {
                legacyText.append("\n传承升级！下一世起步资金 +")
                        .append(result.levelAfter * 10).append("%");
            }
            if (result.endingNewlyUnlocked && ending != null) {
                unlockText = "结局图鉴点亮新的一页：" + ending.getName();
            }
        }
        // The bottom bar is hidden while the ending is shown; restartFromEndingScreen and
        // returnFromEndingScreen show it again.
        allUnselected();
        setBottomBarVisible(false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_scratch, LifeEndingFragment.newInstance(
                        title, subtitle, "终身家 " + state.getFinalNetWorth(),
                        review.toString(), legacyText.toString(), unlockText))
                .commit();
        doRefreshTopInfo();
    }

    public void restartFromEndingScreen() {
        setBottomBarVisible(true);
        restartLongCampaign();
    }

    public void returnFromEndingScreen() {
        setBottomBarVisible(true);
        toHome();
    }

    /**
     * Hides or shows the distinct parents of the buttons, so buttons that share one bar toggle it
     * once, and buttons in separate containers toggle each container.
     */
    private void setBottomBarVisible(boolean visible) {
        Button[] buttons = new Button[]{
                bt_01, bt_02, bt_03, bt_04, bt_05, bt_06, bt_07, bt_08};
        java.util.List<View> bars = new java.util.ArrayList<>();
        for (Button button : buttons) {
            if (button != null && button.getParent() instanceof View) {
                View parent = (View) button.getParent();
                if (!bars.contains(parent)) {
                    bars.add(parent);
                }
            }
        }
        for (View bar : bars) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drops null entries, empty texts and "progress" entries. Twelve or fewer remain as they are;
     * more keeps the first two and the last ten, so 30 entries yield indices 0, 1 and 20 to 29.
     */
    private java.util.List<CampaignLifeLogEntry> selectReviewEntries(
            LongCampaignState state) {
        java.util.List<CampaignLifeLogEntry> source = state.getLifeLog();
        java.util.List<CampaignLifeLogEntry> unique =
                new java.util.ArrayList<>();
        for (CampaignLifeLogEntry entry : source) {
            if (entry == null || entry.getText().isEmpty()
                    || "progress".equals(entry.getKind())) {
                continue;
            }
            unique.add(entry);
        }
        if (unique.size() <= 12) {
            return unique;
        }
        java.util.List<CampaignLifeLogEntry> selected =
                new java.util.ArrayList<>();
        selected.add(unique.get(0));
        selected.add(unique.get(1));
        for (int i = unique.size() - 10; i < unique.size(); i++) {
            selected.add(unique.get(i));
        }
        return selected;
    }

    /**
     * Logs only a first-time recorded ending with a legacy result, plus a second event when the
     * ending was newly unlocked.
     */
    private void trackLifeEnd(LongCampaignState state, LifeEnding ending, LifeResult result) {
        if (getContext() == null || ending == null || result == null
                || !result.firstTimeRecorded) {
            return;
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("endingId", ending.getId());
        payload.put("endingName", ending.getName());
        payload.put("finalMoney", state.getFinalNetWorth());
        // Turns are divided by three with integer division, and a negative completion turn counts
        // as zero; turn 47 gives 15.
        payload.put("daysSurvived", Math.max(0, state.getCompletedAtTurn()) / 3);
        payload.put("legacyPointsEarned", result != null ? result.pointsEarned : 0);
        payload.put("lifeNumber", result == null ? 0L : result.livesCompleted);
        AnalyticsClient.track(getContext(), "life_mode_life_end", "life_mode", payload);
        if (result != null && result.endingNewlyUnlocked) {
            Map<String, Object> unlockPayload = new LinkedHashMap<>();
            unlockPayload.put("endingId", ending.getId());
            AnalyticsClient.track(
                    getContext(), "life_mode_ending_unlocked", "life_mode", unlockPayload);
        }
    }

    /**
     * Maps four known ending ids to titles; any other id, including null, gets the default
     * natural-end title.
     */
    private String endingTitle(String endingId) {
        if ("ascended".equals(endingId)) return "羽化";
        if ("sitting_death".equals(endingId)) return "坐化";
        if ("cultivation_death".equals(endingId)) return "身陨";
        if ("legacy_ten_year".equals(endingId)) return "经营完成";
        return "寿终";
    }

    /**
     * The slot is read before restarting so the same slot is re-selected afterwards. Any
     * IOException or RuntimeException only shows a toast telling the player the old save remains.
     */
    public void restartLongCampaign() {
        if (!hasCampaignState()) {
            return;
        }
        int slot = campaignSession.getState().getSlot();
        try {
            campaignSession.restart(newCampaignSeed());
            campaignModeStore.selectLongCampaign(slot);
            // Clearing the flag lets the new life show its own ending later.
            campaignEndShown = false;
            onNewLifeStarted();
            refreshLongCampaignNavigation();
            toHome();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getActivity(), "新存档没有创建成功，原存档仍然保留", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the legacy starting bonus only when it is positive and announces it only if the
     * grant was saved; the life number reported is completed lives plus one.
     */
    private void onNewLifeStarted() {
        long bonus = legacyStore.getStartingMoneyBonus();
        if (bonus > 0) {
            CampaignSessionResult bonusResult = campaignSession.grantLegacyBoon(bonus);
            if (bonusResult != null && bonusResult.isSaved()) {
                Toast.makeText(getActivity(), bonusResult.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
        if (getContext() != null) {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("legacyLevel", legacyStore.getLegacyLevel());
            payload.put("lifeNumber", legacyStore.getLivesCompleted() + 1L);
            AnalyticsClient.track(
                    getContext(), "life_mode_life_start", "life_mode", payload);
        }
    }

    /**
     * Clears the selection highlight since no tab matches the picker.
     */
    public void showLongCampaignSlotSelector() {
        allUnselected();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_scratch, new LifeSlotSelectFragment())
                .commit();
        doRefreshTopInfo();
    }

    /**
     * Returns one text per slot in repository order: an unreadable marker, the ending title or
     * life description for an occupied slot with state, and a new-life text otherwise.
     */
    public List<String> getSlotSummaries() {
        List<String> result = new ArrayList<>();
        List<CampaignSaveSlot> slots = campaignSaveRepository.list();
        for (CampaignSaveSlot slot : slots) {
            if (slot.isUnreadable()) {
                result.add("无法读取");
            } else if (slot.isOccupied() && slot.getState() != null) {
                LongCampaignState state = slot.getState();
                result.add(state.isCompleted() ? "已落幕 · " + endingTitle(state.getEndingId())
                        : LongCampaignRules.describeLife(state));
            } else {
                result.add("新人生 · 从一贫如洗开始");
            }
        }
        return result;
    }

    public void openLifeSlot(int slot) {
        openLongCampaignSlot(slot);
    }

    /**
     * Loads the slot or creates a new campaign in it, then goes home and posts the ending check. A
     * failure in saving the active-slot choice only warns, while an IOException or
     * RuntimeException aborts with a toast.
     */
    private void openLongCampaignSlot(int slot) {
        try {
            // Captured before loading: if a campaign was already loaded, pacing is already in the
            // foreground; otherwise onResume skipped it, so it is started here when the fragment
            // is resumed.
            boolean reusingLoadedCampaign = hasCampaignState();
            boolean newCampaign = false;
            if (!campaignSession.load(slot)) {
                campaignSession.create(slot, newCampaignSeed());
                newCampaign = true;
            }
            if (!campaignModeStore.selectLongCampaign(slot)) {
                Toast.makeText(getActivity(), "存档选择没有保存，下次进入需要重新选择",
                        Toast.LENGTH_LONG).show();
            }
            if (!reusingLoadedCampaign && pacingController != null && isResumed()) {
                pacingController.onForeground();
            }
            campaignEndShown = false;
            if (newCampaign) {
                onNewLifeStarted();
            }
            activeLocation = GameLocation.HOME;
            refreshLongCampaignNavigation();
            toHome();
            // Posted for the same reason as in doMainLogic, because the ending check needs the
            // view attached to a window.
            view.post(this::showLongCampaignEndIfNeeded);
            if (campaignSession.wasRecoveredFromBackup()) {
                Toast.makeText(getActivity(), "已从上一份完整备份恢复", Toast.LENGTH_LONG).show();
            }
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getActivity(), "存档没有打开，现有存档未受影响", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * XORs wall-clock milliseconds with the monotonic nanosecond counter so campaigns started in
     * quick succession still get different seeds.
     */
    private long newCampaignSeed() {
        return System.currentTimeMillis() ^ System.nanoTime();
    }
}
