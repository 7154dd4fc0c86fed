/*
 * Fragment that shows the fixed layout_tt_level layout, inflating it once and keeping it in view
 * so each later onCreateView hands back the same instance. doMainLogic runs only after that first
 * inflation and is empty.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

/**
 * 卡点等级标准Fragment
 */
public class TTLevelTable extends BaseFragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.layout_tt_level,container,false);
            doMainLogic();
        }else {
            // A reused view still sitting in an old parent is released by removing all of that
            // parent's children before it is returned.
            if(view.getParent()!=null){
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic(){

    }
}
