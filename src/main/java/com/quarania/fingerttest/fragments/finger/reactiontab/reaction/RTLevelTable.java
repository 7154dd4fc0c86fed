/*
 * Inflates the layout_rt_level screen once and caches it for later calls.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class RTLevelTable extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_rt_level, container, false);
            doMainLogic();
        } else {
            // The cached view is detached from its previous container, because a view can have
            // only one parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {


    }
}
