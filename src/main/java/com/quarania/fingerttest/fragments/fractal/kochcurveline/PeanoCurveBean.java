/*
 * A node in a tree of Peano cells: it holds the cell's type and the number of levels left to
 * expand below it.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PeanoCurveBean {
    PeanCurveType peanCurveType;
    public PointF start;
    public PointF end;

    private final int iterateCount;
    List<PeanoCurveBean> childPeanoCurveBeans = new ArrayList<PeanoCurveBean>();

    public PeanoCurveBean(PeanCurveType curveType, int iter) {
        peanCurveType = curveType;
        iterateCount = iter;
    }

    /**
     * Builds the whole subtree at once. A node with count n gets nine children with n−1, so the
     * tree ends with 9^(n−1) leaves of count 1.
     */
    public void generateSub() {
        if (iterateCount > 1) {
            childPeanoCurveBeans = PeanCurveTypeUtil.getSubTypes(this, iterateCount - 1);
            for (int i = 0; i < childPeanoCurveBeans.size(); i++) {
                PeanoCurveBean peanoCurveBean = childPeanoCurveBeans.get(i);
                peanoCurveBean.generateSub();
            }
        }
    }

    /**
     * Appends the count-1 leaves in drawing order, depth first. It adds nothing unless generateSub
     * has run first.
     */
    public void doGetAllPeanoCurveBean(List<PeanoCurveBean> peanoCurveBeans) {
        for (int i = 0; i < childPeanoCurveBeans.size(); i++) {
            PeanoCurveBean peanoCurveBean = childPeanoCurveBeans.get(i);
            if (peanoCurveBean.iterateCount == 1) {  //只有这时候才需要加入，或总的混乱。
                peanoCurveBeans.add(peanoCurveBean);
            } else {//总是一次性全算完。
                peanoCurveBean.doGetAllPeanoCurveBean(peanoCurveBeans);
            }
        }
    }
}
