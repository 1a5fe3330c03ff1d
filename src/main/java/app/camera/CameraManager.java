/*
 * Keeps one camera in a static field that openDriver opens on first use and binds to a surface;
 * startPreview then starts the preview. Frame and focus requests only act while the preview runs.
 * Each request stores its target handler and message id in a shared callback object, so a newer
 * request replaces the target of an older one that has not fired yet.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens the camera, runs its preview and hands single preview frames and focus events to handlers. */
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;

    public boolean previewing;
    public final boolean useOneShotPreview = true;
    public final PreviewCallback previewCallback = new PreviewCallback();
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    public CameraManager(Context context) {
    }

    /**
     * Opens the camera only when none is open yet, so later calls just rebind the surface; a null
     * from Camera.open is turned into an IOException.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * Guarded by the previewing flag, so a repeated call does not restart the preview.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** The next preview frame goes to handler as message messageId (obj data, arg1 width, arg2 height). */
    public void requestPreviewFrame(Handler handler, int messageId) {
        // Does nothing before startPreview; the one-shot callback delivers a single frame, so the
        // caller must ask again for every frame it wants.
        if (camera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.messageId = messageId;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int messageId) {
        if (camera != null && previewing) {
            autoFocusCallback.handler = handler;
            autoFocusCallback.messageId = messageId;
            camera.autoFocus(autoFocusCallback);
        }
    }
}
