/*
 * Declares an empty fragment that adds nothing to BaseFragment.
 */
package com.quarania.fingerttest.fragments;

import com.quarania.fingerttest.base.BaseFragment;

public class StroopTest extends BaseFragment {
}
