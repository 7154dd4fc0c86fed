/*
 * Lists the milestone entries reached in the egg challenge: it reads the remaining count from
 * preferences, passes the hits made (10000 minus it) to WillingPowTextUtil.getDatas, and shows the
 * result in a vertical RecyclerView through EggHistoryAdapter. The list is built only on first
 * inflation, so a cached view keeps the entries from that time.
 */
package com.quarania.fingerttest.fragments.willingpower;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.adapters.EggHistoryAdapter;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.utils.WillingPowTextUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class WillingPowerHistoryFragment extends BaseFragment {
    private View         view;
    private RecyclerView recyclerView;
/**
 * The default is replaced by the stored count before use.
 */
private int hitLeft = 10000;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_egg_history, container, false);
            doMainLogic();
        } else {
            // A cached view is detached from its old parent by clearing that parent, and the list
            // is not reloaded.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        recyclerView = (RecyclerView) view.findViewById(R.id.ll_main);
        hitLeft = SharedPreferenceUtil.getLeftEggCount(getActivity());
        // E.g. a stored count of 9000 requests entries for 1000 hits.
        List<MultiItemEntity> datas = WillingPowTextUtil.getDatas(10000 - hitLeft);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new EggHistoryAdapter(datas));

    }
}
