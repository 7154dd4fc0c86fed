/*
 * A plain View subclass with the three standard constructors, all passing straight to View, so it
 * can be created in code or inflated from XML, with or without a style.
 */
package com.quarania.fingerttest.fragments.spaceability;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ChangeView extends View {
    public ChangeView(Context context) {
        super(context);
    }

    public ChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
