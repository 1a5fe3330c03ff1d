/*
 * Hides a progress bar when its animation ends, but only if the target's progress field reads
 * exactly 100. Mode 0 reads the field and bar from a WebViewSetup, and any other mode from a
 * WebPageView. AnimatorUpdateCallback writes that field on every frame, so an animation stopped
 * early, at 80 say, leaves the bar shown.
 */
package app.browser2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar when its animation ends at 100: mode 0 a WebViewSetup, mode 1 a WebPageView. */
public final class AnimatorStateCallback extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public AnimatorStateCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int progress;
        ProgressBar bar;
        if (mode == 0) {
            WebViewSetup setup = (WebViewSetup) target;
            progress = setup.progress;
            bar = setup.progressBar;
        } else {
            WebPageView page = (WebPageView) target;
            progress = page.progress;
            bar = page.progressBar;
        }
        if (progress == 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
