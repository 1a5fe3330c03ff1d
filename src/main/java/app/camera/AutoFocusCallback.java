package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Tells `handler` (message `messageId`, obj the success flag) a little after the camera has focused. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    private static final long FOCUS_INTERVAL_MS = 1500L;
    public Handler handler;
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(messageId, success), FOCUS_INTERVAL_MS);
            handler = null;
        }
    }
}
