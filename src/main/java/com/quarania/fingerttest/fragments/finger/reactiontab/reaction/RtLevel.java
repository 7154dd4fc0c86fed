/*
 * Declares an empty public class with no fields or methods.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

public class RtLevel {
}
