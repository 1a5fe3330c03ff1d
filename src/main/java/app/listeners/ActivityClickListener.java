/*
 * Runs the action chosen by the mode fixed at construction, so one class serves all three scanner
 * buttons; a mode outside 0 to 2 does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.browser3.pard.activity.FlashCameraActivity;

/** The scanner screen's buttons: 0 back, 1 flash on/off, 2 pick an image to scan (request 100). */
public final class ActivityClickListener implements View.OnClickListener {
    public final FlashCameraActivity activity;
    public final int mode;

    public ActivityClickListener(FlashCameraActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The flag is flipped before updateFlash so that updateFlash reads the new state.
                activity.flashOn = !activity.flashOn;
                activity.updateFlash();
                break;
            case 2:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picked image comes back to the activity's onActivityResult under request
                // code 100.
                activity.startActivityForResult(intent, 100);
                break;
        }
    }
}
