/*
 * Raises the yuanli callback from dispatchTouchEvent, which runs before children or
 * onInterceptTouchEvent see an event, so touches count even when a child consumes them.
 */
package com.quarania.fingerttest.fragments.yuanli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MultiTouchFrameLayout extends FrameLayout {
   /**
    * Null means touches are dispatched without adding yuanli.
    */
   public IYuanliCallBack iYuanliCallBack;

    public MultiTouchFrameLayout(Context context) {
        super(context);
    }

    public MultiTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void dosetCallBack(IYuanliCallBack iYuanliCallBack){
    }
    public MultiTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Every touch event reaching this layout adds yuanli before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // One tap brings at least DOWN and UP events, so it adds yuanli more than once.
        doAddYuanli();
        return super.dispatchTouchEvent(ev);
    }
    public void doAddYuanli() {
        if (iYuanliCallBack!=null)iYuanliCallBack.addYuanli();
    }
}
