/*
 * Shows a static level table from layout_sh_level. The view is inflated once, cached in a field
 * and returned again on later onCreateView calls.
 */
package com.quarania.fingerttest.fragments.finger.wenkong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class SHLevelTable extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_sh_level, container, false);
            doMainLogic();
        } else {
            // The cached view is detached from its old container first, because a view that
            // already has a parent cannot be added to another one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    public void doMainLogic() {

    }
}
