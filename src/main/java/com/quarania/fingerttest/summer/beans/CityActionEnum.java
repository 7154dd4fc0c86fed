/*
 * Kinds of city action; CityActionBean.isCircle tests for circle.
 */
package com.quarania.fingerttest.summer.beans;

public enum CityActionEnum {
    cure,
    circle,
    guiguguan
}
