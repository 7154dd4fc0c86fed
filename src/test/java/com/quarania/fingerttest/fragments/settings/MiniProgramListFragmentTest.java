/*
 * Checks the app recommendation page at position 273: it lists four mini-programs by name, and
 * tapping one without WeChat installed shows a toast saying the WeChat client is missing.
 */
package com.quarania.fingerttest.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quarania.fingerttest.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 应用推荐 (273): the four mini-programs; without WeChat a tap says so. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramListFragmentTest {

    @Test
    public void listsFourMiniProgramsAndNeedsWeChat() {
        AppTest.consent();
        View page = AppTest.openPosition(273).getWindow().getDecorView();
        for (String name : new String[]{"手持弹幕", "解压木鱼", "翻页时钟", "随机抽签"}) {
            AppTest.withText(page, name);
        }
        // The Robolectric device has no WeChat client installed, so the tap ends in that toast.
        AppTest.tap(AppTest.withText(page, "解压木鱼"));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
