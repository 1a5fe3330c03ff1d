package app.browser2;

import android.widget.PopupWindow;

import app.browser3.InitApplication;

/** Closes the popup on the main thread a few seconds after it was shown. */
public final class PopupDismissTask extends Thread {
    public static final long DELAY_MILLIS = 3000L;

    public final PopupWindow popup;

    public PopupDismissTask(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        InitApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        });
    }
}
