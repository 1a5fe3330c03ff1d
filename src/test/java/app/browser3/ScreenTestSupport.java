package app.browser3;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import config.AppConfig;

/** Starts the main screen as the app does; tests set AppConfig fields before. */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    static BrowserActivity2 start() {
        AppConfig.splashEnabled = false;
        BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class).setup().get();
        idle(100);
        return activity;
    }

    /** Runs the main looper's tasks that are due within the next millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
