// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common, whose classes a desktop JVM refuses to
// load). getOaid answers through the listener on the main looper; this host has no OAID provider,
// so the answer is an empty id.
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static void getOaid(Context context, final OnGetOaidListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid("");
            }
        });
    }
}
