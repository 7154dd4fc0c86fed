/*
 * Declares an empty class with no fields or methods.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

public class Thought {
}
