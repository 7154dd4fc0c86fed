/*
 * Shows the saved performance history as a vertical list. The root view is inflated once and kept
 * in a field. Later onCreateView calls detach that same view from its old parent and return it, so
 * the adapter is built and the records are loaded from SpUtilForWork only on first creation.
 * Tapping a row opens the detail screen for that record through JumpUtil.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.work.PerformanceBean;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class HistoryPerformanceFragment extends BaseFragment {
    private View view;

    private RecyclerView rv_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its old parent
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // The cached view must have no parent before it is returned, or adding it to the
                // new container throws; all children of the old parent are cleared to achieve
                // that.
                parent.removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_main.setLayoutManager(linearLayoutManager);
        // A raw List is passed to an adapter that takes List<MultiItemEntity>. The click handler
        // later indexes this list by adapter position, so it relies on the list order matching the
        // rows shown.
        List performanceBeanList = SpUtilForWork.getPerformance(getActivity());
        AdapterForPerformanceHistory adapterForPerformanceHistory = new AdapterForPerformanceHistory(performanceBeanList);
        adapterForPerformanceHistory.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        adapterForPerformanceHistory.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts only when the clicked view has the detail container id, and then passes the
                // record at that position to the detail screen.
                if (view.getId() == R.id.ll_detail_performance) {
                    JumpUtil.toBsqjDetail(getActivity(), (PerformanceBean) performanceBeanList.get(position));
                }
            }
        });
        rv_main.setAdapter(adapterForPerformanceHistory);
    }
}
