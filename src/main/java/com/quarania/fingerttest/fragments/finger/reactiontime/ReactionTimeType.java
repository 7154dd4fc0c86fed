/*
 * The three reaction-time tests, in the order the result pages chain them.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

public enum ReactionTimeType {
    SimpleReactionTime,//简单反应时
    ChooseReactionType,//选择反应时
    DistinguishReactionTimeType,//辨别反应时
}
