/*
 * Robolectric tests of the browser's download paths. They cover a download started by the page,
 * the in-activity download panel against a local HTTP server, a file saved through the JavaScript
 * bridge, and the long-press image menu. Much of the work under test runs on background threads
 * and reaches the UI through the main looper, so the tests poll with waitFor or idle the looper
 * before asserting. Files written during a test are removed in finally blocks, so later runs start
 * from a clean working directory.
 */
package app.browser;

import static android.os.Looper.getMainLooper;
import static app.browser3.ScreenTestSupport.dialog;
import static app.browser3.ScreenTestSupport.start;
import static app.browser3.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser2.JsBridge;
import app.browser3.BrowserActivity2;
import app.main.R;
import config.AppConfig;
import download.DownloadStarter;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Loopback address that is only passed through the listener and then matched inside the loaded
     * script URL.
     */
    private static final String FILE_URL = "http://127.0.0.1:1/files/report.pdf";

    static boolean toasted(BrowserActivity2 activity, int text) {
        // True only when the latest toast matches the given string resource; earlier toasts are
        // not examined.
        return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static void grantAllFilesAccess() {
        // Gives Robolectric an external directory and grants all-files access, so the saving code
        // does not stop to ask for storage permission.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void pageDownloadGoesThroughHandleDownload() throws Exception {
        BrowserActivity2 a = start();
        // With downloads off, the listener must answer with toast ax; with them on, with toast bb
        // plus a loaded script URL.
        AppConfig.downloadEnabled = false;
        shadowOf(a.sysWebView).getDownloadListener().onDownloadStart(FILE_URL, "", "", "", 10);
        waitFor(() -> toasted(a, R.string.ax));

        AppConfig.downloadEnabled = true;
        shadowOf(a.sysWebView).getDownloadListener().onDownloadStart(FILE_URL, "", "", "", 10);
        waitFor(() -> toasted(a, R.string.bb));
        // ActionTask 7: the script URL built around the file's URL is loaded.
        waitFor(() -> shadowOf(a.sysWebView).getLastLoadedUrl().contains(FILE_URL));
    }

    @Test
    public void panelDownloadsPausesRestartsAndHides() throws Exception {
        // The latch holds the server mid-response. It sends the first 1000 of 2000 bytes, then
        // waits up to five seconds for the rest, which lets the test see 50 percent and pause
        // there.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[2000];
            // Declaring the full length lets the client compute progress: 1000 of 2000 bytes is
            // the 50 shown through dl_progress.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 1000);
            out.flush();
            try {
                release.await(5, TimeUnit.SECONDS);
                out.write(body, 1000, 1000);
            } catch (InterruptedException | IOException paused) {
                // the client went away
            }
            exchange.close();
        });
        // A cached pool lets the restarted request be served while the first handler may still be
        // waiting on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String name = "panel-test.bin";
        // Snapshot of the working directory, so cleanup deletes only a folder that the download
        // itself created.
        File[] before = new File(".").listFiles();
        try {
            BrowserActivity2 a = start();
            // DownloadStarter ignores the owner and the mode 3; only the activity and the URL
            // reach setupPanelButtons.
            new DownloadStarter(a, a, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, 3).run();
            assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
            // The start button stays disabled while a transfer runs.
            assertFalse(a.positiveButton.isEnabled());
            waitFor(() -> a.titleView.getText().toString().equals(a.getString(R.string.dl_progress, 50)));

            // Pause: the negative button stops the transfer and re-enables start. The server is
            // then released and the looper drained, and the title must still read 50 percent,
            // showing the paused transfer made no further progress.
            a.negativeButton.performClick();
            assertTrue(a.positiveButton.isEnabled());
            release.countDown();
            Thread.sleep(300);
            shadowOf(getMainLooper()).idle();
            assertEquals(a.getString(R.string.dl_progress, 50), a.titleView.getText().toString());

            // Restarting must run to completion, and the file must hold exactly 2000 bytes, so the
            // part fetched before the pause is not doubled.
            a.positiveButton.performClick();
            waitFor(() -> a.titleView.getText().toString().equals(a.getString(R.string.dl_done)));
            assertTrue(a.positiveButton.isEnabled());
            assertFalse(a.negativeButton.isEnabled());
            assertEquals(2000, landed(name).length());

            // The neutral button hides the whole panel.
            a.neutralButton.performClick();
            assertEquals(View.GONE, a.downloadPanel.getVisibility());
        } finally {
            server.stop(0);
            File landed = landed(name);
            // The folder is removed only when the file was deleted and the folder did not exist
            // before the test. File.delete on a folder succeeds only when the folder is empty.
            if (landed != null && landed.delete() && !Arrays.asList(before).contains(landed.getParentFile())) {
                landed.getParentFile().delete();
            }
        }
    }

    /** The writer's target is a relative folder: the file lands in a folder of the working directory. */
    static File landed(String name) {
        // Searches one level below the working directory; the first folder holding the name wins,
        // and null means nothing landed.
        for (File folder : new File(".").listFiles()) {
            if (new File(folder, name).isFile()) {
                return new File(folder, name);
            }
        }
        return null;
    }

    @Test
    public void jsBridgeDownSavesTheDataUrl() throws Exception {
        grantAllFilesAccess();
        BrowserActivity2 a = start();
        JsBridge bridge = (JsBridge) shadowOf(a.sysWebView).getJavascriptInterface("");
        // With the hidden folder and suffix empty, the file is written under the working directory
        // and renamed with ".png" put between every character of its name.
        File saved = new File("t.png".replace("", ".png"));
        try {
            // The data URL's base64 part is written to the file. The test then expects a toast
            // naming the path, a media-scan broadcast for the file, and a dialog whose negative
            // button opens the file.
            bridge.down("data:image/png;base64,iVBORw0KGgo=", "t.png");
            shadowOf(getMainLooper()).idle();
            assertTrue(saved.isFile());
            assertEquals(a.getString(R.string.ar, saved.getPath()), ShadowToast.getTextOfLatestToast());
            List<Intent> scans = shadowOf(a).getBroadcastIntents();
            assertEquals(Uri.fromFile(saved), scans.get(scans.size() - 1).getData());
            AlertDialog dialog = dialog();
            // Drains activities started before the click, so the next getNextStartedActivity
            // returns the view intent from the dialog.
            while (shadowOf(a).getNextStartedActivity() != null) {
                // the storage permission request
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.fromFile(saved), view.getData());
            assertFalse(dialog.isShowing());
        } finally {
            saved.delete();
            // Also removes a plain t.png, in case the file kept its given name.
            new File("t.png").delete();
        }
    }

    @Test
    public void imageMenuCopiesSharesAndSaves() throws Exception {
        grantAllFilesAccess();
        BrowserActivity2 a = start();
        String image = "http://127.0.0.1:1/pic.png";
        shadowOf(a.sysWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // A fresh long press opens the menu before each of the three items is chosen. The checks
        // after the loop look for the clipboard text, a chooser wrapping a send intent, and the bb
        // toast.
        for (int item = 2; item >= 0; item--) {
            assertTrue(shadowOf(a.sysWebView).getOnLongClickListener().onLongClick(a.sysWebView));
            AlertDialog menu = dialog();
            shadowOf(menu).clickOnItem(item);
            assertFalse(menu.isShowing());
        }
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(image, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image, send.getStringExtra(Intent.EXTRA_TEXT));
        // Polled, because saving the image finishes on a background thread.
        waitFor(() -> toasted(a, R.string.bb));
    }
}
