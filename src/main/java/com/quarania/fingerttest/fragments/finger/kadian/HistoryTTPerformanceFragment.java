/*
 * Shows the stored timing-test performance history as a vertical list. On first creation it
 * inflates the layout and loads the saved records once from SpUtilForWork. It passes them to
 * AdapterForTTPerformanceHistory along with the app typeface, and later creations reuse the same
 * view and data.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class HistoryTTPerformanceFragment extends BaseFragment {

    private RecyclerView rv_main;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. If it is still attached to an old
        // parent, all of that parent's children are removed so the view can be added again without
        // an already-has-parent error.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeAllViews();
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
        List<MultiItemEntity> performance_tt = SpUtilForWork.getPerformance_TT(getActivity());
        AdapterForTTPerformanceHistory adapterForTTPerformanceHistory = new AdapterForTTPerformanceHistory(performance_tt);
        Typeface typeface = TypeFaceUtil.getTypeface(getActivity());
        adapterForTTPerformanceHistory.setTypeface(typeface);
        rv_main.setAdapter(adapterForTTPerformanceHistory);
    }
}
