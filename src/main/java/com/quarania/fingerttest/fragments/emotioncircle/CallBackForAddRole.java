/*
 * Single callback fired when a role should be added.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public interface CallBackForAddRole {

    public void addRole();
}
