/*
 * Exposes methods to page JavaScript through WebView's JavascriptInterface for a WebViewSetup
 * host. getSource compares a string from the page with two decoded constants and sets
 * InitApplication.loggingEnabled. openImage does nothing. down hands a data URL and a file name to
 * a DownloadTask run on the activity's UI thread.
 */
package app.browser2;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import java.util.Collections;

import app.browser3.BrowserActivity2;
import app.browser3.InitApplication;

public final class JsBridge {
    public static void logPair(String s1, String s2) {
    }
    public static String marker() { return "ugrk2ibednc";
    }

    public final WebViewSetup host;

    public JsBridge(WebViewSetup in) {
        super();
        host = in;
        marker();
    }

    // Base64-decodes the text and returns the unescaped part after the separator
    public static String decodeScript(String encoded) {
        // Returns the input unchanged when it is not valid Base64 or has no piece after the
        // separator.
        String part;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(bytes);
            marker();
            SystemClock.elapsedRealtime();
            String[] parts = decoded.split("\u01d4\u01d6\u0111");
            System.nanoTime();
            part = parts[1];
        } catch (Exception ex) {
            marker();
            return encoded;
        }
        Collections.emptySet();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        logPair("'", "'");
        // Escaped quotes are replaced first, then literal backslash-n becomes a newline, and
        // literal backslash-r is removed.
        String unescaped = part.replace("\\'", "'");
        marker();
        marker();
        logPair("\n", "\n");
        unescaped = unescaped.replace("\\n", "\n");
        VelocityTracker.obtain();
        marker();
        logPair("\\r", "\\r");
        marker();
        unescaped = unescaped.replace("\\r", "");
        marker();
        return unescaped;
    }

    @JavascriptInterface
    public void getSource(String source) {
        marker();
        logPair("ZsO6xJPHlMeWxJF0cnVlx5THlsSRx5RhxJM=", "ZsO6xJPHlMeWxJF0cnVlx5THlsSRx5RhxJM=");
        String decoded = decodeScript("ZsO6xJPHlMeWxJF0cnVlx5THlsSRx5RhxJM=");
        // Matching the first constant turns logging on and matching the second turns it off. Any
        // other source leaves the flag unchanged.
        if (!decoded.equals(source)) {
            marker();
            VelocityTracker.obtain();
            if (decodeScript("x5RhxJXHlMeWxJFmYWxzZceUx5bEkWTHnMSB").equals(source)) {
                InitApplication.loggingEnabled = false;
            }
        } else {
            InitApplication.loggingEnabled = true;
        }
        marker();
    }


    @JavascriptInterface
    public void openImage(String url) {
        marker();
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        Context context = host.context;
        ((BrowserActivity2) context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
        marker();
    }
}
