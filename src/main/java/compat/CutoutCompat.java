package compat;

import android.view.WindowManager;

public final class CutoutCompat {

    /** Lets the window draw into the display cutout (API 28 and up). */
    public static void applyCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
