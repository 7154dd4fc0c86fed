// Stand-in for Umeng's OnGetOaidListener (com.umeng.umsdk:common): the OAID answer.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
