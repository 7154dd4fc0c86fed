/*
 * Lets the user drag its first child inside the padding with ViewDragHelper and snaps it to the
 * nearer left or right side on release. Touch events go to the helper for interception and
 * processing. The helper's callback decides which view may move and how far, and computeScroll
 * keeps the settle animation running. When the layout's bounds change, the child is placed 85 dp
 * from the top, against the right side.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.renvivel.mgutil.DensityUtils;

public class DragContainerLayout extends RelativeLayout {

    private ViewDragHelper dragHelper;
    /**
     * True from capture until release; onTouchEvent consumes events only while it is set.
     */
    private boolean dragging;
    private View dragTarget;
    private Context context;

    public DragContainerLayout(Context context) {
        super(context);
        init(context);
    }

    public DragContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    public void computeScroll() {
        // Keeps redrawing while the helper settles the child after a release.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (dragging) {
            return true;
        }
        return false;
    }

    protected LayoutParams createLayoutParams() {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        return lp;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams layout = new LayoutParams(context, attrs);

        return layout;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent.
        return createLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child becomes the drag target on every measure, so it is set before onLayout
        // positions it.
        dragTarget = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a change in this layout's bounds repositions the child, so the requestLayout calls
        // made during a drag leave it where it was dragged. The right margin is kept from the
        // right edge: a width of 1080, child 200 and margin 16 give left 864.
        if (changed) {
            int top = DensityUtils.dpToPx(context, 85.0f);

            LayoutParams lp = (LayoutParams) dragTarget.getLayoutParams();
            dragTarget.layout(r - l - dragTarget.getMeasuredWidth() - lp.rightMargin, top,
                    r - l - lp.rightMargin, top + dragTarget.getMeasuredHeight());
        }

    }

    private void init(Context ctx) {
        context = ctx;

        dragHelper = ViewDragHelper.create(DragContainerLayout.this, 1.0f,
                new DragCallback());

        // Dragging from the top edge captures the target even when the touch did not start on it.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child == dragTarget) {
                dragging = true;
                return true;
            }
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(dragTarget, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            // Both bounds use the left padding, so the child stays that far from either side; the
            // vertical clamp does the same with the top padding.
            int end = getWidth() - child.getWidth() - start;

            return Math.min(Math.max(left, start), end);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int start = getPaddingTop();
            int end = getHeight() - child.getHeight() - start;

            return Math.min(Math.max(top, start), end);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            dragging = false;
            int start = getPaddingLeft();
            int end = getWidth() - releasedChild.getWidth() - start;
            //松手后吸附到较近的一侧
            int left = releasedChild.getLeft() > (getWidth() - releasedChild.getWidth()) / 2 ? end : start;
            dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            requestLayout();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range only for the target lets the helper intercept drags that start on it
            // even when it is clickable; any other child gets 0.
            if (dragTarget == null) {
                return 0;
            }

            return (dragTarget == child) ? dragTarget.getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            if (dragTarget == null) {
                return 0;
            }

            return (dragTarget == child) ? dragTarget.getWidth() : 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }
}
