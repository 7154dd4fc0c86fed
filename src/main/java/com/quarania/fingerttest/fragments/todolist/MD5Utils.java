/*
 * Hashes a byte array with MD5 into a 32-character lower-case hex string.
 */
package com.quarania.fingerttest.fragments.todolist;

import java.security.MessageDigest;

public class MD5Utils {

    /** Lower-case hex MD5 of the bytes. */
    public static String encryption(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
                // instead of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception becomes an empty string, so callers must treat "" as a failed hash.
            return "";
        }
    }
}
