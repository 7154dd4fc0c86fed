/*
 * Fragment hosted inside LifeModeFragment that draws the long-campaign home screen: a status
 * block, an optional choice card and one of five content panels picked by panelMode. Campaign
 * state is always read as a snapshot from the parent. Each player action first asks the parent for
 * an action permit, then calls a parent perform method, then redraws everything through refresh.
 * The selected panel survives recreation through the same bundle key the factory uses. Almost
 * every method returns early when the parent is missing or is not in long-campaign mode.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application.CampaignSessionResult;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data.CampaignLegacyStore;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignBusinessCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignBusinessDefinition;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignChoiceEventDefinition;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignLifeEndingCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignRules;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan.CampaignPlanType;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.DialogUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LongCampaignHomeFragment extends BaseFragment {
    /**
     * Single key shared by the factory arguments and onSaveInstanceState, so a restored fragment
     * reopens on the panel it last showed rather than the one it was created with.
     */
    private static final String ARG_INITIAL_PANEL = "initial_panel";
    /**
     * Panel ids compared throughout; bind maps any other stored value to the life panel, because
     * showLifePanel rewrites panelMode.
     */
    private static final int PANEL_LIFE = 0;
    private static final int PANEL_BUSINESS = 1;
    private static final int PANEL_EXPLANATION = 2;
    private static final int PANEL_PLAN = 3;
    private static final int PANEL_CODEX = 4;

    /**
     * Inflated once and kept across onCreateView calls, so the adapters and click listeners set up
     * in bind survive view recreation.
     */
    private View view;
    private int panelMode = PANEL_LIFE;
    private CampaignLifeLogAdapter lifeLogAdapter;
    private CampaignBusinessAdapter businessAdapter;
    /**
     * Replaced on every rebuild and handed to the adapter each time, so the child-click listener,
     * which reads this field, indexes the same list the adapter is displaying.
     */
    private List<MultiItemEntity> businessRows = new ArrayList<>();
    /**
     * Lets renderChoiceCard fade in only a choice it has not shown before; reset to null whenever
     * no choice is pending.
     */
    private String lastRenderedChoiceId;

    /**
     * Builds an instance that opens on the plan panel unless saved state later overrides it.
     */
    public static LongCampaignHomeFragment newPlanInstance() {
        LongCampaignHomeFragment fragment = new LongCampaignHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_PANEL, PANEL_PLAN);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse the cached root may still be attached to an old container, and Android refuses
        // to add a view that already has a parent, so it is detached before being returned.
        if (view == null) {
            Bundle args = getArguments();
            // Saved state wins over arguments; with neither present, or the key absent, the life
            // panel is used.
            panelMode = savedInstanceState != null
                    ? savedInstanceState.getInt(ARG_INITIAL_PANEL, PANEL_LIFE)
                    : args == null ? PANEL_LIFE : args.getInt(ARG_INITIAL_PANEL, PANEL_LIFE);
            view = inflater.inflate(R.layout.fragment_home, container, false);
            bind();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Runs on both first inflation and reuse, so stale data from before the view was detached
        // is redrawn.
        refresh();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_INITIAL_PANEL, panelMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Repurposes the shared home layout for the campaign: hides the normal restart button and
     * spacer, shows the campaign panel, relabels two buttons, then opens the panel chosen in
     * panelMode.
     */
    private void bind() {
        Button btHouse = view.findViewById(R.id.btn_zhuzhai);
        Button btRepay = view.findViewById(R.id.btn_huanzhai);
        Button btBusiness = view.findViewById(R.id.btn_zhanji);
        Button btExit = view.findViewById(R.id.btn_exit);
        Button btRestart = view.findViewById(R.id.btn_reset);
        Button btSlot = view.findViewById(R.id.btn_changeModel);
        Button btDetail = view.findViewById(R.id.btn_action);
        Button btNext = view.findViewById(R.id.btn_yingyan);
        view.findViewById(R.id.btn_restart).setVisibility(View.GONE);
        view.findViewById(R.id.view_home_spacer).setVisibility(View.GONE);
        view.findViewById(R.id.ll_long_campaign_panel).setVisibility(View.VISIBLE);
        btBusiness.setText("经营");
        btNext.setText("安排");
        // Both adapters must exist before the panel switch at the end of bind, because
        // showBusinessPanel calls setNewData on businessAdapter.
        bindLifeLog();
        bindBusinesses();
        // The panel action link always returns to the life panel; renderPanel hides it while that
        // panel is showing.
        view.findViewById(R.id.tv_long_campaign_panel_action).setOnClickListener(v -> showLifePanel(true));
        view.findViewById(R.id.tv_long_campaign_panel_codex).setOnClickListener(v -> showCodexPanel());
        // false resolves the pending choice with the safe option, true with the risky one.
        view.findViewById(R.id.bt_long_campaign_choice_safe).setOnClickListener(v -> resolveChoice(false));
        view.findViewById(R.id.bt_long_campaign_choice_risk).setOnClickListener(v -> resolveChoice(true));

        btHouse.setOnClickListener(v -> showHouseUpgrade());
        btRepay.setOnClickListener(v -> showRepayment());
        btBusiness.setOnClickListener(v -> showBusinessPanel(true));
        btExit.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // Restart runs only after the player confirms the hint dialog; afterwards the life panel
        // is forced and everything is redrawn from the new state.
        btRestart.setOnClickListener(v -> DialogUtil.doShowHint(getActivity(), getLayoutInflater(),
                "重新开始会覆盖当前存档，但不会影响另外两份存档", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        LifeModeFragment parent = parent();
                        if (parent != null) {
                            parent.restartLongCampaign();
                            panelMode = PANEL_LIFE;
                            refresh();
                        }
                    }
                }, true));
        btSlot.setText("换存档");
        btSlot.setOnClickListener(v -> {
            LifeModeFragment parent = parent();
            if (parent != null) {
                parent.showLongCampaignSlotSelector();
            }
        });
        btDetail.setOnClickListener(v -> showExplanationPanel());
        btNext.setOnClickListener(v -> showPlanPanel(true));
        // Each show method sets panelMode to the value it represents, so this branch also renders
        // the panel that matches the restored mode.
        if (panelMode == PANEL_BUSINESS) {
            showBusinessPanel(true);
        } else if (panelMode == PANEL_EXPLANATION) {
            showExplanationPanel();
        } else if (panelMode == PANEL_PLAN) {
            showPlanPanel(true);
        } else if (panelMode == PANEL_CODEX) {
            showCodexPanel();
        } else {
            showLifePanel(true);
        }
    }

    private void bindLifeLog() {
        RecyclerView recyclerView = view.findViewById(R.id.rv_long_campaign_life_log);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lifeLogAdapter = new CampaignLifeLogAdapter();
        recyclerView.setAdapter(lifeLogAdapter);
    }

    private void bindBusinesses() {
        RecyclerView recyclerView = view.findViewById(R.id.rv_long_campaign_business);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        businessAdapter = new CampaignBusinessAdapter(businessRows);
        recyclerView.setAdapter(businessAdapter);
        businessAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against stale positions delivered after the list was swapped.
                if (position < 0 || position >= businessRows.size()) {
                    return;
                }
                // The cast holds because businessRows builds nothing but CampaignBusinessRow
                // entries.
                CampaignBusinessRow row = (CampaignBusinessRow) businessRows.get(position);
                // Taps on locked, unaffordable or already maxed rows are ignored; the flags were
                // computed from the snapshot that built the row.
                if (!row.unlocked || !row.affordable || row.level >= row.maximumLevel) {
                    return;
                }
                upgradeBusiness(row.id);
            }
        });
    }

    /**
     * Offers a house upgrade behind a confirmation dialog. Level 11 is treated as the cap and is
     * checked before any cost or permit is requested.
     */
    private void showHouseUpgrade() {
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        if (state.getHouseLevel() >= 11) {
            showNotice("住宅已经是最高等级");
            return;
        }
        // Used only for the dialog text; the actual charge is applied by the parent's perform
        // call.
        long cost = LongCampaignRules.houseUpgradeCost(state.getHouseLevel());
        // A null permit aborts silently; the permit obtained here is the one passed to the perform
        // call inside the dialog callback.
        LifeModeFragment.LongCampaignActionPermit permit = parent.requestLongCampaignActionPermit();
        if (permit == null) {
            return;
        }
        DialogUtil.doShowHint(getActivity(), getLayoutInflater(),
                "改善住宅将花费 " + money(cost) + " 现金，并增加存放空间", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        showResult(parent.performLongCampaignHouseUpgrade(permit));
                    }
                }, true);
    }

    private void showRepayment() {
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        LifeModeFragment.LongCampaignActionPermit permit = parent.requestLongCampaignActionPermit();
        if (permit == null) {
            return;
        }
        // Current cash and debt from the snapshot are passed to the dialog; the amount the player
        // enters comes back through the callback together with the permit.
        LongCampaignDialogs.showRepayment(getActivity(), getLayoutInflater(), state.getMoney(),
                state.getDebt(), amount -> showResult(parent.performLongCampaignRepayment(amount, permit)));
    }

    /**
     * Upgrades run without a confirmation dialog. The view is redrawn, the business panel is kept
     * open without clearing the notice, and the result message is shown last so nothing overwrites
     * it.
     */
    private void upgradeBusiness(String businessId) {
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        LifeModeFragment.LongCampaignActionPermit permit = parent.requestLongCampaignActionPermit();
        if (permit == null) {
            return;
        }
        CampaignSessionResult result = parent.performLongCampaignBusinessUpgrade(businessId, permit);
        refresh();
        showBusinessPanel(false);
        if (result != null) {
            showNotice(result.getMessage());
        }
    }

    /**
     * Common end of dialog-driven actions: redraw, switch to the life log without clearing the
     * notice, then show the result message.
     */
    private void showResult(CampaignSessionResult result) {
        refresh();
        showLifePanel(false);
        if (result != null) {
            showNotice(result.getMessage());
        }
    }

    /**
     * Full redraw from one fresh snapshot: status block, life log, business rows, choice card,
     * current panel, then the parent's top info.
     */
    private void refresh() {
        LifeModeFragment parent = parent();
        if (view == null || parent == null || !parent.isLongCampaignMode()) {
            return;
        }
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        CampaignStatusUtil.doSetLongCampaignStatus(view.findViewById(R.id.ll_status_main), state,
                parent.getLongCampaignEngine());
        lifeLogAdapter.submit(state);
        businessRows = businessRows(state);
        businessAdapter.setNewData(businessRows);
        renderChoiceCard(parent);
        renderPanel(state);
        parent.doRefreshTopInfo();
    }

    /**
     * Shows the pending choice or hides the card. Texts are refreshed on every call, but
     * visibility and animation change only when the card is not already visible.
     */
    private void renderChoiceCard(LifeModeFragment parent) {
        View choiceCard = view.findViewById(R.id.ll_long_campaign_choice_card);
        CampaignChoiceEventDefinition choice = parent.getPendingChoiceEvent();
        if (choice == null) {
            choiceCard.setVisibility(View.GONE);
            lastRenderedChoiceId = null;
            return;
        }
        ((TextView) view.findViewById(R.id.tv_long_campaign_choice_title))
                .setText("路口 · " + choice.getTitle());
        ((TextView) view.findViewById(R.id.tv_long_campaign_choice_content)).setText(choice.getNarrative());
        ((Button) view.findViewById(R.id.bt_long_campaign_choice_safe)).setText(choice.getSafeLabel());
        ((Button) view.findViewById(R.id.bt_long_campaign_choice_risk)).setText(choice.getRiskLabel());
        // Computed before the field is overwritten; after a hidden spell the field is null, so any
        // pending choice counts as new.
        boolean changed = !choice.getId().equals(lastRenderedChoiceId);
        lastRenderedChoiceId = choice.getId();
        if (choiceCard.getVisibility() == View.VISIBLE) {
            return;
        }
        choiceCard.setVisibility(View.VISIBLE);
        // A new choice fades in over 400 ms; a repeat appears at full opacity at once, so an
        // earlier interrupted fade cannot leave it transparent.
        if (changed) {
            choiceCard.setAlpha(0f);
            choiceCard.animate().alpha(1f).setDuration(400).start();
        } else {
            choiceCard.setAlpha(1f);
        }
    }

    /**
     * The parent resolves the choice and returns a message; redrawing first hides the card if
     * nothing is pending anymore.
     */
    private void resolveChoice(boolean riskyOption) {
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        String message = parent.resolvePendingChoice(riskyOption);
        refresh();
        if (message != null) {
            showNotice(message);
        }
    }

    /**
     * clearNotice is false when called from showResult, so the action message just set is kept.
     */
    private void showLifePanel(boolean clearNotice) {
        panelMode = PANEL_LIFE;
        if (clearNotice) {
            clearNotice();
        }
        LifeModeFragment parent = parent();
        if (parent != null && parent.isLongCampaignMode()) {
            parent.selectLongCampaignHomeNavigation();
            renderPanel(parent.getLongCampaignStateSnapshot());
        }
    }

    /**
     * Rebuilds the rows from a fresh snapshot so cash and reputation flags reflect the latest
     * state before the panel becomes visible.
     */
    private void showBusinessPanel(boolean clearNotice) {
        panelMode = PANEL_BUSINESS;
        if (clearNotice) {
            clearNotice();
        }
        LifeModeFragment parent = parent();
        if (parent == null || !parent.isLongCampaignMode()) {
            return;
        }
        parent.selectLongCampaignHomeNavigation();
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        businessRows = businessRows(state);
        businessAdapter.setNewData(businessRows);
        renderPanel(state);
    }

    private void showExplanationPanel() {
        panelMode = PANEL_EXPLANATION;
        clearNotice();
        LifeModeFragment parent = parent();
        if (parent != null && parent.isLongCampaignMode()) {
            parent.selectLongCampaignHomeNavigation();
            renderPanel(parent.getLongCampaignStateSnapshot());
        }
    }

    private void showCodexPanel() {
        panelMode = PANEL_CODEX;
        clearNotice();
        LifeModeFragment parent = parent();
        if (parent == null || !parent.isLongCampaignMode()) {
            return;
        }
        parent.selectLongCampaignHomeNavigation();
        bindCodex();
        renderPanel(parent.getLongCampaignStateSnapshot());
    }

    /**
     * Rebuilt on every visit. removeAllViews keeps cards from piling up, and unlock status is read
     * from the legacy store at that moment.
     */
    private void bindCodex() {
        LinearLayout container = view.findViewById(R.id.ll_long_campaign_endings);
        container.removeAllViews();
        CampaignLegacyStore store = new CampaignLegacyStore(requireContext());
        for (CampaignLifeEndingCatalog.LifeEnding ending : CampaignLifeEndingCatalog.all()) {
            boolean unlocked = store.isEndingUnlocked(ending.getId());
            View card = getLayoutInflater().inflate(R.layout.item_long_campaign_plan, container, false);
            TextView name = card.findViewById(R.id.tv_long_campaign_plan_name);
            TextView detail = card.findViewById(R.id.tv_long_campaign_plan_detail);
            // Locked endings hide their name; secret ones also hide their own locked hint behind a
            // generic line.
            if (unlocked) {
                name.setText(ending.getName());
                detail.setText(ending.getFlavor());
            } else {
                name.setText("???");
                detail.setText(ending.isSecret()
                        ? "某段特别的经历，才会走到这里"
                        : ending.getLockedHint());
            }
            container.addView(card);
        }
    }

    /**
     * Unlike the other panels, this selects the plan navigation item in the parent.
     */
    private void showPlanPanel(boolean clearNotice) {
        panelMode = PANEL_PLAN;
        if (clearNotice) {
            clearNotice();
        }
        LifeModeFragment parent = parent();
        if (parent == null || !parent.isLongCampaignMode()) {
            return;
        }
        parent.selectLongCampaignPlanNavigation();
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        bindPlanOptions(state);
        renderPanel(state);
    }

    /**
     * Always three cards in a fixed order. Example: an empty business map gives TEMPORARY_WORK,
     * OBSERVE, REST; with any business owned, the middle card becomes STEADY_BUSINESS.
     */
    private void bindPlanOptions(LongCampaignState state) {
        LinearLayout container = view.findViewById(R.id.ll_long_campaign_plan_options);
        container.removeAllViews();
        List<CampaignPlanType> plans = new ArrayList<>();
        plans.add(CampaignPlanType.TEMPORARY_WORK);
        plans.add(state.getBusinesses().isEmpty()
                ? CampaignPlanType.OBSERVE
                : CampaignPlanType.STEADY_BUSINESS);
        plans.add(CampaignPlanType.REST);
        for (CampaignPlanType planType : plans) {
            View card = getLayoutInflater().inflate(R.layout.item_long_campaign_plan, container, false);
            ((TextView) card.findViewById(R.id.tv_long_campaign_plan_name)).setText(planType.getDisplayName());
            ((TextView) card.findViewById(R.id.tv_long_campaign_plan_detail)).setText(planDetail(planType));
            card.setOnClickListener(v -> {
                LifeModeFragment parent = parent();
                if (parent != null) {
                    // The card is disabled during execution to block double taps, and re-enabled
                    // only when the parent reports failure. On success it stays disabled until the
                    // options are rebuilt.
                    v.setEnabled(false);
                    if (!parent.executeSelectedLongCampaignPlan(planType.getStableId())) {
                        v.setEnabled(true);
                    }
                }
            });
            container.addView(card);
        }
    }

    /**
     * TEMPORARY_WORK, and any type not matched above, falls through to the last text.
     */
    private String planDetail(CampaignPlanType planType) {
        if (planType == CampaignPlanType.STEADY_BUSINESS) {
            return "推进至月底，遇到重要转折会停下";
        }
        if (planType == CampaignPlanType.REST) {
            return "休养七日，恢复身体";
        }
        if (planType == CampaignPlanType.OBSERVE) {
            return "观察七日，不主动扩张";
        }
        return "做工七日，身体到预设底线会停下";
    }

    /**
     * Exactly one content view is visible for a known mode, and the action link is hidden only on
     * the life panel. Titles and subtitles are chosen by the same mode.
     */
    private void renderPanel(LongCampaignState state) {
        TextView title = view.findViewById(R.id.tv_long_campaign_panel_title);
        TextView subtitle = view.findViewById(R.id.tv_long_campaign_panel_subtitle);
        TextView action = view.findViewById(R.id.tv_long_campaign_panel_action);
        RecyclerView lifeLog = view.findViewById(R.id.rv_long_campaign_life_log);
        RecyclerView business = view.findViewById(R.id.rv_long_campaign_business);
        View plan = view.findViewById(R.id.sv_long_campaign_plan);
        View explanation = view.findViewById(R.id.sv_long_campaign_explanation);
        View codex = view.findViewById(R.id.sv_long_campaign_endings);
        lifeLog.setVisibility(panelMode == PANEL_LIFE ? View.VISIBLE : View.GONE);
        business.setVisibility(panelMode == PANEL_BUSINESS ? View.VISIBLE : View.GONE);
        plan.setVisibility(panelMode == PANEL_PLAN ? View.VISIBLE : View.GONE);
        explanation.setVisibility(panelMode == PANEL_EXPLANATION ? View.VISIBLE : View.GONE);
        codex.setVisibility(panelMode == PANEL_CODEX ? View.VISIBLE : View.GONE);
        action.setVisibility(panelMode == PANEL_LIFE ? View.GONE : View.VISIBLE);
        if (panelMode == PANEL_CODEX) {
            CampaignLegacyStore store = new CampaignLegacyStore(requireContext());
            title.setText("结局图鉴");
            // The start-money figure shown is the legacy level times ten; for example, level 3
            // displays +30%.
            subtitle.setText("已点亮 "
                    + store.getUnlockedEndings().size() + "/" + CampaignLifeEndingCatalog.all().size()
                    + " · 传承 Lv." + store.getLegacyLevel() + "（累计 " + store.getLegacyPoints()
                    + " 点，起步资金 +" + (store.getLegacyLevel() * 10) + "%）");
        } else if (panelMode == PANEL_BUSINESS) {
            title.setText("经营项目");
            subtitle.setText("现金 " + money(state.getMoney())
                    + " · 声望 " + state.getReputation()
                    + " · 收益 " + money(totalBusinessIncome(state)) + "/时段");
        } else if (panelMode == PANEL_EXPLANATION) {
            title.setText("玩法说明");
            subtitle.setText("阶段安排，自动结算；重要转折会停下来");
        } else if (panelMode == PANEL_PLAN) {
            title.setText("安排接下来");
            subtitle.setText("选择后立即推进；行情、身体或人生转折会让进度停下");
        } else {
            title.setText("人生轨迹");
            subtitle.setText("最新经历在前");
        }
    }

    /**
     * Null or blank text hides the notice and empties it; anything else is shown trimmed.
     */
    private void showNotice(String message) {
        TextView notice = view.findViewById(R.id.tv_long_campaign_panel_notice);
        if (message == null || message.trim().isEmpty()) {
            notice.setVisibility(View.GONE);
            notice.setText("");
            return;
        }
        notice.setText(message.trim());
        notice.setVisibility(View.VISIBLE);
    }

    /**
     * Guards the calls made before the view exists, since showNotice looks up a child of view.
     */
    private void clearNotice() {
        if (view != null) {
            showNotice("");
        }
    }

    /**
     * Builds one row for every catalog business, owned or not, treating a missing map entry as
     * level 0. The upgrade cost is the cost from the current level.
     */
    private List<MultiItemEntity> businessRows(LongCampaignState state) {
        List<MultiItemEntity> rows = new ArrayList<>();
        Map<String, Integer> businesses = state.getBusinesses();
        for (CampaignBusinessDefinition business : CampaignBusinessCatalog.all()) {
            Integer stored = businesses.get(business.getId());
            int currentLevel = stored == null ? 0 : stored;
            // The next level is capped, so a maxed business shows the same current and next
            // income. Example: max 5 at level 5 gives nextLevel 5.
            int nextLevel = Math.min(currentLevel + 1, business.getMaximumLevel());
            long cost = business.getUpgradeCost(currentLevel);
            rows.add(new CampaignBusinessRow(business.getId(), business.getName(), currentLevel,
                    business.getMaximumLevel(), business.getMinimumReputation(), cost,
                    business.getIncomePerTurn(currentLevel), business.getIncomePerTurn(nextLevel),
                    state.getReputation() >= business.getMinimumReputation(),
                    state.getMoney() >= cost, state.getReputation()));
        }
        return rows;
    }

    /**
     * Sums per-turn income only for businesses present in the map, using their stored level.
     */
    private long totalBusinessIncome(LongCampaignState state) {
        long total = 0L;
        Map<String, Integer> businesses = state.getBusinesses();
        for (CampaignBusinessDefinition business : CampaignBusinessCatalog.all()) {
            Integer level = businesses.get(business.getId());
            if (level == null) {
                continue;
            }
            long income = business.getIncomePerTurn(level);
            // Saturate at Long.MAX_VALUE instead of overflowing
            total = total > Long.MAX_VALUE - income ? Long.MAX_VALUE : total + income;
        }
        // A negative sum is shown as zero.
        return Math.max(0L, total);
    }

    /**
     * Formats with the China locale's grouping separators and shows negatives as 0. Example:
     * 1234567 becomes "1,234,567".
     */
    private static String money(long amount) {
        return NumberFormat.getIntegerInstance(Locale.CHINA).format(Math.max(0L, amount));
    }

    /**
     * Returns null when not hosted by LifeModeFragment, which makes every action and redraw in
     * this class a no-op.
     */
    private LifeModeFragment parent() {
        return getParentFragment() instanceof LifeModeFragment
                ? (LifeModeFragment) getParentFragment()
                : null;
    }
}
