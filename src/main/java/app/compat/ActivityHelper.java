package app.compat;

import android.app.Activity;

/** Held by the scanner screen as its `eventHandler`; the screen calls nothing on it. */
public final class ActivityHelper {
    public ActivityHelper(Activity activity) {
    }
}
