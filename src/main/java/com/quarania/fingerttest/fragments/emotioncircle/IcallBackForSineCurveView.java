/*
 * Callback through which a view hands an edit Intent to its host.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Intent;

public interface IcallBackForSineCurveView {
    void doEdit(Intent intent);
}
