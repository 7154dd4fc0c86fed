/*
 * Parses strings to numbers and falls back to a sentinel on failure: 0.0 for doubles and -1 for
 * ints, with the exception printed and not rethrown.
 */
package com.quarania.fingerttest.fragments.textemotion.utils;

public class NumberUtil {

	public static Double getDoubleValue(String num) {
		Double doublenum = 0.0;
		try {
			doublenum = Double.valueOf(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doublenum;
	}

	public static Integer getIntValue(String num) {
		Integer intnum = -1;
		try {
			intnum = Integer.valueOf(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intnum;
	}
}
