/*
 * Opens ActivityForOther from the given activity with a history flag set to true and a fixed
 * position extra of 288, so that activity can pick which screen to show.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.activities.ActivityForOther;

final class TouchPointHistoryNavigator {
    private TouchPointHistoryNavigator() {
    }

    static void open(FragmentActivity activity) {
        Intent intent = new Intent(activity, ActivityForOther.class);
        intent.putExtra("position", 288);
        intent.putExtra("touchPointHistory", true);
        activity.startActivity(intent);
    }
}
