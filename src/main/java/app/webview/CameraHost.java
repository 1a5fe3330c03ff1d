package app.webview;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen that hosts the QR scanner. setResult and finish are the activity's own;
 * a found code becomes the activity's result (extra {@link #EXTRA_RESULT}) and the screen closes.
 */
public interface CameraHost {
    String EXTRA_RESULT = "result";

    void setResult(int resultCode, Intent data);

    void finish();

    default void onCodeFound(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
