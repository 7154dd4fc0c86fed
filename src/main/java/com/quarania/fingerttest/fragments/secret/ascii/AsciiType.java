/*
 * Two item kinds, info and image; AsciiBean defaults to info.
 */
package com.quarania.fingerttest.fragments.secret.ascii;

public enum AsciiType {
    info, image
}
