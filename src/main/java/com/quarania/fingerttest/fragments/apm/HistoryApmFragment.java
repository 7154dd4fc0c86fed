/*
 * Shows the stored APM results from SpForApm in a list, lets the user wipe them after a
 * confirmation dialog, and starts a share when a child view of a row is tapped. onCreateView
 * inflates the layout only once and keeps it in a field, so doMainLogic wires the views, adapter
 * and listeners only on the first call. performanceBeanList and currentPosition are shared state:
 * the tap handler sets the position, and generateTitle and generateDesc read the entry at that
 * index to build the share text.
 */
package com.quarania.fingerttest.fragments.apm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryApmFragment extends BaseFragment {



    private View view;
    private Button btn_reset;
    private ImageView iv_back_all;
    private RecyclerView rv_main;
    List<MultiItemEntity> performanceBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the cached view is reused, so it is detached from its old parent
        // first, because a view can have only one parent; note that removeAllViews empties that
        // whole parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_apm, container, false);

            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        btn_reset = view.findViewById(R.id.btn_reset);
        iv_back_all = view.findViewById(R.id.iv_back_all);

        // The back icon closes the hosting activity rather than popping this fragment.
        iv_back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rv_main = view.findViewById(R.id.rv_main);
        final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_main.setLayoutManager(linearLayoutManager);
        // The list is read once here, and the generate methods index into this same list.
        performanceBeanList = SpForApm.getHistoryApmArray(getActivity());
        final AdapterForHistoryApm adapterForHistoryApm = new AdapterForHistoryApm(performanceBeanList);
        adapterForHistoryApm.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapterForHistoryApm);

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("将会删除历史记录");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the wipe, a fresh read yields an empty list (the key now holds
                        // "[]"), and a new adapter over it replaces the old one. This new adapter
                        // gets no item child click listener, and performanceBeanList still holds
                        // the entries read in doMainLogic.
                        SpForApm.clearHistory(getActivity());
                        List<MultiItemEntity> arr = SpForApm.getHistoryApmArray(getActivity());
                        AdapterForHistoryApm adapterForHistoryApm1 = new AdapterForHistoryApm(arr);
                        adapterForHistoryApm1.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
                        rv_main.setAdapter(adapterForHistoryApm1);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        adapterForHistoryApm.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row index is stored before doShowShareWithAd, and generateTitle and
                // generateDesc read it.
                currentPosition = position;
                doShowShareWithAd("");
            }
        });
    }

    /**
     * Index into performanceBeanList of the last tapped row; it starts at 0.
     */
    public int currentPosition = 0;
    @Override
    public String generateTitle() {
        // Casts the entry to HistoryApmBean, e.g. apm 180 gives "我的APM达到了180/m". On an empty list,
        // get(0) throws IndexOutOfBoundsException.
        return "我的APM达到了" + ( (HistoryApmBean) performanceBeanList.get(currentPosition)).apm + "/m";
    }

    @Override
    public String generateDesc() {
        return "我的APM达到了" + ( (HistoryApmBean) performanceBeanList.get(currentPosition)).apm + "/m";
    }
}
