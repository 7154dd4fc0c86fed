/*
 * Opens page 208 in ActivityForOther after consent and taps its rows by label through tapRow. It
 * checks what each row opens: positions, pages, asset URLs, store links, clipboard text, dialogs,
 * the update check against a local StubServer, and revoking consent. The second test checks that
 * revoking ends the process and that the next splash asks for consent again.
 */
package com.quarania.fingerttest.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.SplashActivity;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.activities.WebViewActivity;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import stubs.server.StubServer;

/** 关于 (208): each row of MineUtil.getAbout() and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private ActivityForOther about;

    @Before
    public void open() {
        AppTest.consent();
        about = AppTest.openPosition(208);
    }

    /** Scrolls the list to the row, as a user would, and taps it. */
    private void tapRow(String label) {
        // Scrolls to each position in turn so that row is laid out before its tv_desc is read.
        // Positions with no view yet are skipped. If no label matches, the test fails with the
        // label.
        RecyclerView list = about.findViewById(R.id.rv_strategy);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTest.idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && label.equals(((TextView) row.findViewById(R.id.tv_desc)).getText().toString())) {
                AppTest.tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) AppTest.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, the one the copy buttons set.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        tapRow("当前版本  ·  V1.0");
        // The version row opens position 262.
        assertEquals(262, AppTest.nextStarted().getIntExtra("position", -1));

        tapRow("公众号");
        // Starts the page the row asked for. Its copy button must put the shown name on the
        // clipboard.
        ActivityForOther account = AppTest.start(ActivityForOther.class, AppTest.nextStarted());
        assertEquals("测手速", ((TextView) account.findViewById(R.id.tv_name)).getText().toString());
        AppTest.tap(account.findViewById(R.id.btn_copy));
        assertEquals("测手速", clip());

        tapRow("隐私政策");
        Intent web = AppTest.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Both policy rows open WebViewActivity on local asset files.
        assertEquals("file:///android_asset/fingerttest_privace.html", web.getStringExtra("url"));
        tapRow("用户协议");
        assertEquals("file:///android_asset/fingerttest_user_agreement.html", AppTest.nextStarted().getStringExtra("url"));

        tapRow("评分");
        assertEquals("market://details?id=com.quarania.fingerttest", AppTest.nextStarted().getDataString());
        tapRow("试试极简连点器");
        assertEquals("market://details?id=com.qdqs.ldqds", AppTest.nextStarted().getDataString());

        tapRow("客服反馈");
        Dialog feedback = AppTest.dialog();
        AppTest.tap(AppTest.withText(feedback.getWindow().getDecorView(), "复制邮箱"));
        assertEquals("feedback@mail.example", clip());

        tapRow("分享");
        assertNotNull(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "分享给微信好友"));
        AppTest.dialog().dismiss();

        // the server address TabActivity sets at the start
        AnalyticsClient.initialize(AppTest.app(), "https://stats.example:18443");
        StubServer server = StubServer.start(Files.createTempDirectory("srv"));
        try {
            tapRow("版本更新");
            // Polls up to 300 times, 20 ms apart, idling each time: about 6 seconds for the toast
            // to appear.
            for (int i = 0; i < 300 && !"当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                AppTest.idle();
            }
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void revokingConsentClosesTheAppAndTheNextStartAsks() {
        tapRow("撤回隐私授权");
        // Cancelling keeps consent stored.
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "取消"));
        assertFalse(SharedPreferenceUtil.isFirst(AppTest.app()));

        tapRow("撤回隐私授权");
        // Confirming finishes the page and, after a short idle, kills the process.
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "撤回并退出"));
        assertTrue(about.isFinishing());
        AppTest.idle(200);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A new splash shows the consent dialog again and starts nothing until it is answered.
        AppTest.start(SplashActivity.class, new Intent(AppTest.app(), SplashActivity.class));
        assertNotNull(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "同意"));
        assertEquals(null, AppTest.nextStarted());
    }
}
