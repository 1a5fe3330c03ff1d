package app.browser;

import android.view.View;

import app.browser3.BrowserActivity2;

/** The splash screen's logo (mode 0) and skip button (mode 1): both end the splash now. */
public final class OverlayClickListener implements View.OnClickListener {
    public final BrowserActivity2 activity;

    public OverlayClickListener(BrowserActivity2 activity, boolean shouldPermission, int mode) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadHomeUrl();
    }
}
