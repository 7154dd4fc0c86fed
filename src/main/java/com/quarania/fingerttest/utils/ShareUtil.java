/*
 * Declares an empty ShareUtil class with no fields or methods.
 */
package com.quarania.fingerttest.utils;

public class ShareUtil {
}
