/*
 * Returns a fixed task description only while the stored current task is 0; any other value gives
 * an empty string.
 */
package com.quarania.fingerttest.summer.data;

import com.quarania.fingerttest.summer.utils.SputilForSummer;

public class DataProvider {

    public static String getCurrentTaskDesc() {
        if (SputilForSummer.getCurrenTask() != 0) {
            return "";
        }
        return "找村里的老者聊天";
    }
}
