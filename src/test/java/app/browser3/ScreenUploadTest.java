/*
 * Robolectric tests of the main screen's upload paths: the page's file chooser, the all-files
 * storage permission dialog, and the permission request made at start. Each test starts the screen
 * through ScreenTestSupport.start, drives its WebChromeClient or its dialogs, and then checks the
 * intents started for a result and what reached the page's ValueCallback. The helper choose opens
 * the chooser and clicks an item of the newest alert dialog that is not the locked one, so it
 * needs a started screen. AppConfig fields are set before start because the screen acts on them
 * while starting.
 */
package app.browser3;

import static app.browser3.ScreenTestSupport.dialog;
import static app.browser3.ScreenTestSupport.idle;
import static app.browser3.ScreenTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ScreenUploadTest {

    /** The page asks for a file; the user picks option `which` of the options dialog. */
    private static ShadowActivity.IntentForResult choose(BrowserActivity2 a, ValueCallback<Uri[]> page, int which) {
        // This is the chrome client the activity installed on its WebView; calling
        // onShowFileChooser on it plays the page's file request.
        WebChromeClient chrome = shadowOf(a.sysWebView).getWebChromeClient();
        chrome.onShowFileChooser(a.sysWebView, page, null);
        // dialog() leaves out the locked dialog, so here it is the options dialog the chooser just
        // opened.
        shadowOf(dialog()).clickOnItem(which);
        // This is null when the chosen option starts no activity for a result, as option 2 does
        // below.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void pageFileChooserTakesAPhotoPicksAFileOrCancels() {
        BrowserActivity2 a = start();
        List<Uri[]> page = new ArrayList<>();
        // Option 0 takes a photo under request code 11 with the image-capture action, and
        // EXTRA_OUTPUT is the activity's cameraUri.
        ShadowActivity.IntentForResult photo = choose(a, page::add, 0);
        assertEquals(11, photo.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        assertEquals(a.cameraUri, photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals("content", a.cameraUri.getScheme());
        // The camera result carries no data intent, yet the page still receives the camera Uri.
        shadowOf(a).receiveResult(photo.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{a.cameraUri}, page.get(0));

        // Option 1 opens GET_CONTENT under request code 10000, and the page receives the data Uri
        // of the result.
        ShadowActivity.IntentForResult file = choose(a, page::add, 1);
        assertEquals(10000, file.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, file.intent.getAction());
        Uri picked = Uri.parse("content://docs.test/1");
        shadowOf(a).receiveResult(file.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, page.get(1));

        // Option 2 starts nothing, and cancelling a reopened chooser also answers the page, so
        // entries 2 and 3 are both null.
        assertNull(choose(a, page::add, 2));
        shadowOf(a.sysWebView).getWebChromeClient().onShowFileChooser(a.sysWebView, page::add, null);
        dialog().cancel();
        idle(10);
        assertEquals(Arrays.asList(null, null), page.subList(2, 4));
        assertNull(a.uploadCallbackLegacy);
    }

    /**
     * Sets this app's all-files-access app-op mode; the test below shows that
     * checkStoragePermission fails once this is MODE_ERRORED.
     */
    private static void allFilesAccess(BrowserActivity2 a, int mode) {
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                a.getApplicationInfo().uid, a.getPackageName(), mode);
    }

    @Test
    public void storagePermissionDialogOpensAllFilesSettingsOrCloses() {
        BrowserActivity2 a = start();
        ShadowEnvironment.addExternalDir("storage");
        // With an external dir present and the default mode, the check passes.
        assertTrue(a.checkStoragePermission());
        allFilesAccess(a, AppOpsManager.MODE_ERRORED);
        assertFalse(a.checkStoragePermission());
        // The negative button opens the all-files settings screen for this package through a
        // package: Uri.
        a.permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        assertFalse(a.checkStoragePermission());
        AlertDialog d = a.permissionDialog;
        // On a second failed check the positive button only closes the dialog and starts nothing.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startAsksForThePermissionGroupsOfPermissionConfig() {
        AppConfig.permissionsEnabled = true;
        // With two of the four flags true, the request under code 1 holds three permissions, so
        // one group can cover several permissions. All flags false means no request at all.
        AppConfig.permissionConfig = "true,false,true,false";
        ShadowActivity.PermissionsRequest asked = shadowOf(start()).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);

        AppConfig.permissionConfig = "false,false,false,false";
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
