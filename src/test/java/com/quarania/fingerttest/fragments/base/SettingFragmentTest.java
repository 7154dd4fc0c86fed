/*
 * Checks the settings page at position 230. Both visible switches start off and sc_02 stays
 * hidden. Taps are written through SharedPreferenceUtil and read back when the page is opened
 * again.
 */
package com.quarania.fingerttest.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 设置 (230): the result pop-up switch, the personalisation switch and the hidden splash-ad one. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void switchesStoreTheirSettings() {
        AppTest.consent();
        ActivityForOther page = AppTest.openPosition(230);
        View popup = page.findViewById(R.id.sc_01);
        View personal = page.findViewById(R.id.sc_gexinghua);
        assertFalse(((Checkable) popup).isChecked());
        assertFalse(((Checkable) personal).isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.sc_02).getVisibility());

        AppTest.tap(popup);
        AppTest.tap(personal);
        assertTrue(SharedPreferenceUtil.getIsShareOpen(AppTest.app()));
        // The personalisation switch is stored inverted: once tapped, it reads checked on the
        // reopened page while getGeXinhuaOpen returns false.
        assertFalse(SharedPreferenceUtil.getGeXinhuaOpen(AppTest.app()));

        // A new page instance has to load both states from storage, because the views of the
        // earlier page are not reused.
        page = AppTest.openPosition(230);
        assertTrue(((Checkable) page.findViewById(R.id.sc_01)).isChecked());
        assertTrue(((Checkable) page.findViewById(R.id.sc_gexinghua)).isChecked());
    }
}
