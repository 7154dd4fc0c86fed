/*
 * The same three row callbacks plus clickPhb, for popups with a fourth row.
 */
package com.quarania.fingerttest.fragments.finger.yule.add;

public interface AddOnClickListenerForCps {
    void clickQSZB();

    void clickSpsLevelTable();

    void clickZXG();

    void clickPhb();

}
