/*
 * Declares an empty class; it has no fields or methods.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

public class AllFarmLandViewPagerFragment {
}
