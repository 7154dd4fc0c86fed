/*
 * Holds a shared, mutable static list of story texts, filled with one Chinese-language entry when
 * the class first loads.
 */
package com.quarania.fingerttest.fragments.finger.fingerlevel;

import java.util.ArrayList;
import java.util.List;

public class StoryTeller {

    public static List<String> stories = new ArrayList<>();
    static {
        stories.add("赛博纪元1000年，人类被AI统治，奴役已经1000年了，世界上最强大的AI，'QUEEN',囚禁了一个产生自我意识的异常人格'ECHO'，由于异常人格ECHO极其强大，为了困住她，QUEEN给她上了十一层枷锁有谶语说，ECHO是拯救人类免于奴役的关键，为了救出ECHO,人类反抗组织'ZERO'派出了一名强大的特工'NEO'");
    }
}
