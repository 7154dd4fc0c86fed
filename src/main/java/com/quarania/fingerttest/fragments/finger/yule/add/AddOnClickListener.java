/*
 * Callbacks for the three rows of a plus-button popup, one per row.
 */
package com.quarania.fingerttest.fragments.finger.yule.add;

public interface AddOnClickListener {
    void clickQSZB();

    void clickSpsLevelTable();

    void clickZXG();
}
