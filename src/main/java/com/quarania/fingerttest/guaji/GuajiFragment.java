/*
 * A BaseFragment subclass that declares no members of its own.
 */
package com.quarania.fingerttest.guaji;

import com.quarania.fingerttest.base.BaseFragment;

public class GuajiFragment extends BaseFragment {
}
