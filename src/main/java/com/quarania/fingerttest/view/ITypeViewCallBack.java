/*
 * TyperView calls typeFinished once, after the last character of its text appears.
 */
package com.quarania.fingerttest.view;

public interface ITypeViewCallBack {
    public void typeFinished();
}
