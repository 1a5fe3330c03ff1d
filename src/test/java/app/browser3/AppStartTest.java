/*
 * Robolectric tests of what the browser screen does at start. They check which address it loads,
 * whether the splash layer shows first, and that the activation dialog appears with the shipped
 * settings. Each case starts a new activity through ScreenTestSupport.start.
 */
package app.browser3;

import static app.browser3.ScreenTestSupport.idle;
import static app.browser3.ScreenTestSupport.locked;
import static app.browser3.ScreenTestSupport.start;
import static app.browser3.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static String loaded(BrowserActivity2 activity) {
        return shadowOf(activity.sysWebView).getLastLoadedUrl();
    }

    /** The shipped settings file as InitApplication reads it, no field overridden. */
    @Test
    public void homePageLoadsWithItsDeviceQueryBehindTheLockedDialog() throws Exception {
        BrowserActivity2 activity = start();
        // The home address carries an added query, which is the device query the test name refers
        // to.
        assertTrue(loaded(activity), loaded(activity).startsWith("https://example.com/?"));
        assertEquals(activity.sysWebView, activity.activeWebView);
        assertEquals(View.GONE, activity.splashLayer.getVisibility());
        // Polled, because the activation answer reaches the main thread from a background thread,
        // after start has returned.
        waitFor(() -> locked(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void intentAddressTakesThePlaceOfHome() {
        // An ACTION_VIEW intent's data replaces the home page and is loaded exactly as given, with
        // no query added.
        BrowserActivity2 activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/other")));
        assertEquals("http://127.0.0.1:8080/other", loaded(activity));
    }

    @Test
    public void splashCountsDownOrIsSkippedThenLoadsHome() {
        AppConfig.splashEnabled = true;
        BrowserActivity2 activity = start();
        assertEquals(View.VISIBLE, activity.splashLayer.getVisibility());
        assertNull(loaded(activity));
        // Three seconds of looper time end the countdown and load the home page with its query.
        idle(3000);
        assertTrue(loaded(activity).startsWith(AppConfig.homeUrl + "?"));
        assertEquals(View.GONE, activity.splashLayer.getVisibility());

        // splashEnabled is still true here, so this second activity also starts behind the splash
        // until skip is pressed.
        BrowserActivity2 skipped = start();
        assertNull(loaded(skipped));
        skipped.skipButton.performClick();
        assertTrue(loaded(skipped).startsWith(AppConfig.homeUrl + "?"));
        assertEquals(View.GONE, skipped.splashLayer.getVisibility());
    }
}
