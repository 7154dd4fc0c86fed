/*
 * getStruct always returns null, so every caller must handle a null list.
 */
package com.quarania.fingerttest.venice;

import java.util.List;

public class StructUtil {

    public static List<String> getStruct() {
        return null;
    }
}
