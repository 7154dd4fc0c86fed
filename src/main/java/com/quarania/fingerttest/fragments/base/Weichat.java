/*
 * Shows the layout_juanzeng_weixin layout with no behavior of its own. The view is inflated on the
 * first onCreateView, then reused, and detached from its old parent before it is returned again.
 */
package com.quarania.fingerttest.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class Weichat extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_juanzeng_weixin, container, false);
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
     * Called only once, right after the first inflation, when the view field has already been set;
     * it does nothing for now.
     */
    public void doMainLogic(){

    }
}
