/*
 * Lists the five action kinds that a wild route action can carry.
 */
package com.quarania.fingerttest.summer.beans;

/**
 * 行为类型
 */
public enum  WildActinEnum {
    next,
    pre,
    auto,
    remains_pre,
    remains_next
}
