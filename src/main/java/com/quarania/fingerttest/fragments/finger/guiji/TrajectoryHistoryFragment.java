/*
 * Lists saved trajectory records and opens a record's detail screen when it is tapped. A full-size
 * RecyclerView is built in code only once; the argument ARG_TOUCH_POINT_HISTORY chooses which
 * history list TrajectoryStorageUtil returns, and an adapter shows that list.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.summer.utils.JumpUtil;

import java.util.List;

public class TrajectoryHistoryFragment extends BaseFragment {
    public static final String ARG_TOUCH_POINT_HISTORY = "touchPointHistory";

    private View view;

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the cached view is detached from its old parent first, because a view that
        // still has a parent cannot be attached again.
        if (view == null) {
            recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            recyclerView.setBackgroundColor(0xFFF5F5F5);
            recyclerView.setPadding(0,30,0,30);
            // Items can scroll through the 30px top and bottom padding instead of being clipped at
            // it.
            recyclerView.setClipToPadding(false);

            view = recyclerView;

            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The argument is missing or false for the ordinary trajectory history.
        boolean isTouchPointHistory = getArguments() != null && getArguments().getBoolean(ARG_TOUCH_POINT_HISTORY, false);
        List<TrajectoryRecordBean> dataList = TrajectoryStorageUtil.getHistoryList(getActivity(), isTouchPointHistory);
        AdapterForTrajectoryHistory adapter = new AdapterForTrajectoryHistory(dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((_adapter, _view, position) -> {
            // The adapter was built from this same list, so the clicked position indexes it
            // directly.
            TrajectoryRecordBean bean = dataList.get(position);
            JumpUtil.toGuijiHistoryDetail(getActivity(), bean);
        });

    }

}
