/*
 * Holds a single typeface name in a public field.
 */
package com.quarania.fingerttest.fragments.textemotion.beans;

public class TypeFaceBean {
    /**
     * 字体的名字
     */
    public String typeFaceName;
}
