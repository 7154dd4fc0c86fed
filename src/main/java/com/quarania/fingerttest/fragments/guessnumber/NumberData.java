/*
 * Static list of the twelve keypad items in grid order: digits 1 to 9, a "×" key with number -2,
 * the digit 0, and a blank type-1 item with number -1. It is built once when the class loads and
 * shared through the public static field.
 */
package com.quarania.fingerttest.fragments.guessnumber;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class NumberData {

    public static List<MultiItemEntity> numberBeans = new ArrayList();

    static {
        numberBeans.add(new NumberBean("", 1));
        numberBeans.add(new NumberBean("", 2));
        numberBeans.add(new NumberBean("", 3));
        numberBeans.add(new NumberBean("", 4));
        numberBeans.add(new NumberBean("", 5));
        numberBeans.add(new NumberBean("", 6));
        numberBeans.add(new NumberBean("", 7));
        numberBeans.add(new NumberBean("", 8));
        numberBeans.add(new NumberBean("", 9));
        numberBeans.add(new NumberBean("×", -2, 0));
        numberBeans.add(new NumberBean("", 0, 0));
        numberBeans.add(new NumberBean("", -1, 1));
    }


}
