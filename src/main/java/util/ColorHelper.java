package util;

import android.app.Activity;
import android.view.WindowManager;

public final class ColorHelper {
    /** The web views' text zoom in percent, saved in AppConfig.prefs. */
    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
