/*
 * Empty type that declares no fields, constructors or methods.
 */
package com.quarania.fingerttest.fragments.agriculture.beans;


public class TechNology {
}
