/*
 * Appends timestamped or plain lines to a TextView as an HTML log, then scrolls the enclosing
 * ScrollView to the bottom. The text built so far lives in static fields tied to the last view
 * written to, so one log is kept at a time across all callers.
 */
package com.quarania.fingerttest.summer.utils;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

public class ScreenAddUtil
{
    public static String preText = "";
    public static String nextLine = "<br><br>";
    public static TextView preTextView = null;
    /**
     * Resets preText but not preTextView, so the next append to this same view starts a fresh log.
     */
    public static void clearScreen(TextView textview){
        textview.setText("");
        preText = "";
    }
    public static void addScreen(final TextView textview, String text){
        // Writing to a different view drops the text kept for the previous one; going back to an
        // earlier view also starts its log over.
        if (preTextView != textview){
            preTextView = textview;
            preText = "";
        }
        String time = TimeUtil.getTimeDesc();
        if (!TextUtils.isEmpty(preText)){
            preText = preText + nextLine + time + ":  " + text;
            textview.setText(Html.fromHtml(preText));
        }else{
            preText = time + ":  " + text;
            textview.setText(Html.fromHtml(preText));
        }
        // The view's direct parent must be a ScrollView, or this cast throws; the scroll to the
        // bottom is posted with a 10 ms delay instead of run at once.
        final ScrollView parent = (ScrollView) textview.getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                parent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 10);
    }
    /**
     * Same as addScreen but each line gets only a two-space indent, no time prefix.
     */
    public static void addScreenWithNoTime(final TextView textview, String text){
        if (preTextView != textview){
            preTextView = textview;
            preText = "";
        }
        String time = TimeUtil.getTimeDesc() + ":";
        if (!TextUtils.isEmpty(preText)){
            preText = preText + nextLine + "  " + text;
            textview.setText(Html.fromHtml(preText));
        }else{
            preText ="  " + text;
            textview.setText(Html.fromHtml(preText));
        }
        final ScrollView parent = (ScrollView) textview.getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                parent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 10);
    }
}
