/*
 * Routes Tencent X5 WebView callbacks to one of two hosts, chosen by mode: a BrowserActivity2 when
 * mode is 0, otherwise a WebPageView. In activity mode, link clicks are sorted by scheme and by
 * the comma-separated AppConfig.blockedHosts list, and each finished page gets a status bar
 * colour, a delayed handler message, a nav button refresh and injected JavaScript. In view mode,
 * page starts and titles are reported to the host activity, SSL errors cancel the load, and link
 * clicks either start an Activity or reset the progress bar before the WebView loads the URL.
 * Script text and URL prefixes come from decodeText followed by StringDecoder.decodeSegment.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.WebPageView;
import app.browser3.BrowserActivity2;
import app.browser3.StringDecoder;

import util.ColorHelper;
import config.AppConfig;

public final class BrowserWebClient extends WebViewClient {
    // 0: target is a BrowserActivity2; any other value: target is a WebPageView.
    public final int mode;
    /**
     * Every callback casts this according to mode, so a target of the wrong type fails with
     * ClassCastException at the first callback that casts it.
     */
    public final Object target;

    public static String placeholder(){ return ""; }

    public static void traceMarker(String arg1, String arg2) {
    }

    /**
     * Neither argument is checked; mode is used only in comparisons with 0 and 1.
     */
    public BrowserWebClient(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
        placeholder();
    }

    /**
     * In view mode the URL is reported to the host activity and super is not called; every other
     * mode defers to super.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (mode != 1) {
            super.onPageStarted(webView, url, bitmap);
            placeholder();
            return;
        }
        WebPageView webPageView = (WebPageView) target;
        BrowserActivity2 browserActivity2 = webPageView.host;
        if (browserActivity2 != null) {
            browserActivity2.onUrlChanged(url);
        }
        placeholder();
    }

    /**
     * Both branches call super, so mode does not change how load errors are handled.
     */
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (mode != 1) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            placeholder();
            return;
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
        placeholder();
    }

    /**
     * Returning null in view mode lets the WebView fetch every resource itself.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (mode != 1) {
            WebResourceResponse response = super.shouldInterceptRequest(webView, url);
            placeholder();
            return response;
        }
        placeholder();
        return null;
    }

    /**
     * In view mode every certificate error cancels the load instead of proceeding.
     */
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (mode != 1) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            placeholder();
            return;
        }
        sslErrorHandler.cancel();
        placeholder();
    }

    /**
     * The request-based overload is reduced to its URL string in view mode, so both overloads
     * share the decision logic below.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (mode != 1) {
            return super.shouldOverrideUrlLoading(webView, request);
        }
        return shouldOverrideUrlLoading(webView, request.getUrl()
                .toString());
    }

    /**
     * Both branches call super; mode makes no difference here.
     */
    @Override
    public final void onLoadResource(WebView webView, String url) {
        if (mode != 1) {
            super.onLoadResource(webView, url);
            placeholder();
            return;
        }
        super.onLoadResource(webView, url);
        placeholder();
    }

    /**
     * Returns true when the URL was handed elsewhere and false when the WebView should load it
     * itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (mode == 0) {
            BrowserActivity2 browserActivity2 = (BrowserActivity2) target;
            int i = 0;
            // Non-web schemes go to an external intent and are never loaded in the WebView.
            if (!BrowserActivity2.isWebScheme(browserActivity2, url.toLowerCase())) {
                BrowserActivity2.openExternalIntent(browserActivity2, url);
                return true;
            }
            placeholder();
            // With an empty list every web URL stays in the WebView.
            if (AppConfig.blockedHosts.equals("")) {
                return false;
            }
            placeholder();
            Thread.currentThread();
            String[] hosts = AppConfig.blockedHosts.split(",");
            int length = hosts.length;
            while (true) {
                // The loop leaves i at the first matching index, or at length when nothing
                // matches.
                if (i < length) {
                    if (url.toLowerCase()
                            .contains(hosts[i].toLowerCase())) {
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            // A listed entry matched: keep loading in the WebView.
            if (i < length) {
                return false;
            }
            BrowserActivity2.launchBrowserForUrl(browserActivity2.context, url);
            return true;
        }
        // View mode: URLs that start with the first two decoded prefixes or "ftp", or that have no
        // scheme, skip to the progress reset below and load in the WebView. Other URLs end either
        // with true and nothing loaded or with startActivity, and return true either way.
        try {
            placeholder();
            ViewConfiguration.getPressedStateDuration();
            if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                placeholder();
                traceMarker("", "");
                if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                    placeholder();
                    Executors.defaultThreadFactory();
                    if (!url.startsWith("ftp")) {
                        // Uri.parse does not validate, so a string without a scheme reaches the
                        // empty-scheme check instead of throwing.
                        Uri uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            placeholder();
                            traceMarker("", "");
                            boolean startsWith = url.startsWith(StringDecoder.decodeSegment(decodeText("")));
                            placeholder();
                            traceMarker("", "");
                            // This prefix is decoded once and reused by both later startsWith
                            // checks.
                            String decodeSegment = StringDecoder.decodeSegment(decodeText(""));
                            if (!startsWith) {
                                placeholder();
                                Thread.currentThread();
                                if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                    placeholder();
                                    if (!url.startsWith("")) {
                                        placeholder();
                                        Thread.currentThread();
                                        if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                            placeholder();
                                            VelocityTracker.obtain();
                                            if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                placeholder();
                                                traceMarker("", "");
                                                if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                    placeholder();
                                                    SystemClock.uptimeMillis();
                                                    if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                        placeholder();
                                                        Calendar.getInstance();
                                                        if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                            if (!url.startsWith(decodeSegment)) {
                                                                placeholder();
                                                                Parcel.obtain();
                                                                if (!url.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            url.startsWith(decodeSegment);
                            placeholder();
                            traceMarker("", "");
                            // The decoded string becomes the Intent action and the parsed URI
                            // becomes its data.
                            String decodeSegment2 = StringDecoder.decodeSegment(decodeText(""));
                            ((WebPageView) target).context.startActivity(new Intent(decodeSegment2, uri));
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Fall back to loading the URL in the WebView.
        }
        WebPageView webPageView = (WebPageView) target;
        // The counter and the bar are reset together before the animation starts, so a new load
        // does not show the previous page's progress.
        webPageView.progress = 0;
        webPageView.progressBar.setProgress(0);
        webPageView.progressBar.setVisibility(View.VISIBLE);
        webPageView.animateProgress(0, 95, 400);
        return false;
    }

    /**
     * Base64-decodes the input with the platform default charset, keeps element 1 of split(""),
     * then applies three replace calls. Invalid Base64, or a split with fewer than two elements,
     * throws inside the try and returns the input unchanged.
     */
    public static String decodeText(String encodedStr) {
        String result;
        try {
            Executors.defaultThreadFactory();
            byte[] decodedBytes = android.util.Base64.decode(encodedStr, android.util.Base64.DEFAULT);
            TimeUnit.values();
            String intermediateStr = new String(decodedBytes);

            placeholder();
            Runtime.getRuntime();
            String[] splitArray = intermediateStr.split("");
            TimeUnit.values();
            result = splitArray[1];
        } catch (Exception e) {
            placeholder();
            return encodedStr;
        }

        Looper.getMainLooper();

        placeholder();
        traceMarker("\\'", "\\'");

        placeholder();
        traceMarker("'", "'");
        // Turns each backslash-quote pair into a bare quote.
        String temp = result.replace("\\'", "'");

        placeholder();
        traceMarker("", "");

        placeholder();
        traceMarker("\n", "\n");
        // Replacing the empty string inserts the replacement between every character and at both
        // ends: "ab" becomes "\na\nb\n".
        String temp1 = temp.replace("", "\n");

        Calendar.getInstance();

        placeholder();
        traceMarker("", "");

        placeholder();
        traceMarker("", "");
        // Replacing the empty string with itself leaves temp1 unchanged.
        String temp2 = temp1.replace("", "");

        System.nanoTime();

        placeholder();
        return temp2;
    }

    /**
     * Activity mode styles the status bar and injects scripts after calling super; view mode hides
     * the progress bar, shows the WebView and reports the title before calling super.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (mode == 0) {
            super.onPageFinished(webView, url);

            placeholder();
            traceMarker("", "");
            if ("".equals(AppConfig.pageCheck)) {
                // The drawing cache may be null, for example when caching is off, and then the
                // colour is left unchanged. getPixel(100, 3) throws if the bitmap is narrower than
                // 101 or shorter than 4 pixels.
                Bitmap drawingCache = webView.getDrawingCache();
                if (drawingCache != null) {
                    ColorHelper.setStatusBarColor((BrowserActivity2) target, drawingCache.getPixel(100, 3));
                }
            }
            BrowserActivity2 browserActivity2 = (BrowserActivity2) target;
            // Message 0 is posted five seconds after each page finish, so several quick loads
            // queue several messages.
            browserActivity2.messageHandler.sendEmptyMessageDelayed(0, 5000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                browserActivity2.updateNavButtons();
            }
            // The configured script runs first, then the optional decoded script, then the
            // assembled script below, each with no result callback.
            if (!"".equals(AppConfig.injectScript)) {
                browserActivity2.x5WebView.evaluateJavascript(AppConfig.injectScript, null);
            }
            if (!AppConfig.skipInjection) {

                placeholder();
                traceMarker("", "");
                browserActivity2.x5WebView.evaluateJavascript(StringDecoder.decodeSegment(decodeText("")), null);
            }

            placeholder();
            VelocityTracker.obtain();
            String scriptStart = StringDecoder.decodeSegment(decodeText(""));

            String extraScript;
            if (AppConfig.appendExtraScript) {
                placeholder();
                traceMarker("", "");
                extraScript = StringDecoder.decodeSegment(decodeText(""));
            } else {
                extraScript = "";
            }

            placeholder();
            // The script is assembled as start, then the optional extra part, then a fixed tail,
            // and is evaluated once.
            String script = (scriptStart + extraScript) + StringDecoder.decodeSegment(decodeText(""));
            browserActivity2.x5WebView.evaluateJavascript(script, null);

            placeholder();
            return;
        }
        WebPageView webPageView = (WebPageView) target;
        webPageView.progressBar.setVisibility(View.GONE);
        webPageView.webView.setVisibility(View.VISIBLE);
        BrowserActivity2 host = webPageView.host;
        if (host != null) {
            // The page title, not the URL, is passed to onUrlChanged here; the title may be empty
            // before the document sets one.
            host.onUrlChanged(webView.getTitle());
        }
        super.onPageFinished(webView, url);
        placeholder();
    }
}
