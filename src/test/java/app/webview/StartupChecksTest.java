/*
 * Robolectric tests of the checks the main screen runs at start: a configured notice, an update
 * check against a local HTTP server, and activation against a local licence server. Each test sets
 * AppConfig fields, starts a screen with ScreenTestSupport.start or an ActivityController, finds
 * the dialog the check opened, and presses its buttons through click. Network answers arrive off
 * the main thread, so tests poll with waitFor. The update server records each path it answered in
 * asked, so a test knows when a reply has been sent. Several screens start in one test, and
 * dialog() picks the newest dialog that is not the locked one.
 */
package app.webview;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static app.browser3.ScreenTestSupport.dialog;
import static app.browser3.ScreenTestSupport.start;
import static app.browser3.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import licence.ActivationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser3.BrowserActivity2;
import app.main.R;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {

    /**
     * Draining the looper lets the button's handler and anything it posts run before the asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void noticeOpensItsUrlOrCloses() {
        AppConfig.noticeEnabled = true;
        AppConfig.noticeMessage = "Maintenance tonight";
        // The URL only has to show up as the WebView's last load, so nothing needs to answer
        // there.
        AppConfig.noticeUrl = "http://127.0.0.1:1/notice";
        BrowserActivity2 a = start();
        AlertDialog notice = dialog();
        assertEquals("Maintenance tonight", shadowOf(notice).getMessage().toString());
        click(notice, BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:1/notice", shadowOf(a.sysWebView).getLastLoadedUrl());

        // The negative button closes the notice either way, and it also finishes the screen only
        // when the notice is not cancelable.
        for (boolean cancelable : new boolean[] {true, false}) {
            AppConfig.noticeCancelable = cancelable;
            BrowserActivity2 b = start();
            notice = dialog();
            click(notice, BUTTON_NEGATIVE);
            assertFalse(notice.isShowing());
            assertEquals(!cancelable, b.isFinishing());
        }
    }

    @Test
    public void updateOffersOnlyANewerVersion() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is key=value lines: versionCode 2 for /new and 1 otherwise, with url
            // pointing at app.apk on this same server.
            byte[] body = ("versionCode=" + (path.equals("/new") ? 2 : 1) + "\nurl=" + base + "app.apk")
                    .getBytes(StandardCharsets.UTF_8);
            // Only /old and /new answer 200. /gone and /app.apk get 404.
            exchange.sendResponseHeaders(path.equals("/old") || path.equals("/new") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The path is added after the exchange closes, so it appears only once its reply has
            // been sent.
            asked.add(path);
        });
        server.start();
        try {
            AppConfig.updateEnabled = true;
            AppConfig.forceUpdate = true;
            // not newer, or not found: no offer once the server has answered
            for (String path : new String[] {"/old", "/gone"}) {
                AppConfig.updateUrl = base + path.substring(1);
                start();
                waitFor(() -> asked.contains(path));
                // Draining the looper after the reply lets the check finish on the main thread
                // before asserting that no offer dialog opened.
                shadowOf(getMainLooper()).idle();
                assertNull(dialog());
            }

            AppConfig.updateUrl = base + "new";
            BrowserActivity2 a = start();
            // The offer for the newer version cannot be cancelled and hides its negative button,
            // because forceUpdate is true.
            waitFor(() -> dialog() != null);
            AlertDialog offer = dialog();
            assertFalse(shadowOf(offer).isCancelable());
            assertEquals(View.GONE, offer.getButton(BUTTON_NEGATIVE).getVisibility());
            click(offer, BUTTON_POSITIVE);
            // Accepting shows the download panel and requests app.apk, which the server records
            // even though it answers 404.
            assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
            waitFor(() -> asked.contains("/app.apk"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedActivationKeepsTheAppLocked() throws Exception {
        ActivationServer licence = new ActivationServer();
        licence.start(0);
        try {
            AppConfig.activationUrl = "http://127.0.0.1:" + licence.port() + "/check";
            AppConfig.activationCode = "code";
            // An expiry in the past and one in the future are each stored before setup so that the
            // check at start sees them.
            for (String expiry : new String[] {"1/1/2000", "1/1/2999"}) {
                boolean expired = expiry.endsWith("2000");
                // An expired date adds the expired dialog and the lock dialog; a future date adds
                // only the lock. For example, 3 dialogs shown earlier means waiting for 5 or 4.
                int dialogs = ShadowDialog.getShownDialogs().size() + (expired ? 2 : 1);
                ActivityController<BrowserActivity2> controller = Robolectric.buildActivity(BrowserActivity2.class);
                // get() before setup returns the activity before onCreate, so the preference is
                // written before the check runs.
                controller.get().getPreferences(0).edit().putString("", expiry).commit();
                controller.setup();
                shadowOf(getMainLooper()).idle();
                if (expired) {
                    // the expired dialog's button asks the server again
                    AlertDialog expiredDialog = dialog();
                    assertFalse(shadowOf(expiredDialog).isCancelable());
                    click(expiredDialog, BUTTON_NEGATIVE);
                } else {
                    // A future date shows one toast in place of the expired dialog; the count is
                    // for the whole test, so the expired run showed none.
                    assertEquals(1, ShadowToast.shownToastCount());
                }
                waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs);
                // Once the server refuses, the latest dialog is the lock: it shows
                // activation_locked, cannot be cancelled, and the stored expiry stays unchanged.
                AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(controller.get().getString(R.string.activation_locked), shadowOf(lock).getMessage().toString());
                assertFalse(shadowOf(lock).isCancelable());
                assertEquals(expiry, controller.get().getPreferences(0).getString("", ""));
            }
        } finally {
            licence.stop();
        }
    }
}
