/*
 * Handles buttons of several dialogs, chosen by the mode given at construction. It can open the
 * all-files-access settings, request the two storage permissions, start a photo or file chooser
 * for a page upload, or finish the activity. Modes with no case, such as 1 and 4, only dismiss the
 * dialog. Upload results return to the activity with request code 11 for the camera or 10000 for
 * the picker. Any other upload choice clears the page's pending file callbacks.
 */
package app.browser;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.browser3.BrowserActivity2;
import app.permissions.PermissionCompat;

/**
 * Dialog buttons: 0 all-files-access settings, 1 close, 2 ask for storage permission,
 * 3 the upload choices (photo, file, cancel), 4 stay, 5 exit.
 */
public final class ShareChoiceListener implements DialogInterface.OnClickListener {
    public final BrowserActivity2 activity;
    public final int mode;

    public ShareChoiceListener(BrowserActivity2 activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            case 2:
                PermissionCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case 3:
                // In mode 3, which is the list index: 0 takes a photo, 1 picks a file, and any
                // other value cancels.
                if (which == 0) {
                    // the camera writes to a content:// entry of the app's (a file:// Uri is refused)
                    ContentValues photo = new ContentValues();
                    // The current time in milliseconds names the photo, so captures taken at
                    // different milliseconds get different entries.
                    photo.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                    photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The inserted entry's Uri is kept on the activity so the result handling can
                    // find the photo after the camera returns.
                    activity.cameraUri = activity.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                    activity.startActivityForResult(capture, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("*/*");
                    activity.startActivityForResult(pick, 10000);
                } else {
                    activity.cancelFileCallbacks();
                }
                break;
            case 5:
                activity.finish();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
