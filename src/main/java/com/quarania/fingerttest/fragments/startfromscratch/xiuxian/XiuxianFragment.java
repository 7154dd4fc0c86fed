/*
 * Runs the cultivation mode screen. It loads a saved state or creates one, wires the back button
 * and five action buttons, and redraws everything from the current state. Each action hands the
 * state to XiuxianEngine, and applyResult then swaps in the returned state, commits it and calls
 * render, so the saved snapshot and the screen always come from the same object. Breakthrough,
 * tribulation and rebirth first go through a confirmation dialog; breakthrough and tribulation
 * report analytics after they resolve. The view is inflated once and reused, so doMainLogic runs
 * only on the first inflation.
 */
package com.quarania.fingerttest.fragments.startfromscratch.xiuxian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 修仙模式页面：闭关、历练、参悟、冲关突破、渡劫飞升与重入轮回。规则见 {@link XiuxianRules}。
 */
public class XiuxianFragment extends BaseFragment {
    private View view;
    private XiuxianRepository repository;
    private XiuxianState state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When it is reused, it is first
        // detached from its old parent, because a View can have only one parent and attaching it
        // to a new container while still attached throws.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_xiuxian, container, false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);

        }
        return view;
    }

    private void doMainLogic() {
        repository = new XiuxianRepository(getActivity());
        state = repository.load();
        // load returns null both when nothing is saved and when the save cannot be parsed, so an
        // unreadable save is quietly replaced by a fresh game.
        if (state == null) {
            state = XiuxianState.createNew(newSeed(), System.currentTimeMillis());
            repository.save(state);
        }
        // Must run after state is assigned, because the payload reads the stage and the ascended
        // flag.
        trackEnter();

        view.findViewById(R.id.iv_xiuxian_back).setOnClickListener(v -> goBack());
        view.findViewById(R.id.bt_xiuxian_meditate).setOnClickListener(
                v -> performAction("meditate"));
        view.findViewById(R.id.bt_xiuxian_adventure).setOnClickListener(
                v -> performAction("adventure"));
        view.findViewById(R.id.bt_xiuxian_comprehend).setOnClickListener(
                v -> performAction("comprehend"));
        view.findViewById(R.id.bt_xiuxian_breakthrough).setOnClickListener(v -> confirmBreakthrough());
        view.findViewById(R.id.bt_xiuxian_rebirth).setOnClickListener(v -> confirmRebirth());
        render();
    }

    private void goBack() {
        // Pops the back stack when this fragment was added through a transaction; otherwise it
        // closes the hosting activity.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void performAction(String action) {
        // Ignored once ascended; render already hides the main panel in that case.
        if (state.isAscended()) return;
        XiuxianEngine.Result result;
        if ("adventure".equals(action)) {
            result = XiuxianEngine.adventure(state);
        } else if ("comprehend".equals(action)) {
            result = XiuxianEngine.comprehend(state);
        } else {
            result = XiuxianEngine.meditate(state);
        }
        applyResult(result);
    }

    private void confirmBreakthrough() {
        if (state.isAscended()) return;
        // The tribulation check needs stageIndex to be the last stage, while canBreakthrough needs
        // it to be below the last stage, so at most one of the two dialogs can open.
        if (XiuxianRules.canAttemptTribulation(state)) {
            // Permille is shown as a whole percent by integer division, e.g. 375 becomes 37.
            int chance = XiuxianRules.tribulationChancePermille(state) / 10;
            DialogUtil.doShowHint(getActivity(), getLayoutInflater(),
                    "大乘圆满，天劫将至。渡过则飞升，失败则修为重挫（约" + chance + "%把握）。可要引劫加身?",
                    new CallBackForHint() {
                        @Override
                        public void confirm() {
                            resolveTribulation();
                        }
                    }, true);
            return;
        }
        if (!XiuxianRules.canBreakthrough(state)) {
            Toast.makeText(getActivity(), "修为未至圆满，还差些火候", Toast.LENGTH_SHORT).show();
            return;
        }
        int chance = XiuxianRules.breakthroughChancePermille(state) / 10;
        // stageIndex + 1 is a real stage here, because canBreakthrough passed only for stages
        // below the last.
        String target = XiuxianRules.stageName(state.getStageIndex() + 1);
        DialogUtil.doShowHint(getActivity(), getLayoutInflater(),
                "冲击「" + target + "」，约" + chance + "%把握。失败会跌落部分修为（不清零）。确定尝试吗?",
                new CallBackForHint() {
                    @Override
                    public void confirm() {
                        resolveBreakthrough();
                    }
                }, true);
    }

    private void resolveBreakthrough() {
        // The name is captured before the attempt because applyResult replaces state; the tracking
        // call then compares the old name with the new state.
        int before = state.getStageIndex();
        String beforeName = XiuxianRules.stageName(before);
        XiuxianEngine.Result result = XiuxianEngine.attemptBreakthrough(state);
        applyResult(result);
        // Runs after applyResult, so toStage and fails read the updated state.
        trackBreakthrough(beforeName, result.success);
    }

    private void resolveTribulation() {
        XiuxianEngine.Result result = XiuxianEngine.attemptTribulation(state);
        applyResult(result);
        trackTribulation(result.success);
    }

    private void confirmRebirth() {
        DialogUtil.doShowHint(getActivity(), getLayoutInflater(),
                "重入轮回会抹去这一世的全部修行，从炼气重新开始。确定吗?",
                new CallBackForHint() {
                    @Override
                    public void confirm() {
                        // Rebirth has no ascended guard, so it also leads out of the ascended end
                        // screen; it overwrites the save with a new seed and a turn of zero.
                        state = XiuxianState.createNew(newSeed(), System.currentTimeMillis());
                        repository.save(state);
                        render();
                    }
                }, true);
    }

    private void applyResult(XiuxianEngine.Result result) {
        // A null result leaves both the state and the screen unchanged.
        if (result == null) return;
        state = result.state;
        // If the commit fails, the new state is still kept in memory and shown, and the next
        // successful save writes it.
        if (!repository.save(state)) {
            Toast.makeText(getActivity(), "存档没有写入", Toast.LENGTH_SHORT).show();
        }
        render();
    }

    private void render() {
        boolean ascended = state.isAscended();
        view.findViewById(R.id.ll_xiuxian_main).setVisibility(ascended ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_xiuxian_ascended).setVisibility(ascended ? View.VISIBLE : View.GONE);
        if (ascended) {
            // Years of cultivation equal turn / 12, since ageYears adds START_AGE_YEARS; e.g. turn
            // 30 gives 2.
            int years = XiuxianRules.ageYears(state) - XiuxianRules.START_AGE_YEARS;
            ((TextView) view.findViewById(R.id.tv_xiuxian_ascended_desc)).setText(
                    "入道 " + years + " 年，历经九境，终成大道。\n红尘旧事，从此只是云下一点灯火。");
            return;
        }

        ((TextView) view.findViewById(R.id.tv_xiuxian_stage)).setText(XiuxianRules.describe(state));
        long requirement = XiuxianRules.requirement(state.getStageIndex());
        ((TextView) view.findViewById(R.id.tv_xiuxian_stats)).setText(
                "修为 " + state.getCultivation() + " / " + requirement
                        + "    道心 " + state.getDaoxin()
                        + "\n入道 " + (XiuxianRules.ageYears(state) - XiuxianRules.START_AGE_YEARS)
                        + " 年（现年 " + XiuxianRules.ageYears(state) + " 岁）");

        ProgressBar bar = view.findViewById(R.id.pb_xiuxian_cultivation);
        // Progress is in thousandths of the stage requirement and clamped at 1000, because
        // cultivation can exceed the requirement; e.g. 170 of 340 gives 500. The requirement is
        // never zero, since the smallest table entry is 100.
        bar.setProgress((int) Math.min(1000, state.getCultivation() * 1000L / requirement));

        Button btBreak = view.findViewById(R.id.bt_xiuxian_breakthrough);
        if (XiuxianRules.canAttemptTribulation(state)) {
            btBreak.setVisibility(View.VISIBLE);
            int chance = XiuxianRules.tribulationChancePermille(state) / 10;
            btBreak.setText("引动天劫 · 渡劫（约" + chance + "%把握）");
        } else if (XiuxianRules.canBreakthrough(state)) {
            btBreak.setVisibility(View.VISIBLE);
            int chance = XiuxianRules.breakthroughChancePermille(state) / 10;
            btBreak.setText("冲击「" + XiuxianRules.stageName(state.getStageIndex() + 1)
                    + "」（约" + chance + "%把握）");
        } else {
            btBreak.setVisibility(View.GONE);
        }

        // getLog returns a copy; walking it from the end lists the newest entry first.
        StringBuilder logText = new StringBuilder();
        List<String> entries = state.getLog();
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (logText.length() > 0) logText.append("\n");
            logText.append("· ").append(entries.get(i));
        }
        ((TextView) view.findViewById(R.id.tv_xiuxian_log)).setText(logText.toString());
    }

    private void trackEnter() {
        // Skipped while detached, since the analytics call needs a Context.
        if (getContext() == null) return;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("stage", XiuxianRules.stageName(state.getStageIndex()));
        payload.put("ascended", state.isAscended());
        AnalyticsClient.track(getContext(), "xiuxian_enter", "xiuxian_mode", payload);
    }

    private void trackBreakthrough(String beforeName, boolean success) {
        if (getContext() == null) return;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("fromStage", beforeName);
        payload.put("toStage", XiuxianRules.stageName(state.getStageIndex()));
        payload.put("success", success);
        payload.put("fails", state.getBreakthroughFails());
        AnalyticsClient.track(getContext(), "xiuxian_breakthrough", "xiuxian_mode", payload);
    }

    private void trackTribulation(boolean success) {
        if (getContext() == null) return;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("success", success);
        payload.put("fails", state.getTribulationFails());
        AnalyticsClient.track(getContext(), "xiuxian_tribulation", "xiuxian_mode", payload);
    }

    private long newSeed() {
        // XOR mixes wall-clock millis with nanoTime, so two games started in the same millisecond
        // still get different seeds.
        return System.currentTimeMillis() ^ System.nanoTime();
    }
}
