package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives focus to the touched view so that a page's inputs get the keyboard.
 * Mode 1: target is a BrowserActivity2, 2 a ScrollWebView, 3 a TouchWebView.
 */
public final class DispatchingTouchListener implements View.OnTouchListener {
    public DispatchingTouchListener(int mode, Object target) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
