package app.decode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

import app.camera.CameraManager;
import app.main.R;
import app.webview.CameraHost;

/**
 * The scanner's main-thread handler: starts the decode thread and the preview, asks for frames until
 * one holds a code (R.id.d6, obj the text), which becomes the host's result; R.id.d5 asks for the next frame.
 */
public final class CaptureHandler extends Handler {
    public static final int PREVIEW = 1;
    public static final int SUCCESS = 2;

    public final CameraHost host;
    public final DecodeThread decodeThread;
    public int state;

    public CaptureHandler(CameraHost host, Collection<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.host = host;
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        state = SUCCESS;
        CameraManager.instance.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.d6) {
            state = SUCCESS;
            onCodeFound(host, (String) msg.obj);
        } else if (msg.what == R.id.d5) {
            state = PREVIEW;
            requestFrame();
        } else if (msg.what == R.id.auto_focus && state == PREVIEW) {
            CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
        }
    }

    /** A found code becomes the host's result (extra {@link CameraHost#EXTRA_RESULT}) and the screen closes. */
    public static void onCodeFound(CameraHost host, String text) {
        Intent data = new Intent();
        data.putExtra(CameraHost.EXTRA_RESULT, text);
        host.setResult(Activity.RESULT_OK, data);
        host.finish();
    }

    private void restartPreviewAndDecode() {
        if (state == SUCCESS) {
            state = PREVIEW;
            requestFrame();
            CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
        }
    }

    private void requestFrame() {
        try {
            decodeThread.initLatch.await();
        } catch (InterruptedException e) {
            return;
        }
        CameraManager.instance.requestPreviewFrame(decodeThread.handler, R.id.decode);
    }
}
