/*
 * Reads both unlock flags on each onCreateView. When neither mode is unlocked it returns an empty
 * placeholder and posts a switch to classic mode that records no pick event and adds no back-stack
 * entry. Otherwise it inflates and caches the chooser, and a card tap records a pick event,
 * replaces this fragment in the parent's container with a new mode fragment and pushes the change
 * onto the back stack.
 */
package com.quarania.fingerttest.fragments.startfromscratch.modeselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.StartFromScratchFragment;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui.LifeModeFragment;
import com.quarania.fingerttest.fragments.startfromscratch.xiuxian.XiuxianFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "白手起家"模式选择页。
 * <p>
 * 显示经典/人生/修仙三张卡片，人生与修仙卡片仅在对应模式解锁后可见。
 * 若两者都未解锁，则跳过本页直接进入经典模式（{@link StartFromScratchFragment}）。<br>
 * 选中的模式替换进父级的 {@code fl_main} 容器，并入回退栈；按返回键回到模式选择页。
 */
public class StartFromScratchModeSelectFragment extends BaseFragment {

    /**
     * Cached so returning from a mode via the back stack reuses the chooser layout instead of
     * inflating it again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 特例：只有经典一种可见模式（无人生、无修仙）时，跳过本页直接进入经典模式
        if (!lifeVisible() && !xiuxianVisible()) {
            // post defers the replace until after onCreateView has returned and the placeholder is
            // attached.
            View placeholder = new View(requireContext());
            placeholder.post(this::enterClassicDirectly);
            return placeholder;
        }
        // bind runs only on first inflation, so card visibility reflects the unlock flags as they
        // were then.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_start_from_scratch_mode_select, container, false);
            bind();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private boolean lifeVisible() {
        return LifeModeUnlockStore.isUnlocked(requireContext());
    }

    private boolean xiuxianVisible() {
        return LifeModeUnlockStore.isXiuxianUnlocked(requireContext());
    }

    private void bind() {
        // Back here closes the whole activity rather than popping a fragment.
        view.findViewById(R.id.iv_mode_select_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.card_classic_mode)
                .setOnClickListener(v -> enterMode(new StartFromScratchFragment(), "classic", true));
        View lifeCard = view.findViewById(R.id.card_life_mode);
        lifeCard.setVisibility(lifeVisible() ? View.VISIBLE : View.GONE);
        // The listener is attached even when the card is GONE; a gone view receives no clicks.
        lifeCard.setOnClickListener(v -> enterMode(new LifeModeFragment(), "life", true));
        View xiuxianCard = view.findViewById(R.id.card_xiuxian_mode);
        xiuxianCard.setVisibility(xiuxianVisible() ? View.VISIBLE : View.GONE);
        xiuxianCard.setOnClickListener(v -> enterMode(new XiuxianFragment(), "xiuxian", true));
    }

    private void enterClassicDirectly() {
        // The posted call may run after the fragment was removed or the activity began closing, in
        // which case the switch is skipped.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // No pick event and no back-stack entry, so back from classic mode does not land on the
        // empty placeholder.
        enterMode(new StartFromScratchFragment(), "classic", false);
    }

    private void enterMode(Fragment target, String mode, boolean recordPick) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (recordPick) {
            trackPick(mode);
        }
        // The parent manager is the one hosting this fragment, so the replace swaps this chooser
        // out of fl_main.
        FragmentTransaction tx = getParentFragmentManager().beginTransaction()
                .replace(R.id.fl_main, target);
        if (recordPick) {
            // 并入回退栈，返回键回到模式选择页
            tx.addToBackStack(null);
        }
        tx.commit();
    }

    /**
     * Sends the chosen mode name as the single event parameter.
     */
    private void trackPick(String mode) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("mode", mode);
        AnalyticsClient.track(requireContext(), "mode_chooser_pick", "life_mode", params);
    }
}
