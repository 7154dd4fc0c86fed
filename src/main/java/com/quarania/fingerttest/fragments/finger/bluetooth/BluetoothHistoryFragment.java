/*
 * Shows saved performance records in a vertical list, one row per record. It reads them once
 * through SpUtilForBluetooth.getAllPerformance when the fragment's view is first inflated. Each
 * row shows time and mode, the winner text and both sides' click counts and CPS.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class BluetoothHistoryFragment extends BaseFragment {

    /**
     * The view is cached across onCreateView calls so the same inflated layout is reused.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupHistory runs only on first inflation, so records saved later do not appear while
        // this view instance is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_history_performance, container, false);
            setupHistory();
        } else {
            // A view may have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void setupHistory() {
        RecyclerView rv = view.findViewById(R.id.rv_main);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        List<SpUtilForBluetooth.BluetoothPerformanceBean> list = SpUtilForBluetooth.getAllPerformance(getActivity());
        BluetoothHistoryAdapter adapter = new BluetoothHistoryAdapter(list);
        rv.setAdapter(adapter);
    }

    private static class BluetoothHistoryAdapter extends BaseQuickAdapter<SpUtilForBluetooth.BluetoothPerformanceBean, BaseViewHolder> {
        BluetoothHistoryAdapter(List<SpUtilForBluetooth.BluetoothPerformanceBean> list) {
            super(R.layout.item_dual_history, list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SpUtilForBluetooth.BluetoothPerformanceBean item) {
            holder.setText(R.id.tv_time_mode, item.time + " | " + item.modelDesc);

            TextView tvWinner = holder.getView(R.id.tv_winner);
            tvWinner.setText(item.winner);
            // Rows whose winner reads "作弊判负" get a different text colour from all other rows.
            tvWinner.setTextColor("作弊判负".equals(item.winner) ? 0xFFFF5252 : 0xFF333333);

            holder.setText(R.id.tv_red_stats, "我方: " + item.myClicks + "次\n(CPS: " + item.myCps + ")");
            holder.setText(R.id.tv_blue_stats, "对手: " + item.oppClicks + "次\n(CPS: " + item.oppCps + ")");
        }
    }
}
