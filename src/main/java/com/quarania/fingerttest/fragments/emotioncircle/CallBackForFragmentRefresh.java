/*
 * Single callback a fragment uses to request a refresh.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public interface CallBackForFragmentRefresh {


    public void refresh();
}
