package com.quarania.fingerttest.utils;

import java.text.DecimalFormat;

/**
 * Numbers for display: formatNubmer keeps at most two decimals, formatNubmer3 three,
 * formatNubmer5 pads to five digits.
 */
public class NumberFormatUtil {

    public static String formatNubmer(double number) {
        return new DecimalFormat("0.##").format(number);
    }

    public static String formatNubmer(float number) {
        return formatNubmer((double) number);
    }

    public static String formatNubmer(long number) {
        return formatNubmer((double) number);
    }

    public static String formatNubmer3(double number) {
        return new DecimalFormat("0.###").format(number);
    }

    public static String formatNubmer5(int number) {
        return new DecimalFormat("00000").format(number);
    }
}
