/*
 * Lists the save slots of the enclosing LifeModeFragment, with one row for each summary string it
 * returns, and hands the tapped slot back to it. Rows are built once in onCreateView. Without a
 * LifeModeFragment parent, no rows are added.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.List;

public class LifeSlotSelectFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_slot_select, container, false);
        bindSlots(view);
        return view;
    }

    private void bindSlots(View view) {
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        LinearLayout container = view.findViewById(R.id.ll_life_slots);
        // Clears any existing children first, so the list holds exactly one row per summary.
        container.removeAllViews();
        List<String> summaries = parent.getSlotSummaries();
        for (int i = 0; i < summaries.size(); i++) {
            // Slots are numbered from 1: index 0 becomes slot 1, which is used both in the row
            // title and in the call to openLifeSlot.
            final int slot = i + 1;
            View item = getLayoutInflater().inflate(R.layout.item_long_campaign_plan, container, false);
            ((TextView) item.findViewById(R.id.tv_long_campaign_plan_name)).setText("存档 " + slot);
            ((TextView) item.findViewById(R.id.tv_long_campaign_plan_detail)).setText(summaries.get(i));
            item.setOnClickListener(v -> {
                LifeModeFragment lifeMode = parent();
                if (lifeMode != null) {
                    // Disables the tapped row before opening it, so a quick second tap on the same
                    // row does not open the slot twice. The other rows stay enabled.
                    v.setEnabled(false);
                    lifeMode.openLifeSlot(slot);
                }
            });
            container.addView(item);
        }
    }

    private LifeModeFragment parent() {
        if (getParentFragment() instanceof LifeModeFragment) {
            return (LifeModeFragment) getParentFragment();
        }
        return null;
    }
}
