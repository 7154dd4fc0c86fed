/*
 * Declares a class with no members, so it holds no state.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class MonsterUtil {

}
