/*
 * Inflates the layout_calc_power layout once and returns the same cached view on later
 * onCreateView calls; doMainLogic runs only on that first inflation and has an empty body.
 */
package com.quarania.fingerttest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class AdFragment extends BaseFragment{

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_calc_power, container, false);
            doMainLogic();
        }else {
            // On reuse, every child of the old parent is removed, which includes the cached view,
            // so it can be attached again.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {

    }
}
