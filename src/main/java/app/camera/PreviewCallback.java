package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame (data, width, height) to `handler` as `messageId`, then waits for the next request. */
public final class PreviewCallback implements Camera.PreviewCallback {
    public Handler handler;
    public int messageId;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(messageId, size.width, size.height, data).sendToTarget();
            handler = null;
        }
    }
}
