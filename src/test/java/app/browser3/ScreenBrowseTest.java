/*
 * Robolectric tests of the browser screen's interactive behaviour: the address bar, the buttons
 * and menu, the back key and exit confirmation, the page client, JavaScript dialogs and permission
 * requests. They also cover fullscreen video, the event-bus open request, the bridge's logging
 * switch, and touch focus. Most tests fetch the installed WebViewClient or WebChromeClient through
 * the web view's shadow and call its callbacks directly. RecordingWebView stands in where a test
 * must see scripts run or focus requested. Several tests set AppConfig fields before start to
 * switch on the feature they check.
 */
package app.browser3;

import static app.browser3.ScreenTestSupport.dialog;
import static app.browser3.ScreenTestSupport.idle;
import static app.browser3.ScreenTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser2.JsBridge;
import app.main.R;
import app.touch.ScrollWebView;
import app.webview.AnalyticsEvent;
import config.AppConfig;
import util.ColorHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreenBrowseTest {

    private static WebChromeClient chrome(BrowserActivity2 a) {
        return shadowOf(a.sysWebView).getWebChromeClient();
    }

    /**
     * A window whose attributes carry FLAG_FULLSCREEN counts as fullscreen.
     */
    private static boolean fullscreen(BrowserActivity2 a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void addressBarLoadsTypedAddressAndFollowsThePage() {
        BrowserActivity2 a = start();
        a.urlEditText.setText("https://a.test/typed");
        // Typing shows the clear button; Enter then loads the text exactly as typed.
        assertEquals(View.VISIBLE, a.clearButton.getVisibility());
        a.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://a.test/typed", shadowOf(a.sysWebView).getLastLoadedUrl());
        a.clearButton.performClick();
        assertEquals("", a.urlEditText.getText().toString());
        assertEquals(View.GONE, a.clearButton.getVisibility());

        a.urlEditText.setText("old");
        a.urlEditText.requestFocus();
        // Gaining focus empties the field, so the user starts a fresh address.
        assertEquals("", a.urlEditText.getText().toString());
        // Under Robolectric a page's title is its URL.
        shadowOf(a.sysWebView).pushEntryToHistory("https://a.test/long-title");
        try {
            a.backButton.requestFocus();
        } catch (NullPointerException keyboardServiceIsHidden) {
            // The title is shown first; the keyboard line then asks for a hidden service name and gets null.
        }
        assertEquals("https://a.test...", a.urlEditText.getText().toString());

        chrome(a).onReceivedTitle(a.sysWebView, "News");
        assertEquals("News", a.urlEditText.getText().toString());
    }

    @Test
    public void buttonsDriveTheWebViewAndTheMenu() {
        BrowserActivity2 a = start();
        ShadowWebView web = shadowOf(a.sysWebView);
        web.pushEntryToHistory("https://a.test/1");
        web.pushEntryToHistory("https://a.test/2");
        // Alpha 120 marks a button with nowhere to go and 255 one that can act, so going back and
        // forward swaps the two buttons' alphas.
        a.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(120, a.backButton.getImageAlpha());
        assertEquals(255, a.forwardButton.getImageAlpha());
        a.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
        a.refreshButton.performClick();
        assertEquals(1, web.getReloadInvocations());
        a.sysWebView.loadUrl("https://a.test/elsewhere");
        // The logo loads the home address wherever the page is.
        a.logoView.performClick();
        assertTrue(web.getLastLoadedUrl().startsWith(AppConfig.homeUrl));

        a.menuButton.performClick();
        assertTrue(a.menuPopup.isShowing());
        // Menu item e5 shares the current address through a chooser and closes the menu.
        a.menuPopup.getContentView().findViewById(R.id.e5).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.sysWebView.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(a.menuPopup.isShowing());

        a.menuButton.performClick();
        a.menuPopup.getContentView().findViewById(R.id.e6).performClick();
        // Choosing item 3 of the text-size list gives 150 percent. The choice must be saved, kept
        // in ColorHelper.textZoom, and applied to the web view's settings.
        shadowOf(dialog()).clickOnItem(3);
        assertEquals(150, AppConfig.prefs.getInt("", 0));
        assertEquals(150, ColorHelper.textZoom);
        assertEquals(150, a.sysWebView.getSettings().getTextZoom());
    }

    private static void pressBack(BrowserActivity2 a) {
        // A down then an up event, as a real key press sends.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void hardwareBackGoesBackThenAsksBeforeLeaving() {
        AppConfig.confirmExit = true;
        BrowserActivity2 a = start();
        shadowOf(a.sysWebView).pushEntryToHistory("https://a.test/1");
        shadowOf(a.sysWebView).pushEntryToHistory("https://a.test/2");
        pressBack(a);
        assertEquals(1, shadowOf(a.sysWebView).getGoBackInvocations());

        // With confirmExit on, a back press that does not go back in the page opens a dialog; its
        // negative button must keep the activity open.
        pressBack(a);
        AlertDialog exit = dialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());

        AppConfig.confirmExit = false;
        // Resetting lastBackPressTime means this press is not taken as a quick second press, so
        // toast b3 appears instead of the app leaving.
        BrowserActivity2.lastBackPressTime = 0;
        pressBack(a);
        assertEquals(a.getString(R.string.b3), ShadowToast.getTextOfLatestToast());

        AppConfig.confirmExit = true;
        pressBack(a);
        // The positive button of the exit dialog finishes the activity.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(a.isFinishing());
    }

    /** Records the scripts it runs and the focus requests (Robolectric's web view refuses focus). */
    static final class RecordingWebView extends ScrollWebView {
        final List<String> scripts = new ArrayList<>();
        int focusRequests;

        RecordingWebView(BrowserActivity2 a) {
            super(a, null);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            // Counts each focus request but refuses it, as Robolectric's web view does.
            focusRequests++;
            return false;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageClientKeepsListedHostsAndFinishesPages() {
        AppConfig.blockedHosts = "a.test,b.test";
        AppConfig.injectScript = "window.injected = 1;";
        BrowserActivity2 a = start();
        android.webkit.WebViewClient client = shadowOf(a.sysWebView).getWebViewClient();
        // Listed hosts stay in the web view (false); any other host is taken over by the client
        // (true).
        assertFalse(client.shouldOverrideUrlLoading(a.sysWebView, "https://b.test/page"));
        assertTrue(client.shouldOverrideUrlLoading(a.sysWebView, "https://c.test/page"));
        // the status bar takes the colour that the page's drawing shows (Robolectric's web view sets no frame)
        a.sysWebView.setRight(320);
        a.sysWebView.setBottom(100);
        a.sysWebView.setBackground(new ColorDrawable(Color.RED));
        client.onPageFinished(a.sysWebView, "https://a.test/red");
        assertEquals(Color.RED, a.getWindow().getStatusBarColor());

        RecordingWebView page = new RecordingWebView(a);
        // Installed as the activity's web view, so the finished-page work runs its scripts and
        // history checks on the recorder.
        a.sysWebView = page;
        shadowOf(page).pushEntryToHistory("https://a.test/1");
        shadowOf(page).pushEntryToHistory("https://a.test/2");
        client.onPageFinished(page, "https://a.test/2");
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
        // The configured script is the first one run when a page finishes.
        assertEquals("window.injected = 1;", page.scripts.get(0));
        assertEquals(View.VISIBLE, a.loadingBar.getVisibility());
        // The loading bar is visible right after the page finishes and hidden once five seconds of
        // looper time pass.
        idle(5000);
        assertEquals(View.GONE, a.loadingBar.getVisibility());
    }

    @Test
    public void pageAlertAndConfirmAnswerThePage() {
        BrowserActivity2 a = start();
        List<JsResult> results = new ArrayList<>();
        List<JsResult> confirmed = new ArrayList<>();
        // 0: the back key closes the dialog
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0}) {
            // Six rounds in all: an alert and a confirm for each of positive button, negative
            // button and back key.
            for (int kind = 0; kind < 2; kind++) {
                JsResult result = new JsResult(confirmed::add);
                results.add(result);
                if (kind == 0) {
                    chrome(a).onJsAlert(a.sysWebView, "https://a.test/", "alert", result);
                } else {
                    chrome(a).onJsConfirm(a.sysWebView, "https://a.test/", "confirm", result);
                }
                if (button == 0) {
                    dialog().onBackPressed();
                } else {
                    dialog().getButton(button).performClick();
                }
                idle(10);
            }
        }
        // Robolectric's JsResult records cancel() instead of answering.
        assertEquals(results.subList(0, 2), confirmed);
        // Only the two positive-button rounds confirm. Indexes 2 to 5, from the negative button
        // and the back key, are cancelled.
        for (int i = 0; i < 6; i++) {
            assertEquals(i >= 2, ((ShadowJsResult) Shadow.extract(results.get(i))).wasCancelled());
        }
    }

    @Test
    public void pagePermissionRequestIsGranted() {
        BrowserActivity2 a = start();
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        String[][] granted = new String[1][];
        // Granting must pass back exactly the requested resources; deny records an empty array,
        // which would fail the check.
        chrome(a).onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://a.test/");
            }

            @Override
            public String[] getResources() {
                return asked;
            }

            @Override
            public void grant(String[] resources) {
                granted[0] = resources;
            }

            @Override
            public void deny() {
                granted[0] = new String[0];
            }
        });
        assertArrayEquals(asked, granted[0]);
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndBackOrHideRestores() throws Exception {
        AppConfig.showPopup = true;
        BrowserActivity2 a = start();
        View video = new View(a);
        boolean[] hidden = {false};
        // Showing the video attaches it to the decor view, hides the web view, sets fullscreen
        // and, with showPopup on, opens the menu popup.
        chrome(a).onShowCustomView(video, () -> hidden[0] = true);
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.sysWebView.getVisibility());
        assertTrue(fullscreen(a));
        assertTrue(a.menuPopup.isShowing());
        // Orientation turns landscape after two seconds of looper time. The test then waits 3.5 s
        // of real time before checking that the popup has closed.
        idle(2000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Thread.sleep(3500);
        idle(10);
        assertFalse(a.menuPopup.isShowing());

        shadowOf(a.sysWebView).pushEntryToHistory("https://a.test/1");
        shadowOf(a.sysWebView).pushEntryToHistory("https://a.test/2");
        // Back in fullscreen leaves fullscreen and also goes back once in the page history;
        // onKeyDown reports the key as handled.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(InitApplication.secondaryProcess);
        assertFalse(fullscreen(a));
        assertEquals(1, shadowOf(a.sysWebView).getGoBackInvocations());

        // Hiding detaches the video, calls the callback, shows the web view again and returns to
        // portrait.
        chrome(a).onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, a.sysWebView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // An AnalyticsEvent with code 33221 carries an address in data that the activity loads.
        // After onDestroy the same post changes nothing, so the activity no longer receives bus
        // events.
        AnalyticsEvent open = new AnalyticsEvent(33221);
        open.data = "https://a.test/bus";
        EventBus.getDefault().post(open);
        assertEquals("https://a.test/bus", shadowOf(a.sysWebView).getLastLoadedUrl());
        a.onDestroy();
        open.data = "https://a.test/after";
        EventBus.getDefault().post(open);
        assertEquals("https://a.test/bus", shadowOf(a.sysWebView).getLastLoadedUrl());
    }

    @Test
    public void bridgeGetSourceSwitchesLogging() {
        BrowserActivity2 a = start();
        JsBridge bridge = (JsBridge) shadowOf(a.sysWebView).getJavascriptInterface("");
        // The page sends one of the two values that the bridge's own hidden literals hold.
        bridge.getSource(JsBridge.decodeScript("ZsO6xJPHlMeWxJF0cnVlx5THlsSRx5RhxJM="));
        // The first send turns InitApplication.loggingEnabled on and the second turns it off.
        assertTrue(InitApplication.loggingEnabled);
        bridge.getSource(JsBridge.decodeScript("x5RhxJXHlMeWxJFmYWxzZceUx5bEkWTHnMSB"));
        assertFalse(InitApplication.loggingEnabled);
    }

    @Test
    public void touchingAWebViewAsksForFocus() {
        RecordingWebView web = new RecordingWebView(start());
        long now = SystemClock.uptimeMillis();
        // A down then a small move should produce exactly one focus request for the whole gesture.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 12, 12, 0));
        assertEquals(1, web.focusRequests);
    }
}
