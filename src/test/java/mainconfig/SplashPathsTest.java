/*
 * Robolectric tests of the app's splash paths. On a first launch, the splash sends the user to the
 * consent screen, and agreeing there starts the splash again. After a long enough stay in the
 * background, returning starts a hot splash. The ad loader used here never fills a splash, so the
 * cold splash moves on to TabActivity and the hot splash simply closes.
 */
package mainconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.venice.DefendVenice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import mainconfig.utils.HotSplashManager;

@RunWith(RobolectricTestRunner.class)
// the hot splash reads System.currentTimeMillis: instrumented, it follows the app clock the test advances
@Config(instrumentedPackages = "mainconfig.utils")
public class SplashPathsTest {

    @Test
    public void firstInstallConsentThenPangleSplashThenTabs() {
        // Consent has not been given yet, so the splash hands over to PrivacyDialogActivity and
        // finishes.
        CSJSplashActivity cold = AppTest.start(CSJSplashActivity.class, new Intent(AppTest.app(), CSJSplashActivity.class));
        Intent toConsent = AppTest.nextStarted();
        assertEquals(PrivacyDialogActivity.class.getName(), toConsent.getComponent().getClassName());
        assertTrue(cold.isFinishing());

        PrivacyDialogActivity consent = AppTest.start(PrivacyDialogActivity.class, toConsent);
        AppTest.tap(AppTest.withText(AppTest.dialog().getWindow().getDecorView(), "同意"));
        Intent toSplash = AppTest.nextStarted();
        assertEquals(CSJSplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(consent.isFinishing());

        // consented: the splash loads its ad; the stand-in has no fill, so the main tabs follow
        CSJSplashActivity splash = AppTest.start(CSJSplashActivity.class, toSplash);
        assertEquals(TabActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void hotSplashAfter30sInTheBackgroundNotBefore() {
        // Consent is recorded first, so the return from the background leads to the hot splash.
        AppTest.consent();
        ActivityController<DefendVenice> screen = Robolectric.buildActivity(DefendVenice.class).setup();
        backgroundFor(screen, 29_000);
        assertNull(AppTest.nextStarted());

        // Each stay in the background is timed on its own: the earlier 29 s do not add to these 30
        // s, which alone reach the threshold.
        backgroundFor(screen, 30_000);
        Intent hot = AppTest.nextStarted();
        assertEquals(CSJSplashActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getBooleanExtra(HotSplashManager.EXTRA_HOT_SPLASH, false));
        // no ad fills: the splash closes, back to the screen the user left, and shows no second time
        CSJSplashActivity splash = AppTest.start(CSJSplashActivity.class, hot);
        assertTrue(splash.isFinishing());
        // Closing the splash starts nothing, so the screen the user left comes back and no second
        // splash appears.
        assertNull(AppTest.nextStarted());
    }

    /**
     * pause and stop send the screen to the background, and the app clock then moves on by ms.
     * restart and resume bring the screen back, and idle runs the work the resume posted.
     */
    private static void backgroundFor(ActivityController<?> screen, long ms) {
        screen.pause().stop();
        AppTest.idle(ms);
        screen.restart().resume();
        AppTest.idle();
    }
}
