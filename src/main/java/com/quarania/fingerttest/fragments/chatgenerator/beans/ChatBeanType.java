/*
 * Row kinds whose ordinal order differs from item numbers: RIGHT_ADD has ordinal 2 but item type
 * 3.
 */
package com.quarania.fingerttest.fragments.chatgenerator.beans;

public enum ChatBeanType {
    TOP_TITLE,
    TIME,
    RIGHT_ADD,
    LEFT_ADD,
    LEFT_CONTENT,
    RIGHT_CONTENT,
    NORMAL_TEXT_DESC
}
