package com.quarania.fingerttest.fragments.finger.jingji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

/**
 * Static introduction of the competitive mode and its anti-cheat checks, the counterpart of
 * yule.FingerCpsDesc. The layout is inflated once and the same view is reused.
 */
public class JingjiCpsDesc extends BaseFragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_jingji_desc, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {

    }
}
