/*
 * Handles navigation and page-finish work for the system WebView when mode is 0; other modes leave
 * loading to the WebView and skip the finish work. Non-web schemes go to another app. Web URLs
 * stay in the WebView only when AppConfig.blockedHosts is empty or one of its comma-separated
 * entries occurs in the URL. Any other URL opens in an outside browser. After a page finishes, it
 * may tint the status bar, sends a delayed message, refreshes navigation buttons and runs scripts.
 */
package app.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser3.BrowserActivity2;
import app.browser3.StringDecoder;
import config.AppConfig;
import util.ColorHelper;

/**
 * The system-WebView twin of BrowserWebClient. Mode 0 is the activity's page client; the mode-1
 * instance that WebViewSetup sets is replaced by the activity's client at once.
 */
public final class WebPageClient extends WebViewClient {
    public final int mode;
    public final Object target;

    public WebPageClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mode != 0) {
            return false;
        }
        BrowserActivity2 activity = (BrowserActivity2) target;
        // The scheme test sees the lowercased URL, but the original URL is what gets handed on.
        if (!BrowserActivity2.isWebScheme(activity, url.toLowerCase())) {
            BrowserActivity2.openExternalIntent(activity, url);
            return true;
        }
        if ("".equals(AppConfig.blockedHosts)) {
            return false;
        }
        // Matching is a case-insensitive substring test. An entry therefore matches any URL that
        // merely contains it, whether in the host, path or query.
        for (String entry : AppConfig.blockedHosts.split(",")) {
            // A listed entry matched: keep loading in the WebView.
            if (url.toLowerCase().contains(entry.toLowerCase())) {
                return false;
            }
        }
        BrowserActivity2.launchBrowserForUrl(activity.context, url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mode != 0) {
            return;
        }
        BrowserActivity2 activity = (BrowserActivity2) target;
        // Only when pageCheck is empty, the cached drawing's pixel at (100, 3), near the top edge,
        // becomes the status bar color. BrowserHandler enables the drawing cache when it creates
        // the view, and a null cache skips the tint.
        if ("".equals(AppConfig.pageCheck)) {
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache != null) {
                ColorHelper.setStatusBarColor(activity, drawingCache.getPixel(100, 3));
            }
        }
        // Message 0 is sent 5000 ms after each finished page.
        activity.messageHandler.sendEmptyMessageDelayed(0, 5000);
        activity.updateNavButtons();
        if (!"".equals(AppConfig.injectScript)) {
            activity.sysWebView.evaluateJavascript(AppConfig.injectScript, null);
        }
        // The built-in scripts are BrowserWebClient's hidden ones.
        if (!AppConfig.skipInjection) {
            activity.sysWebView.evaluateJavascript(StringDecoder.decodeSegment(BrowserWebClient.decodeText("")), null);
        }
        // When enabled, the extra script is placed between two other built-in segments, and all
        // three run as one evaluation.
        String extra = AppConfig.appendExtraScript ? StringDecoder.decodeSegment(BrowserWebClient.decodeText("")) : "";
        activity.sysWebView.evaluateJavascript(StringDecoder.decodeSegment(BrowserWebClient.decodeText("")) + extra
                + StringDecoder.decodeSegment(BrowserWebClient.decodeText("")), null);
    }
}
