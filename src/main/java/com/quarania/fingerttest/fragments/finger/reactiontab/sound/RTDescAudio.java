/*
 * Displays the audio reaction-test description, held entirely in layout_rt_desc_audio. The view is
 * inflated once and cached; later calls detach it from any old parent and return the same
 * instance. doMainLogic is called here only on first inflation and does nothing.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class RTDescAudio extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.layout_rt_desc_audio, container,false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                // 从父布局中移除
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    public void doMainLogic() {

    }
}
