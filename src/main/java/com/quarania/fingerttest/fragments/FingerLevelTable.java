/*
 * Fragment that inflates layout_finger_level on the first onCreateView and returns that same
 * cached view on every later call. doMainLogic runs only after the first inflation and currently
 * does nothing.
 */
package com.quarania.fingerttest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class FingerLevelTable extends BaseFragment {
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_finger_level, container, false);
            doMainLogic();
        } else {
            // On a repeat call the cached view may still sit in its old parent, and Android
            // refuses to add a view that already has one, so that parent is emptied first.
            if (view.getParent() != null) {
                ViewGroup vg = (ViewGroup) (view.getParent());
                vg.removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {

    }

}
