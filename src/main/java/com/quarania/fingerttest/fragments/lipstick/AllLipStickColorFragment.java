/*
 * Shows every lipstick brand group in one vertical list, with one extra entry at the end, sized
 * from the screen width. The view is inflated once and cached, so doMainLogic runs only on the
 * first onCreateView. doMainLogic loads an asset font and the saved reached level, then gives both
 * to the adapter along with the computed sizes.
 */
package com.quarania.fingerttest.fragments.lipstick;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.adapter.AllLipStickAdapter;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AllLipStickColorFragment extends BaseFragment {

    private View view;
    private RecyclerView rv_main;
    private int currentLipStickReachedLevel = 0;
    private Typeface typeface;

    AllLipStickAdapter lickStickAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused view is first detached from its old
        // container; removeAllViews clears every child of that container, not only this view.
        if (view == null) {
            view = getLayoutInflater().inflate(
                    R.layout.fragment_all_lipstickcolor, container, false);
           doMainLogic() ;
        } else {
            if (view.getParent() != null)
                (( ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    private void  doMainLogic(){
        typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/gkai00mp.ttf");
        currentLipStickReachedLevel = SharedPreferenceUtil.getLipStickColorReachedLevel(getActivity());


        List< MultiItemEntity> listStickBeans =  new ArrayList<>() ;

        // The shared static brand groups come first and a ShiJingItem (item type 1) is added last,
        // so the extra entry always ends the list.
        listStickBeans.addAll(LipStickUtil.listStickParentBeans);
        listStickBeans.add(new ShiJingItem());
        lickStickAdapter = new AllLipStickAdapter(listStickBeans);


        rv_main = (RecyclerView) view.findViewById(R.id.rv_main);

        WrapContentLinearLayoutManager gridLayoutManager = new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false);
        int width = getActivity().getWindow()
                .getWindowManager()
                .getDefaultDisplay()
                .getWidth();
        int with2show = width/5;
        DipUtil.px2dip(getActivity(),with2show);
        // Example: a 1080 px wide screen gives with2show = 216; if dip2px(50) returns 150,
        // pagerHeitght = (216 - 150) / 2 = 33. A screen where a fifth of the width is below that
        // offset gives a negative height.
        int pagerHeitght = (with2show- DipUtil.dip2px(getActivity(),50.0F))/2;
        lickStickAdapter.setWidth(with2show,pagerHeitght,currentLipStickReachedLevel,getActivity(),typeface);
        rv_main.setLayoutManager(gridLayoutManager);
        rv_main.setAdapter(lickStickAdapter);
    }

}
