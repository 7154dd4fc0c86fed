/*
 * Shows the stored SH performance records as a vertical list. onCreateView inflates the layout
 * once and keeps it in a field; later calls return the same view, and only the first call builds
 * the list. doMainLogic reads the records from SpUtilForWork, wraps them in the shared history
 * adapter with the app typeface set, and attaches that adapter to the RecyclerView.
 */
package com.quarania.fingerttest.fragments.finger.wenkong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.kadian.AdapterForTTPerformanceHistory;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class HistorySHPerformanceFragment extends BaseFragment {
    private View view;
    private RecyclerView rv_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view that is still attached to its previous container must be detached first,
        // because Android throws when a view that already has a parent is added to another
        // container.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_main.setLayoutManager(manager);
        List<MultiItemEntity> tt_performance = SpUtilForWork.getPerformance_SH(getActivity());
        AdapterForTTPerformanceHistory adapterForTTPerformanceHistory = new AdapterForTTPerformanceHistory(tt_performance);
        adapterForTTPerformanceHistory.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapterForTTPerformanceHistory);
    }
}
