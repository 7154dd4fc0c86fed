/*
 * Declares a BaseFragment subclass that adds no members of its own.
 */
package com.quarania.fingerttest.fragments;

import com.quarania.fingerttest.base.BaseFragment;

public class ColorTestFragment extends BaseFragment {
}
