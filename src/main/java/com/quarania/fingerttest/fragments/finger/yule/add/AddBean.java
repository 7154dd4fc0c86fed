/*
 * Holds a public, mutable title and description pair for one menu entry.
 */
package com.quarania.fingerttest.fragments.finger.yule.add;

public class AddBean {
    public String title;
    public String desc;

    public AddBean(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
