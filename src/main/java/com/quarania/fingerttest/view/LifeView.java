/*
 * Runs Conway's Game of Life on a flat, row-major list of cells and draws each live cell as a
 * white square. setData supplies the list, the row width and the cell size. evolove starts a timer
 * that calls doCalc every 100 ms, oneStep calls it once, and stop cancels the timer. doCalc counts
 * each cell's eight neighbours using the edge helpers, builds the next generation in a new list,
 * copies it back into beans, invalidates the view and bumps the step counter shown in the optional
 * TextView from setStepView.
 */
package com.quarania.fingerttest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.fragments.lifeevolution.LifeEvolutionBean;

import java.util.ArrayList;
import java.util.List;

public class LifeView extends View {

    /**
     * Cells in row-major order; value 1 is alive and 0 is dead, and values are summed directly as
     * neighbour counts.
     */
    public List<LifeEvolutionBean> beans = new ArrayList<>();
    public Paint whitePaint;
    /**
     * Cells per row, not pixels; it is the divisor in onDraw and the edge tests, so it must be
     * non-zero once beans is non-empty.
     */
    public int width;
    public float rectWidth;
    private String TAG = "LifeView";
    private CountDownTimer countDownTimer;
    public boolean isEvolving = false;
    private TextView tv_step;
    private int currentStep = 0;

    public LifeView(Context context) {
        super(context);
    }

    /**
     * Only this two-argument constructor, the one used when inflating from XML, creates
     * whitePaint.
     */
    public LifeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
    }

    public LifeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * width is the number of cells per row and rectWidth is the cell size in pixels. beans.size()
     * should be a multiple of width. The list is kept by reference, so doCalc rewrites the
     * caller's list in place. The step counter, and its label, restart at 0.
     */
    public void setData(List<LifeEvolutionBean> beans, int width, float rectWidth) {
        currentStep = 0;
        if (tv_step != null) {
            tv_step.setText(currentStep + "");
        }
        this.beans = beans;
        this.width = width;
        this.rectWidth = rectWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "reDraw");

        // The size check also keeps an empty list from reaching the width division.
        if (beans.size() > 0) {
            for (int i=0; i < beans.size(); i++) {
                LifeEvolutionBean bean = beans.get(i);
                // Example: with width 10 and rectWidth 20, i = 23 is column 3, row 2, giving left
                // 60 and top 40.
                float left = (i % width) * rectWidth;
                float top = (i / width) * rectWidth;
                if (bean.value == 1) {
                    // Subtracting 1 from right and bottom, and shifting a zero left or top by 1,
                    // leaves a one-pixel gap so neighbouring live cells show as separate squares.
                    float right = (left + rectWidth) - 1;
                    float bottom = (top + rectWidth) - 1;
                    if (left == 0) {
                        left += 1;
                    }
                    if (top == 0) {
                        top += 1;
                    }
                    canvas.drawRect(left, top, right, bottom, whitePaint);
                }
            }
        }
    }


    /**
     * 开始演化
     */
    public void evolove() {
        // The timer is built only when none exists, so calling evolove again while it runs changes
        // nothing.
        if (countDownTimer == null) {
            // The huge duration means onFinish is never reached in practice; ticks continue every
            // 100 ms until stop() cancels the timer.
            countDownTimer = new CountDownTimer(1000000000000000L, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    doCalc();
                }

                @Override
                public void onFinish() {

                }
            };
            isEvolving = true;
            countDownTimer.start();
        }
    }

    /**
     * 根据规则进行计算并更新页面
     */
    private void doCalc() {
        currentStep ++;
        if (tv_step != null) {
            tv_step.setText(currentStep + "");
        }
        // The next generation goes into a separate list so every neighbour count reads the current
        // generation, never cells already updated in this step.
        List<LifeEvolutionBean> result = new ArrayList<>();
        for (int i=0; i < beans.size(); i++) {
            LifeEvolutionBean recIndex = new LifeEvolutionBean();
            int around = 0;
            // Example: with width 5 and i = 7, the neighbours are 6 and 8 beside it, 2 above, 12
            // below, and 1, 3, 11 and 13 on the diagonals.
            if (!noLeft(i)) {
                LifeEvolutionBean left = beans.get(i - 1);
                around += left.value;
            }
            if (!noRight(i)) {
                LifeEvolutionBean right = beans.get(i + 1);
                around += right.value;
            }
            if (!noTop(i)) {
                LifeEvolutionBean top = beans.get(i - width);
                around += top.value;
            }
            if (!noBottom(i)) {
                LifeEvolutionBean bottom = beans.get(width + i);
                around += bottom.value;
            }
            if (!noLeft(i) && !noTop(i)) {
                LifeEvolutionBean leftTop = beans.get(i - width - 1);
                around += leftTop.value;
            }
            if (!noLeft(i) && !noBottom(i)) {
                LifeEvolutionBean leftBottom = beans.get(width + i - 1);
                around += leftBottom.value;
            }
            if (!noRight(i) && !noTop(i)) {
                LifeEvolutionBean rightTop = beans.get(i - width + 1);
                around += rightTop.value;
            }
            if (!noBottom(i) && !noRight(i)) {
                LifeEvolutionBean rightBottom = beans.get(width + i + 1);
                around += rightBottom.value;
            }

            // Exactly 3 live neighbours give birth or survival, exactly 2 keep the cell as it was,
            // and any other count leaves it dead.
            if (around == 3) {
                recIndex.value = 1;
            } else if (around == 2){
                recIndex.value = beans.get(i).value;
            } else
            {
                recIndex.value = 0;
            }

            result.add(recIndex);
        }
        // The results are copied into the same list instead of replacing it, so the list the
        // caller passed to setData sees each new generation.
        beans.clear();
        beans.addAll(result);

        invalidate();
    }

    private boolean noBottom(int i) {
        // True for the last width indices, which form the bottom row only when the size is a
        // multiple of width.
        return i >= (beans.size() - width);
    }

    private boolean noTop(int i) {
        return i < width;
    }

    private boolean noRight(int i) {
        // Marks the last column; with width 5, i = 9 is on the right edge.
        return i % width == (width - 1);
    }

    private boolean noLeft(int i) {
        return i % width == 0;
    }


    /**
     * 停止演化
     */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isEvolving = false;
            // Clearing the field lets the next evolove call build and start a fresh timer.
            countDownTimer = null;
        }
    }

    /**
     * 单步演化
     */
    public void oneStep() {
        // This also works while the timer runs, adding one extra generation and one extra count.
        doCalc();
    }

    public void setStepView(TextView tv_step) {
        this.tv_step = tv_step;
    }
}
