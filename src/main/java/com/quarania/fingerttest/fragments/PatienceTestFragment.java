/*
 * Inflates its layout once, caching the view and detaching it from any old parent when it is
 * reused, and on first creation reads the current name from SpForPatientUtil.
 */
package com.quarania.fingerttest.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.SpForPatientUtil;

public class PatienceTestFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = getLayoutInflater().inflate(R.layout.fragment_lipstickcolor, container, false);
            doMainLogic();
        }else {
            if(view.getParent()!=null) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // This runs only on first inflation; getcurrentBabyName must return a non-null value, or
        // the toString call throws.
        String name = SpForPatientUtil.getcurrentBabyName(getActivity()).toString();
        if (TextUtils.isEmpty(name)) {
        }
    }

}
