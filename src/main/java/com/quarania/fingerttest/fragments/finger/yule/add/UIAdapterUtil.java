/*
 * Converts dp to pixels, rounding half up: 10 dp at density 1.5 gives (int)(15 + 0.5) = 15.
 */
package com.quarania.fingerttest.fragments.finger.yule.add;

import android.content.Context;

public class UIAdapterUtil {

    public static int dip2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
