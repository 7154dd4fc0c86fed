package com.quarania.fingerttest.fragments.textemotion.colorpicker.util;

public class ConvertUtils {

    /** A colour as #AARRGGBB. */
    public static String toColorString(int color) {
        return String.format("#%08X", color);
    }
}
