package com.quarania.fingerttest.fragments.finger.yule.add;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup under every "+" button. A transparent background and outside touches let a tap
 * anywhere else close the menu, on every Android version.
 */
public class SFPopupWindow extends PopupWindow {

    public SFPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
