/*
 * Shows a static description layout that is inflated once and reused on later view creations.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class RTDescTaiShou extends BaseFragment {

    private View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and caches the layout. Later calls detach the cached view from
        // its previous parent so it can be returned to a new container, which clears all of that
        // parent's children.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_rt_desc_taishou, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }


    public void doMainLogic() {

    }
}
