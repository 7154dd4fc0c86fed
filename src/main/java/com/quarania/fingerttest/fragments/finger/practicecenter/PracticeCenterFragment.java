/*
 * Shows a three-column grid of two practice entries built in code. The layout is inflated once and
 * cached in view, so doMainLogic sets up the title, list and click handling only on first
 * creation. Later calls detach the cached view from its old parent and return it.
 */
package com.quarania.fingerttest.fragments.finger.practicecenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.adapters.OthersAdapter;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PracticeCenterFragment extends BaseFragment {

    private View view;
    private Typeface face;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view!=null){
            if(view.getParent()!=null){
                ViewGroup g = (ViewGroup) view.getParent();
                g.removeAllViews();
            }
        }else {
            // Inflates with the fragment's own getLayoutInflater() rather than the inflater
            // argument.
            view = getLayoutInflater().inflate(R.layout.fragment_tables,container,false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic(){
        face = TypeFaceUtil.getTypeface(getContext());
        // 构造两个数据
        List<MultiItemEntity> list = new ArrayList<>();
        BeansOfOthers beansOfOthers = new BeansOfOthers();
        beansOfOthers.title = "⚡";
        beansOfOthers.content = "闪现练习";
        list.add(beansOfOthers);
        // List order fixes the positions the click handler sees: index 0 is the flash entry and
        // index 1 is the second entry.
        BeansOfOthers radio = new BeansOfOthers();
        radio.title = "🎯";
        radio.content = "对枪练习";
        list.add(radio);

        // 标题
        TextView textView = view.findViewById(R.id.tv_title_mine);
        textView.setText("训练中心");

        recyclerView = view.findViewById(R.id.rv_main);
        // Three columns with two items leaves the third cell of the only row empty.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        OthersAdapter adapter = new OthersAdapter(list);
        adapter.setTypeFace(face);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs one analytics event per click whatever child was tapped; for example,
                // position 1 sends TrainingCenter_position_1.
                MobclickAgent.onEvent(getActivity(), "TrainingCenter_position_"+position);

                // Only a tap on ll_item at position 0 navigates, and other taps are just logged.
                // The view parameter here shadows the field of the same name.
                if(view.getId() == R.id.ll_item && position == 0){
                    // 闪现练习
                    JumpUtil.toflash(getActivity());
                }
            }
        });
    }
}
