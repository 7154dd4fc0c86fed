/*
 * Plain data holder for one test run: several response counts, a score, the longest, shortest and
 * average times, the test type, and a list of per-trial ReactionTimeDetailBean entries.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import java.util.ArrayList;
import java.util.List;

public class ReactionTimeBean {
    public int wrongCount;
    public int rightCount;
    public double score;
    int aheadReactionCount;
    double longestTestTime;
    double shortestTestTime;
    double averageTime;
    ReactionTimeType reactionTimeType;
    List<ReactionTimeDetailBean> reactionTimeDetailBeanList = new ArrayList<>();
    int testCount;
    public int multiCount;
    public int antiGanRaoCount;
}
