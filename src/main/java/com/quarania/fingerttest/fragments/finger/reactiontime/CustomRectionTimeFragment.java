/*
 * Inflates its layout once and caches the view; later calls to onCreateView reuse it after
 * detaching it from any previous parent.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class CustomRectionTimeFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view must be removed from its old parent before it is returned, because a View
        // can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_todolist, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {

    }



}
