/*
 * Opens pages that ActivityForOther shows by position and checks each page's title, its texts and
 * one action: feedback at 207 copies the contact address, donation at 228 leads on to 229, and the
 * descriptions at 211 and 212 show fixed texts. Pages are opened directly through openPosition,
 * except 229, which is reached from the Intent that the 228 button starts.
 */
package com.quarania.fingerttest.fragments.base;

import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback (207), donation (228, 229) and the two descriptions (211, 212). */
@RunWith(RobolectricTestRunner.class)
public class RoutedBasePagesTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackCopiesTheAddressAndDonationLeadsToWechat() {
        Activity feedback = openPosition(207);
        assertEquals("客服反馈", text(feedback, R.id.tv_title_mine));
        tap(feedback.findViewById(R.id.btn_copy));
        // The copy button writes the address as the first item of the system clipboard's primary
        // clip and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) AppTest.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邮箱已复制", ShadowToast.getTextOfLatestToast());

        Activity donation = openPosition(228);
        assertEquals("捐赠", text(donation, R.id.tv_title_mine));
        tap(donation.findViewById(R.id.btn_weixin));
        Intent next = AppTest.nextStarted();
        // The button opens no new page class: it starts ActivityForOther again, with 229 as its
        // position extra.
        assertEquals(229, next.getIntExtra("position", -1));
        Activity wechat = AppTest.start(ActivityForOther.class, next);
        assertEquals("微信-捐赠", text(wechat, R.id.tv_title_mine));
        withText(wechat.findViewById(R.id.fl_main), "微信捐赠");
    }

    @Test
    public void seaAndForceDescriptionsShowTheirTexts() {
        Activity sea = openPosition(211);
        assertEquals("海底二十一层说明", text(sea, R.id.tv_title_mine));
        assertEquals("操作\n1.点击下方文字屏前进一步\n2.点击自动前进会以一定的速度自动前进", text(sea, R.id.tv_desc));
        Activity force = openPosition(212);
        assertEquals("关于原力", text(force, R.id.tv_title_mine));
        // Only the start of the long description is pinned, including its four leading spaces.
        assertTrue(text(force, R.id.tv_desc).startsWith("    原力是整个宇宙万事万物发展的动力"));
    }
}
