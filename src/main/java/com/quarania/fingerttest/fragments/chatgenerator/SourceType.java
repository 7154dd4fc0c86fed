/*
 * Two tags stored in ActorBean.sourceType; parceling that bean drops this field.
 */
package com.quarania.fingerttest.fragments.chatgenerator;

public enum SourceType {
    RES,
    FILE;
}
