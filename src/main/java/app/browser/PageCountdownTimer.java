package app.browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import app.browser3.BrowserActivity2;
import app.main.R;

/** Mode 0: the splash countdown, then the home page. Mode 1: landscape for a fullscreen video. */
public final class PageCountdownTimer extends CountDownTimer {
    public final BrowserActivity2 activity;
    public final int mode;

    public PageCountdownTimer(BrowserActivity2 activity, long millis, long interval, int mode) {
        super(millis, interval);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mode == 0) {
            activity.skipButton.setText(activity.getString(R.string.skip_count, (millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mode == 0) {
            // The splash already ended when its layer is no longer shown.
            if (activity.splashLayer.getVisibility() == View.VISIBLE) {
                activity.loadHomeUrl();
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
