/*
 * Builds Peano curve geometry on a grid whose cells are typed a, b, c and d, and also builds
 * three-point Sierpinski arrowhead pieces. getSubTypes expands one cell type into its ordered run
 * of nine child types, and PeanoCurveBean calls it again for each child until the count drops to
 * 1. doGeneratePoints then turns each leaf in that order into eight grid points plus one link
 * point. It moves a shared PointF along as it goes, so the leaves must be fed in sequence with the
 * same point object. getPoints is a separate, stateless helper that returns three points for one
 * arrowhead piece and leaves its point argument unchanged.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮亚诺曲线
 */
public class PeanCurveTypeUtil {

    /**
     * Returns the nine child cells for one parent cell, each given iterateCount. The order of the
     * run depends only on the parent's type, and in every run each neighbouring pair is one of the
     * type pairs that doGeneratePoints links. For example, a gives a→b, b→a, a→d, d→c, c→d, d→a,
     * a→b and b→a. In every run, places one, three, seven and nine repeat the parent's type.
     */
    public static List<PeanoCurveBean> getSubTypes(PeanoCurveBean peanoCurveBean, int iterateCount) {
        List<PeanoCurveBean> peanoCurveBeans = new ArrayList<>();
        // 标准
        if (peanoCurveBean.peanCurveType == PeanCurveType.a) {
            // Type a yields a b a, d c d, a b a: its two outer triples keep a and its partner b,
            // and its middle triple switches to the pair d and c.
            PeanoCurveBean peanoCurveBean1 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean1);

            PeanoCurveBean peanoCurveBean2 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean2);

            PeanoCurveBean peanoCurveBean3 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean3);

            PeanoCurveBean peanoCurveBean4 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean4);

            PeanoCurveBean peanoCurveBean5 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean5);

            PeanoCurveBean peanoCurveBean6 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean6);

            PeanoCurveBean peanoCurveBean7 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean7);

            PeanoCurveBean peanoCurveBean8 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean8);

            PeanoCurveBean peanoCurveBean9 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean9);
        } else if (peanoCurveBean.peanCurveType == PeanCurveType.b) {
            // Type b yields b a b, c d c, b a b, which is type a's run with a swapped for b and d
            // swapped for c.
            PeanoCurveBean peanoCurveBean2 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean2);

            PeanoCurveBean peanoCurveBean1 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean1);

            PeanoCurveBean peanoCurveBean4 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean4);

            PeanoCurveBean peanoCurveBean3 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean3);

            PeanoCurveBean peanoCurveBean5 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean5);

            PeanoCurveBean peanoCurveBean6 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean6);

            PeanoCurveBean peanoCurveBean7 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean7);

            PeanoCurveBean peanoCurveBean8 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean8);

            PeanoCurveBean peanoCurveBean9 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean9);

        } else if (peanoCurveBean.peanCurveType == PeanCurveType.c) {
            // Type c yields c d c, b a b, c d c: its outer triples use c and d, and its middle
            // triple uses b and a.
            PeanoCurveBean peanoCurveBean6 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean6);

            PeanoCurveBean peanoCurveBean5 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean5);

            PeanoCurveBean peanoCurveBean9 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean9);

            PeanoCurveBean peanoCurveBean1 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean1);

            PeanoCurveBean peanoCurveBean2 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean2);

            PeanoCurveBean peanoCurveBean3 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean3);

            PeanoCurveBean peanoCurveBean4 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean4);

            PeanoCurveBean peanoCurveBean7 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean7);

            PeanoCurveBean peanoCurveBean8 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean8);
        } else if (peanoCurveBean.peanCurveType == PeanCurveType.d) {
            // Type d yields d c d, a b a, d c d, which is type c's run with c swapped for d and b
            // swapped for a.
            PeanoCurveBean peanoCurveBean4 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean4);

            PeanoCurveBean peanoCurveBean5 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean5);

            PeanoCurveBean peanoCurveBean6 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean6);

            PeanoCurveBean peanoCurveBean3 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean3);

            PeanoCurveBean peanoCurveBean2 = new PeanoCurveBean(PeanCurveType.b, iterateCount);
            peanoCurveBeans.add(peanoCurveBean2);

            PeanoCurveBean peanoCurveBean1 = new PeanoCurveBean(PeanCurveType.a, iterateCount);
            peanoCurveBeans.add(peanoCurveBean1);

            PeanoCurveBean peanoCurveBean7 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean7);

            PeanoCurveBean peanoCurveBean8 = new PeanoCurveBean(PeanCurveType.c, iterateCount);
            peanoCurveBeans.add(peanoCurveBean8);

            PeanoCurveBean peanoCurveBean9 = new PeanoCurveBean(PeanCurveType.d, iterateCount);
            peanoCurveBeans.add(peanoCurveBean9);
        }

        // If the parent's type matches none of the four branches, the list comes back empty, so
        // generateSub leaves that node with no children.
        return peanoCurveBeans;
    }

    /**
     * Builds the same nine-type run that getSubTypes gives for type a, with each child's count
     * fixed at 1. Any parent type other than a returns an empty list.
     */
    public static List<PeanoCurveBean> getOneSubType(PeanoCurveBean peanoCurveBean) {
        List<PeanoCurveBean> peanoCurveBeans = new ArrayList<>();
        // 标准
        if (peanoCurveBean.peanCurveType == PeanCurveType.a) {
            PeanoCurveBean peanoCurveBean1 = new PeanoCurveBean(PeanCurveType.a, 1);
            peanoCurveBeans.add(peanoCurveBean1);

            PeanoCurveBean peanoCurveBean2 = new PeanoCurveBean(PeanCurveType.b, 1);
            peanoCurveBeans.add(peanoCurveBean2);

            PeanoCurveBean peanoCurveBean3 = new PeanoCurveBean(PeanCurveType.a, 1);
            peanoCurveBeans.add(peanoCurveBean3);

            PeanoCurveBean peanoCurveBean4 = new PeanoCurveBean(PeanCurveType.d, 1);
            peanoCurveBeans.add(peanoCurveBean4);

            PeanoCurveBean peanoCurveBean5 = new PeanoCurveBean(PeanCurveType.c, 1);
            peanoCurveBeans.add(peanoCurveBean5);

            PeanoCurveBean peanoCurveBean6 = new PeanoCurveBean(PeanCurveType.d, 1);
            peanoCurveBeans.add(peanoCurveBean6);

            PeanoCurveBean peanoCurveBean7 = new PeanoCurveBean(PeanCurveType.a, 1);
            peanoCurveBeans.add(peanoCurveBean7);

            PeanoCurveBean peanoCurveBean8 = new PeanoCurveBean(PeanCurveType.b, 1);
            peanoCurveBeans.add(peanoCurveBean8);

            PeanoCurveBean peanoCurveBean9 = new PeanoCurveBean(PeanCurveType.a, 1);
            peanoCurveBeans.add(peanoCurveBean9);
        }

        return peanoCurveBeans;
    }

    /**
     * Emits the eight points of a 3x3 serpentine for the current cell, starting one step from
     * point; point itself is not included. It then adds one connecting point toward the next cell.
     * point is moved in place to that connecting point, so the caller can pass the same object
     * into the next call. If the next type is not one of the two handled for the current type,
     * only the eight points come back and point is left unchanged.
     */
    public static List<PointF> doGeneratePoints(PeanoCurveBean curPeanoCurveBean, PeanoCurveBean peanoCurveBeanNext, PointF point, float step) {
        List<PointF> pointFList = new ArrayList<>();
        // The four types draw the same serpentine and differ only in direction. Type a goes toward
        // smaller y and larger x, b toward smaller y and smaller x, c toward larger y and smaller
        // x, and d toward larger y and larger x.
        if (curPeanoCurveBean.peanCurveType == PeanCurveType.a) {
            // Type a runs toward smaller y first and steps toward larger x, so its columns go up,
            // down, up on screen. Example with point (0,0), step 10 and next b: (0,-10) (0,-20)
            // (10,-20) (10,-10) (10,0) (20,0) (20,-10) (20,-20), then (20,-30). point becomes
            // (20,-30).
            pointFList.add(new PointF(point.x, point.y - step));
            // fv is two steps, the far side of the 3x3 block; 3 * step in the link point reaches
            // one cell past it.
            float fv = 2 * step;
            pointFList.add(new PointF(point.x, point.y - fv));
            pointFList.add(new PointF(point.x + step, point.y - fv));
            pointFList.add(new PointF(point.x + step, point.y - 1 * step));
            pointFList.add(new PointF(point.x + step, point.y));
            pointFList.add(new PointF(point.x + fv, point.y));
            pointFList.add(new PointF(point.x + fv, point.y - step));
            pointFList.add(new PointF(point.x + fv, point.y - fv));
            if (peanoCurveBeanNext.peanCurveType == PeanCurveType.b) {
                float x = point.x + fv;
                float y = point.y - 3 * step;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            } else if (peanoCurveBeanNext.peanCurveType == PeanCurveType.d) {
                // A d cell that follows an a cell is entered sideways. The link point is one step
                // past the last point toward larger x: with point (0,0) and step 10, it is
                // (30,-20), reached from (20,-20).
                float x = point.x + 3 * step;
                float y = point.y - fv;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            }
        } else if (curPeanoCurveBean.peanCurveType == PeanCurveType.b) {
            // Type b mirrors type a along x. With point (0,0) and step 10 it gives (0,-10) (0,-20)
            // (-10,-20) (-10,-10) (-10,0) (-20,0) (-20,-10) (-20,-20).
            pointFList.add(new PointF(point.x, point.y - step));
            float fv = 2 * step;
            pointFList.add(new PointF(point.x, point.y - fv));
            pointFList.add(new PointF(point.x - step, point.y - fv));
            pointFList.add(new PointF(point.x - step, point.y - 1 * step));
            pointFList.add(new PointF(point.x - step, point.y));
            pointFList.add(new PointF(point.x - fv, point.y));
            pointFList.add(new PointF(point.x - fv, point.y - step));
            pointFList.add(new PointF(point.x - fv, point.y - fv));
            // Next a continues one step toward smaller y, to (-20,-30) in the example. Next c
            // steps one cell toward smaller x, to (-30,-20).
            if (peanoCurveBeanNext.peanCurveType == PeanCurveType.a) {
                float x = point.x - fv;
                float y = point.y - 3 * step;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            } else if (peanoCurveBeanNext.peanCurveType == PeanCurveType.c) {
                float x = point.x - 3 * step;
                float y = point.y - fv;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            }
        } else if (curPeanoCurveBean.peanCurveType == PeanCurveType.c) {
            // Type c runs toward larger y and smaller x. With point (0,0) and step 10 it gives
            // (0,10) (0,20) (-10,20) (-10,10) (-10,0) (-20,0) (-20,10) (-20,20).
            pointFList.add(new PointF(point.x, point.y + step));
            float fv = 2 * step;
            pointFList.add(new PointF(point.x, point.y + fv));
            pointFList.add(new PointF(point.x - step, point.y + fv));
            pointFList.add(new PointF(point.x - step, point.y + 1 * step));
            pointFList.add(new PointF(point.x - step, point.y));
            pointFList.add(new PointF(point.x - fv, point.y));
            pointFList.add(new PointF(point.x - fv, point.y + step));
            pointFList.add(new PointF(point.x - fv, point.y + fv));
            // Next d continues toward larger y, to (-20,30) in the example. Next b steps toward
            // smaller x, to (-30,20).
            if (peanoCurveBeanNext.peanCurveType == PeanCurveType.d) {
                float x = point.x - fv;
                float y = point.y + 3 * step;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            } else if (peanoCurveBeanNext.peanCurveType == PeanCurveType.b) {
                float x = point.x - 3 * step;
                float y = point.y + fv;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            }
        } else if (curPeanoCurveBean.peanCurveType == PeanCurveType.d) {
            // Type d runs toward larger y and larger x. With point (0,0) and step 10 it gives
            // (0,10) (0,20) (10,20) (10,10) (10,0) (20,0) (20,10) (20,20).
            pointFList.add(new PointF(point.x, point.y + step));
            float fv = 2 * step;
            pointFList.add(new PointF(point.x, point.y + fv));
            pointFList.add(new PointF(point.x + step, point.y + fv));
            pointFList.add(new PointF(point.x + step, point.y + 1 * step));
            pointFList.add(new PointF(point.x + step, point.y));
            pointFList.add(new PointF(point.x + fv, point.y));
            pointFList.add(new PointF(point.x + fv, point.y + step));
            pointFList.add(new PointF(point.x + fv, point.y + fv));
            // Next a steps one cell toward larger x, to (30,20) in the example. Next c continues
            // toward larger y, to (20,30).
            if (peanoCurveBeanNext.peanCurveType == PeanCurveType.a) {
                float x = point.x + 3 * step;
                float y = point.y + fv;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            } else if (peanoCurveBeanNext.peanCurveType == PeanCurveType.c) {
                float x = point.x + fv;
                float y = point.y + 3 * step;
                pointFList.add(new PointF(x, y));
                point.x = x;
                point.y = y;
                return pointFList;
            }
        }

        // Reached when the next type has no link from the current type, or when the current type
        // is none of the four. That gives eight points or none, and point is left where it was.
        return pointFList;
    }

    /**
     * Returns only the eight serpentine points of a type a cell, with no link point. point is read
     * but not moved, so repeated calls with the same point redraw the same block. Every other type
     * returns an empty list.
     */
    public static List<PointF> doGenerateOnePoint(PeanoCurveBean curPeanoCurveBean, PointF point, float step) {
        List<PointF> pointFList = new ArrayList<>();
        if (curPeanoCurveBean.peanCurveType == PeanCurveType.a) {
            pointFList.add(new PointF(point.x, point.y - step));
            float fv = 2 * step;
            pointFList.add(new PointF(point.x, point.y - fv));
            pointFList.add(new PointF(point.x + step, point.y - fv));
            pointFList.add(new PointF(point.x + step, point.y - 1 * step));
            pointFList.add(new PointF(point.x + step, point.y));
            pointFList.add(new PointF(point.x + fv, point.y));
            pointFList.add(new PointF(point.x + fv, point.y - step));
            pointFList.add(new PointF(point.x + fv, point.y - fv));
        }

        return pointFList;
    }

    /**
     * Returns three consecutive points of one Sierpinski arrowhead piece. Each segment has length
     * step and turns by 60 degrees using the rotation (x cos θ − y sin θ, x sin θ + y cos θ). point
     * is neither included nor changed, and types other than the six yield an empty list. Net
     * offset of the last point from point: UPRIGHT_A (step, −step√3), UPRIGHT_B (2·step, 0),
     * UPRIGHT_C (step, step√3), INVERTED_A (−step, step√3), INVERTED_B (−2·step, 0),
     * INVERTED_C (−step, −step√3).
     */
    public static List<PointF> getPoints(SierpinskiBean sierpinskiBean, PointF point, float step) {
        // Each INVERTED type walks the same path as its UPRIGHT namesake in reverse. Starting
        // INVERTED_A at UPRIGHT_A's last point (10,−17.32), with step 10, passes (15,−8.66) and
        // (10,0) and ends at (0,0).
        List<PointF> pointFList = new ArrayList<>();
        if (sierpinskiBean.type == SierPinskiType.UPRIGHT_A) {
            PointF point1 = new PointF();
            point1.x = point.x + step;
            point1.y = point.y;

            float vX1 = point1.x - point.x;
            float vY1 = point1.y - point.y;
            // Rotating (step, 0) by −60° gives (step/2, −step√3/2). Example with step 10 and point
            // (0,0): point1 (10,0), point2 (15,−8.66), point3 (10,−17.32).
            float vx2 = (float) (vX1 * Math.cos(-Math.PI / 3) - vY1 * Math.sin(-Math.PI / 3));
            float vy2 = (float) (vX1 * Math.sin(-Math.PI / 3) + vY1 * Math.cos(-Math.PI / 3));
            PointF point2 = new PointF();
            point2.x = point1.x + vx2;
            point2.y = point1.y + vy2;

            float vX3 = -step;
            float vY3 = 0;
            // Rotating (−step, 0) by +60° gives (−step/2, −step√3/2), which brings the third point
            // back to point1's x.
            float vx4 = (float) (vX3 * Math.cos(Math.PI / 3) - vY3 * Math.sin(Math.PI / 3));
            float vy4 = (float) (vX3 * Math.sin(Math.PI / 3) + vY3 * Math.cos(Math.PI / 3));
            PointF point3 = new PointF();
            point3.x = point2.x + vx4;
            point3.y = point2.y + vy4;

            pointFList.add(point1);
            pointFList.add(point2);
            pointFList.add(point3);
        } else if (sierpinskiBean.type == SierPinskiType.UPRIGHT_B) {
            // UPRIGHT_B goes up-right, right, then down-right. Example with step 10 and point
            // (0,0): point1 (5,−8.66), point2 (15,−8.66), point3 (20,0).
            PointF point1 = new PointF();
            // Equivalent to rotating (step, 0) by −60°, so the first step is (step/2, −step√3/2).
            float vy = (float) (step * Math.sin(-Math.PI / 3));
            float vx = (float) (step * Math.cos(-Math.PI / 3));
            point1.x = point.x + vx;
            point1.y = point.y + vy;

            PointF point2 = new PointF();
            point2.x = point1.x + step;
            point2.y = point1.y;

            float vX3 = step;
            float vY3 = 0;
            // Rotating (step, 0) by +60° gives (step/2, step√3/2), which cancels the first step's
            // y and returns to point's y.
            float vx4 = (float) (vX3 * Math.cos(Math.PI / 3) - vY3 * Math.sin(Math.PI / 3));
            float vy4 = (float) (vX3 * Math.sin(Math.PI / 3) + vY3 * Math.cos(Math.PI / 3));
            PointF point3 = new PointF();
            point3.x = point2.x + vx4;
            point3.y = point2.y + vy4;

            pointFList.add(point1);
            pointFList.add(point2);
            pointFList.add(point3);
        } else if (sierpinskiBean.type == SierPinskiType.UPRIGHT_C) {
            // UPRIGHT_C goes down-left, down-right, then right. Example with step 10 and point
            // (0,0): point1 (−5,8.66), point2 (0,17.32), point3 (10,17.32).
            PointF point1 = new PointF();
            // The negated −60° direction, giving a first step of (−step/2, step√3/2).
            float vy = (float) (-step * Math.sin(-Math.PI / 3));
            float vx = (float) (-step * Math.cos(-Math.PI / 3));
            point1.x = point.x + vx;
            point1.y = point.y + vy;

            float vX2 = step;
            float vY2 = 0;

            // Rotating (step, 0) by +60° gives (step/2, step√3/2), which moves back to point's x.
            float vx2 = (float) (vX2 * Math.cos(Math.PI / 3) - vY2 * Math.sin(Math.PI / 3));
            float vy2 = (float) (vX2 * Math.sin(Math.PI / 3) + vY2 * Math.cos(Math.PI / 3));
            PointF point2 = new PointF();
            point2.x = point1.x + vx2;
            point2.y = point1.y + vy2;

            PointF point3 = new PointF();
            point3.x = point2.x + step;
            point3.y = point2.y;

            pointFList.add(point1);
            pointFList.add(point2);
            pointFList.add(point3);

        } else if (sierpinskiBean.type == SierPinskiType.INVERTED_A) {
            // INVERTED_A starts with (step, 0) rotated by +60°, which is (step/2, step√3/2).
            // Example with step 10 and point (0,0): point1 (5,8.66), point2 (0,17.32), point3
            // (−10,17.32).
            PointF point1 = new PointF();
            float vX1 = step;
            float vY1 = 0;
            float vx1 = (float) (vX1 * Math.cos(Math.PI / 3) - vY1 * Math.sin(Math.PI / 3));
            float vy1 = (float) (vX1 * Math.sin(Math.PI / 3) + vY1 * Math.cos(Math.PI / 3));
            point1.x = point.x + vx1;
            point1.y = point.y + vy1;

            PointF point2 = new PointF();
            float vX2 = -step;
            float vY2 = 0;
            // Rotating (−step, 0) by −60° gives (−step/2, step√3/2).
            float vx2 = (float) (vX2 * Math.cos(-Math.PI / 3) - vY2 * Math.sin(-Math.PI / 3));
            float vy2 = (float) (vX2 * Math.sin(-Math.PI / 3) + vY2 * Math.cos(-Math.PI / 3));
            point2.x = point1.x + vx2;
            point2.y = point1.y + vy2;

            PointF point3 = new PointF();
            point3.x = point2.x - step;
            point3.y = point2.y;
            pointFList.add(point1);
            pointFList.add(point2);
            pointFList.add(point3);
        } else if (sierpinskiBean.type == SierPinskiType.INVERTED_B) {
            // INVERTED_B first moves by (−step, 0) rotated +60°, which is (−step/2, −step√3/2),
            // and last by (−step, 0) rotated −60°, which is (−step/2, step√3/2). Example with step
            // 10 and point (0,0): (−5,−8.66), (−15,−8.66), (−20,0).
            PointF point1 = new PointF();
            float vX1 = -step;
            float vY1 = 0;
            float vx1 = (float) (vX1 * Math.cos(Math.PI / 3) - vY1 * Math.sin(Math.PI / 3));
            float vy1 = (float) (vX1 * Math.sin(Math.PI / 3) + vY1 * Math.cos(Math.PI / 3));
            point1.x = point.x + vx1;
            point1.y = point.y + vy1;

            PointF point2 = new PointF();
            point2.x = point1.x - step;
            point2.y = point1.y;

            PointF point3 = new PointF();
            float vX3 = -step;
            float vY3 = 0;
            float vx3 = (float) (vX3 * Math.cos(-Math.PI / 3) - vY3 * Math.sin(-Math.PI / 3));
            float vy3 = (float) (vX3 * Math.sin(-Math.PI / 3) + vY3 * Math.cos(-Math.PI / 3));
            point3.x = point2.x + vx3;
            point3.y = point2.y + vy3;

            pointFList.add(point1);
            pointFList.add(point2);
            pointFList.add(point3);
        } else if (sierpinskiBean.type == SierPinskiType.INVERTED_C) {
            // INVERTED_C goes left, up-left by (−step/2, −step√3/2), then up-right by (step/2,
            // −step√3/2). Example with step 10 and point (0,0): (−10,0), (−15,−8.66),
            // (−10,−17.32).
            PointF point1 = new PointF();
            point1.x = point.x - step;
            point1.y = point.y;

            PointF point2 = new PointF();
            float vX2 = -step;
            float vY2 = 0;
            float vx2 = (float) (vX2 * Math.cos(Math.PI / 3) - vY2 * Math.sin(Math.PI / 3));
            float vy2 = (float) (vX2 * Math.sin(Math.PI / 3) + vY2 * Math.cos(Math.PI / 3));

            point2.x = point1.x + vx2;
            point2.y = point1.y + vy2;

            PointF point3 = new PointF();
            float vX3 = step;
            float vY3 = 0;
            float vx3 = (float) (vX3 * Math.cos(-Math.PI / 3) - vY3 * Math.sin(-Math.PI / 3));
            float vy3 = (float) (vX3 * Math.sin(-Math.PI / 3) + vY3 * Math.cos(-Math.PI / 3));
            point3.x = point2.x + vx3;
            point3.y = point2.y + vy3;
            pointFList.add(point1);
            pointFList.add(point2);
            pointFList.add(point3);
        }
        // Coordinates pass through double trigonometry and are cast back to float, so 60° offsets
        // such as step√3/2 are approximate.
        return pointFList;
    }
}
