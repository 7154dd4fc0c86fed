/*
 * A text view that reveals a string one character per 100 ms tick and then calls
 * ITypeViewCallBack.typeFinished. setTheText cancels any running timer before it starts a new one.
 * stopTyping cancels the timer and shows the whole current text at once.
 */
package com.quarania.fingerttest.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TyperView extends AppCompatTextView {
    public boolean isTyping = false;
    private CountDownTimer countDownTimer;
    private String currentText = "";
    public TyperView(Context context) {
        super(context);
    }

    public TyperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTheText(String text, ITypeViewCallBack ad) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isTyping = true;
        currentText = text;
        // Example: for "abc", ticks 1 to 3 show "a", "ab" and "abc", and tick 4 ends typing and
        // calls typeFinished.
        int length = text.length();
        lengthTo = 0;
        // With 100 ms ticks, the 10,000,000 ms duration gives about 100,000 ticks; a text longer
        // than that reaches onFinish, which ends typing without calling typeFinished.
        countDownTimer = new CountDownTimer(10000000L, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                lengthTo ++;
                if (lengthTo <= length) {
                    setText(text.substring(0, lengthTo));
                } else {
                    isTyping = false;
                    // stop ticking so the callback fires only once
                    cancel();
                    ad.typeFinished();
                }
            }

            @Override
            public void onFinish() {
                isTyping = false;
            }
        };
        countDownTimer.start();
    }

    /**
     * Counts the characters shown so far; it is a field because the anonymous timer class
     * increments it.
     */
    int lengthTo = 0;
    public void stopTyping() {
        isTyping = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Shows the full text at once and does not call typeFinished.
        setText(currentText);
    }
}
