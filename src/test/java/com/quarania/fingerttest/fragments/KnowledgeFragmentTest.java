/*
 * Checks the knowledge-base page at position 210, a list of seven rows that each start another
 * screen. A tap only queues an Intent. The test reads it with nextStarted, checks its target, and
 * for the profile and sign-in screens starts that activity itself from the same Intent to see what
 * it shows. Rows routed through ActivityForOther carry their page in the "position" int extra, and
 * -1 here means the extra is missing.
 */
package com.quarania.fingerttest.fragments;

import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.activities.PersonalInfoActivity;
import com.quarania.fingerttest.activities.SignInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeFragmentTest {

    @Test
    public void rowsOpenProfileSignInUpdateAndAbout() {
        Activity a = openPosition(210);
        assertEquals("知识库", ((TextView) a.findViewById(R.id.tv_title_mine)).getText().toString());
        RecyclerView rows = a.findViewById(R.id.rv_strategy);
        assertEquals(7, rows.getAdapter().getItemCount());

        tap(withText(rows, "个人信息"));
        Intent profile = nextStarted();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        withText(AppTest.start(PersonalInfoActivity.class, profile).getWindow().getDecorView(),
                "您还未设置江湖身份\n\n请前往【我的】页面顶部设置身份");

        tap(withText(rows, "签到"));
        Intent sign = nextStarted();
        assertEquals(SignInfoActivity.class.getName(), sign.getComponent().getClassName());
        // A fresh test app has no sign-ins yet, so after this screen opens it shows today as
        // signed, with both the total and the streak at one day.
        withText(AppTest.start(SignInfoActivity.class, sign).getWindow().getDecorView(),
                "今日已签到\n\n累计签到：1 天\n\n连续签到：1 天");

        tap(withText(rows, "版本更新"));
        Intent update = nextStarted();
        assertEquals(209, update.getIntExtra("position", -1));
        Activity page = AppTest.start(ActivityForOther.class, update);
        assertEquals("当前版本：V 1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());

        tap(withText(rows, "关于"));
        assertEquals(208, nextStarted().getIntExtra("position", -1));
    }
}
