/*
 * Lets a screen turn user swiping of a pager off and back on.
 */
package com.quarania.fingerttest.fragments.finger;

public interface DisableViewPager {

    void disableViewPager();
    void enableViewPager();

}
