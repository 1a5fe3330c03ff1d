package app.webview;

import android.content.Intent;

/**
 * The screen that hosts the QR scanner. setResult and finish are the activity's own;
 * CaptureHandler.onCodeFound makes a found code the activity's result (extra {@link #EXTRA_RESULT}) and closes the screen.
 */
public interface CameraHost {
    String EXTRA_RESULT = "result";

    void setResult(int resultCode, Intent data);

    void finish();
}
