/*
 * Formats numbers to exactly two decimals with one shared DecimalFormat, so 3.1 becomes "3.10".
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import java.text.DecimalFormat;

public class DecimalFormatTool {
    public static DecimalFormat format = new DecimalFormat("0.00");

    public static String format2dot(double count) {
        return format.format(count);
    }
}
