/*
 * Activity subclass of BaseActivity that adds no members of its own.
 */
package com.quarania.fingerttest.venice;

import com.quarania.fingerttest.base.BaseActivity;

public class DefendVenice extends BaseActivity {
}
