/*
 * Holds a title's full name and its one-character short form.
 */
package com.quarania.fingerttest.summer.main.spirits;

public class HeroTitle {
    public String fullName;
    public String oneName;
}
