/*
 * Base fragment for the emotion screens, adding a refresh-callback field plus setter and refresh
 * hooks whose bodies do nothing here.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import com.quarania.fingerttest.base.BaseFragment;

public class BaseFragmentOfEmotion extends BaseFragment {

    public CallBackForFragmentRefresh fragmentRefresh;

    public void setCallBacck(CallBackForFragmentRefresh fragmentRefresh) {
    }


    public void doRefresh() {

    }
}
