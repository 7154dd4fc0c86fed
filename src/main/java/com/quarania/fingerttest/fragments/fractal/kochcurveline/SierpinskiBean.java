/*
 * Node of the Sierpinski curve tree. iterate expands a node of level L into nine children of level
 * L minus one through SierPinskiTypeUtil, recursively. getBeans and getAllChildBeans then flatten
 * the leaves in order.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class SierpinskiBean {
    public int level;

    PointF pointFleft = new PointF();
    PointF pointFRight = new PointF();

    public int index = 0;
    public int parentIndex = 0;
    public int allIndex = 1;

    public List<SierpinskiBean> mChilds = new ArrayList<>();

    public SierpinskiBean parent = null;

    public SierPinskiType type = SierPinskiType.UPRIGHT_A;
    public SierpinskiBean(int level, PointF left, PointF right, int index, int parentIndex, SierpinskiBean parent, int allIndex) {
        this.level = level;
        this.pointFleft = left;
        this.pointFRight = right;
        this.index = index;
        this.parentIndex = parentIndex;
        this.parent = parent;
        this.allIndex = allIndex;
    }

    public SierpinskiBean(SierPinskiType sierPinskiType, int level) {
        type = sierPinskiType;
        this.level = level;
    }

    @Override
    public String toString() {
        return "allIndex==>" + allIndex;
    }

    /**
     * Level 0 nodes stay leaves, and each level multiplies the leaf count by nine: level 2 gives 9
     * children and 81 leaves. The new children replace any earlier mChilds.
     */
    public void iterate() {
        if (level > 0) {
            mChilds = SierPinskiTypeUtil.getTypes(type, level - 1);
            for (int i = 0; i < mChilds.size(); i++) {
                mChilds.get(i).iterate();
            }
        }
    }

    /**
     * Walks depth first, left to right, so the leaf order follows each parent's rule order; a node
     * with no children returns only itself.
     */
    public List<SierpinskiBean> getBeans() {
        List<SierpinskiBean> sierpinskiBeans = new ArrayList<>();
        if (mChilds != null && mChilds.size() > 0) {
            for (int i = 0; i < mChilds.size(); i++) {
                sierpinskiBeans.addAll(mChilds.get(i).getBeans());
            }
        } else {
            sierpinskiBeans.add(this);
        }
        return sierpinskiBeans;
    }


    public void iterate(IterateBean iterateBean) {

    }

    /**
     * Gives the same leaf order as getBeans, but appends into the caller's list instead of
     * building a new list at each node.
     */
    public void getAllChildBeans(List<SierpinskiBean> sierpinskiBeans) {
        if (mChilds != null && mChilds.size() > 0) {
            for (int i = 0; i < mChilds.size(); i++) {
                mChilds.get(i).getAllChildBeans(sierpinskiBeans);
            }
        }else{
            sierpinskiBeans.add(this);
        }
    }
}
