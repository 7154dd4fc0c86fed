/*
 * Enum for farm types that declares no constants; plots keep their type as a plain int.
 */
package com.quarania.fingerttest.fragments.agriculture.beans;


public enum FarmType {
}
