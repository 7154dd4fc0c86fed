/*
 * Starts ActivityForOther with the integer extra "position" set to 290; the private constructor
 * leaves the static open method as the only entry point.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.activities.ActivityForOther;

final class BluetoothHistoryNavigator {
    private BluetoothHistoryNavigator() {
    }

    static void open(FragmentActivity activity) {
        Intent intent = new Intent(activity, ActivityForOther.class);
        intent.putExtra("position", 290);
        activity.startActivity(intent);
    }
}
