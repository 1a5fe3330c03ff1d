package app.browser3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.main.R;

/** Starts the main screen as the app does (behind its activation check); tests set AppConfig fields before. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    public static BrowserActivity2 start() {
        return start(new Intent());
    }

    public static BrowserActivity2 start(Intent intent) {
        BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Runs the main looper's tasks that are due within the next millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activation check's locked dialog, which may show at any time after a start. */
    public static boolean locked(Dialog dialog) {
        CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
        return message != null
                && RuntimeEnvironment.getApplication().getString(R.string.activation_locked).equals(message.toString());
    }

    /** The latest alert dialog that the test itself opened: the locked dialog aside. */
    public static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !locked(shown.get(i))) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }
}
