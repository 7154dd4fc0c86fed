/*
 * Forwards short toasts to ToastUtils in the summer package, so both classes show them the same
 * way.
 */
package com.quarania.fingerttest.tx.util;

import com.quarania.fingerttest.summer.utils.ToastUtils;

public class ToastUtil {

    public static void showShort(String text) {
        ToastUtils.showShort(text);
    }
}
