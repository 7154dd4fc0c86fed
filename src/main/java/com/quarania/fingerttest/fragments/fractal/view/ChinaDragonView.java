/*
 * Custom View whose three constructors only pass their arguments to View; it overrides no drawing
 * or touch methods.
 */
package com.quarania.fingerttest.fragments.fractal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ChinaDragonView extends View {

    private int iterationCount = 0;//迭代次数

    public ChinaDragonView(Context context) {
        super(context);
    }

    public ChinaDragonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChinaDragonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
