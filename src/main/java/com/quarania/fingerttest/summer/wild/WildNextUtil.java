/*
 * Maps a WildBean to a String; as written, it returns null for any input.
 */
package com.quarania.fingerttest.summer.wild;

import com.quarania.fingerttest.summer.beans.WildBean;

public class WildNextUtil {

    public static String getNext(WildBean wildBean){

        return null;
    }
}
