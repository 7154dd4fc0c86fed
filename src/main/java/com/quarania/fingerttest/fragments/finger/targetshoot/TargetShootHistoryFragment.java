/*
 * Lists saved target-shoot rounds, newest first, in a RecyclerView, or shows an empty-state text
 * when none exist. setupHistory runs only when the view is first inflated, so records load once
 * per fragment instance. The adapter derives each row's rank label and color from the stored APM
 * through TargetApmRank and formats the time, APM and details.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 靶击测试历史记录：最近 50 条，最新的在上(SharedPreferences JSON)。
 */
public class TargetShootHistoryFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_target_shoot_history, container, false);
            setupHistory();
        } else {
            // Detaches the reused view from its old parent, removing only this view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    private void setupHistory() {
        // load never returns null; a null context or unreadable data gives an empty list.
        List<TargetShootRecord> list = TargetShootHistoryUtil.load(getActivity());
        TextView tvEmpty = view.findViewById(R.id.tsh_empty);
        RecyclerView rv = view.findViewById(R.id.tsh_recycler);
        // When empty, the list stays hidden and no adapter is attached.
        if (list.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            return;
        }
        rv.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(new Adapter(list));
    }

    private static class Adapter extends RecyclerView.Adapter<Holder> {
        private final List<TargetShootRecord> data;
        /**
         * One formatter, shared by all binds of this adapter.
         */
        private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        Adapter(List<TargetShootRecord> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_target_shoot_history, parent, false);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TargetShootRecord r = data.get(position);
            // The rank is not stored; it is derived from the saved APM on every bind.
            int level = TargetApmRank.levelOf(r.apm);
            holder.rank.setText(TargetApmRank.labelOf(level));
            holder.rank.setTextColor(TargetApmRank.colorOf(level));
            // Rounds to the nearest whole number, e.g. 89.6 → 90.
            holder.apm.setText(String.valueOf(Math.round(r.apm)));
            holder.time.setText(sdf.format(new Date(r.testTime)));
            holder.detail.setText(String.format(Locale.getDefault(),
                    "%d秒 · 命中 %d/%d · 命中率 %.0f%% · 偏差 %.1fmm",
                    r.seconds, r.hits, r.attempts, r.hitRate(), r.avgDevMm));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView apm;
        final TextView time;
        final TextView detail;

        Holder(@NonNull View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tsh_rank);
            apm = itemView.findViewById(R.id.tsh_apm);
            time = itemView.findViewById(R.id.tsh_time);
            detail = itemView.findViewById(R.id.tsh_detail);
        }
    }
}
