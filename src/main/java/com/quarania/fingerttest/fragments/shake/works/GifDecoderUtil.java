/*
 * Declares a public class with no fields or methods.
 */
package com.quarania.fingerttest.fragments.shake.works;

public class GifDecoderUtil {

}
