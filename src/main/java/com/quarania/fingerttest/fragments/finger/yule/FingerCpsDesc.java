/*
 * Shows the static CPS description layout. The view is inflated once and cached; on later calls
 * its old parent's children are cleared so the same view can be returned again. doMainLogic is
 * empty, so the screen adds nothing beyond the layout.
 */
package com.quarania.fingerttest.fragments.finger.yule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class FingerCpsDesc extends BaseFragment{

    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.layout_cps_desc, container, false);
            doMainLogic();
        }else{
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeAllViews();;
            }
        }
        return view;
    }

    public  void doMainLogic(){

    }
}
