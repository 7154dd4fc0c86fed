/*
 * Fragment that shows the fixed layout_tt_desc layout. It inflates the layout only once and caches
 * it in view, so every later onCreateView returns that same instance. doMainLogic runs only on
 * that first inflation and has an empty body.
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
 * 卡点训练说明Fragment
 */
public class TTDesc extends BaseFragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.layout_tt_desc,container,false);
            doMainLogic();
        }else {
            // A cached view that is still attached is freed by clearing every child of its old
            // parent, so it can be returned again.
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
