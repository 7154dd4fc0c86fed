package com.quarania.fingerttest;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): Robolectric's legacy ShadowTabHost keeps tabs in a list
 * and never adds their indicator views, so TabActivity's tab bar would stay empty. These empty
 * shadows take its place and let Android's own TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
