/*
 * RecyclerView adapter for the life log: submit copies the campaign state, loads its log entries
 * newest first and redraws the whole list. Each row shows the entry text and a time label that
 * LongCampaignRules computes from the held state and the entry's turn. A null state empties the
 * list.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeLogEntry;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CampaignLifeLogAdapter
        extends RecyclerView.Adapter<CampaignLifeLogAdapter.EntryHolder> {

    /**
     * Owned list, rebuilt on every submit and kept in display order.
     */
    private final List<CampaignLifeLogEntry> entries = new ArrayList<>();
    /**
     * Kept so that time labels are described against the same state the entries came from.
     */
    private LongCampaignState state;

    void submit(LongCampaignState nextState) {
        // Copying detaches the adapter from later changes to the caller's state between submits.
        state = nextState == null ? null : nextState.copy();
        // Cleared before refilling, so a null state leaves an empty list rather than stale rows.
        entries.clear();
        if (state != null) {
            entries.addAll(state.getLifeLog());
            // 最新的记录显示在最前面
            Collections.reverse(entries);
        }
        // Full refresh, because the whole list may change and no diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_long_campaign_life_log, parent, false);
        return new EntryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        CampaignLifeLogEntry entry = entries.get(position);
        // The label depends on both the stored state and the entry's turn, not on the entry alone.
        holder.time.setText(LongCampaignRules.describeLifeAtTurn(state, entry.getTurn()));
        holder.text.setText(entry.getText());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not repeat findViewById.
     */
    static final class EntryHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView text;

        EntryHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_life_log_time);
            text = itemView.findViewById(R.id.tv_life_log_text);
        }
    }
}
