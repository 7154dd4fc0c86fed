/*
 * Shows the about-life layout, inflating it once and reusing that view on later onCreateView
 * calls; the empty doMainLogic runs only after the first inflation.
 */
package com.quarania.fingerttest.fragments.lifeevolution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class AboutLife extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_about_life, container, false);
            doMainLogic();
        } else {
            // A view can have only one parent, so the old parent is emptied before reuse.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!=null){
                parent.removeAllViews();
            }
        }

        return view;
    }

    public void doMainLogic() {

    }
}
