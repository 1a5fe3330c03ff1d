package app.browser3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void settings() {
        AppConfig.homeUrl = "http://127.0.0.1:8080/home";
    }

    private static BrowserActivity2 start(Intent intent) {
        BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return activity;
    }

    private static String loaded(BrowserActivity2 activity) {
        return shadowOf(activity.sysWebView).getLastLoadedUrl();
    }

    @Test
    public void homePageLoadsAtOnceWithItsDeviceQuery() {
        AppConfig.splashEnabled = false;
        BrowserActivity2 activity = start(new Intent());
        assertTrue(loaded(activity), loaded(activity).startsWith("http://127.0.0.1:8080/home?"));
        assertEquals(activity.sysWebView, activity.activeWebView);
        assertEquals(View.GONE, activity.toolbar.getVisibility());
    }

    @Test
    public void intentAddressTakesThePlaceOfHome() {
        AppConfig.splashEnabled = false;
        BrowserActivity2 activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/other")));
        assertEquals("http://127.0.0.1:8080/other", loaded(activity));
    }

    @Test
    public void splashCountsDownThenLoadsHome() {
        AppConfig.splashEnabled = true;
        BrowserActivity2 activity = start(new Intent());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertNull(loaded(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(loaded(activity).startsWith("http://127.0.0.1:8080/home?"));
        assertEquals(View.GONE, activity.toolbar.getVisibility());
    }
}
