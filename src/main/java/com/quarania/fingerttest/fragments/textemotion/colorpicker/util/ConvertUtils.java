package com.quarania.fingerttest.fragments.textemotion.colorpicker.util;

public class ConvertUtils {

    /** A colour as AARRGGBB hex digits, without prefix (callers add "#" or "0x"). */
    public static String toColorString(int color) {
        return String.format("%08X", color);
    }
}
