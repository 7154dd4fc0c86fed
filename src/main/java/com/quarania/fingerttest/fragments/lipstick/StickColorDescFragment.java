/*
 * Shows a fixed description layout, inflated once and cached in the view field.
 */
package com.quarania.fingerttest.fragments.lipstick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class StickColorDescFragment extends BaseFragment
{

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // On a repeat call the cached view is detached from its old parent and returned unchanged,
        // so doMainLogic runs only after the first inflation.
        if (view == null) {



            view = inflater.inflate(R.layout.layout_about_lip_stick_color, container, false);

            doMainLogic();
        } else {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    public void doMainLogic(){

    }
}
