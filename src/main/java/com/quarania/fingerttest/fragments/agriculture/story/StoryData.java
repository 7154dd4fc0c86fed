/*
 * Holds a single text field, desc0, which starts as an empty string.
 */
package com.quarania.fingerttest.fragments.agriculture.story;

public class StoryData {

    public String desc0 = "";

    public StoryData() {

    }
}
