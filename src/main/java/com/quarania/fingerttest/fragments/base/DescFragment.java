/*
 * Shows a text passed in the fragment arguments under "desc"; the layout is inflated on the first
 * onCreateView and the same view is returned afterwards.
 */
package com.quarania.fingerttest.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class DescFragment extends BaseFragment {
    private View view;
    private TextView tv_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_desc, container, false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }
    /**
     * Runs once after the first inflation; the fragment must have been created with arguments,
     * because getArguments() returning null would throw here.
     */
    public void doMainLogic(){
        tv_desc = (TextView)view.findViewById(R.id.tv_desc);
        String desc = getArguments().getString("desc");

        tv_desc.setText(desc);
    }
}
