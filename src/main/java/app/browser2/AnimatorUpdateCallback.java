/*
 * Copies each animated value into the target's progress field and its progress bar. The target is
 * a WebViewSetup for mode 0 and a WebPageView otherwise. AnimatorStateCallback reads the same
 * field to decide whether to hide the bar.
 */
package app.browser2;

import android.animation.ValueAnimator;

/** Moves the progress bar with the animation: mode 0 a WebViewSetup, mode 1 a WebPageView. */
public final class AnimatorUpdateCallback implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public AnimatorUpdateCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast fails.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewSetup setup = (WebViewSetup) target;
            setup.progress = value;
            setup.progressBar.setProgress(value);
        } else {
            WebPageView page = (WebPageView) target;
            page.progress = value;
            page.progressBar.setProgress(value);
        }
    }
}
