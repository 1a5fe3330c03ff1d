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
    public final Object target;

    public static String placeholder(){ return ""; }

    public static void traceMarker(String arg1, String arg2) {
    }

    public BrowserWebClient(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
        placeholder();
    }

    @Override
    public final void onPageStarted(WebView WebView, String str, Bitmap bitmap) {
        if (mode != 1) {
            super.onPageStarted(WebView, str, bitmap);
            placeholder();
            return;
        }
        WebPageView webPageView = (WebPageView) target;
        BrowserActivity2 browserActivity2 = webPageView.host;
        if (browserActivity2 != null) {
            browserActivity2.onUrlChanged(str);
        }
        placeholder();
    }

    @Override
    public final void onReceivedError(WebView WebView, int i, String str, String str2) {
        if (mode != 1) {
            super.onReceivedError(WebView, i, str, str2);
            placeholder();
            return;
        }
        super.onReceivedError(WebView, i, str, str2);
        placeholder();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView WebView, String str) {
        if (mode != 1) {
            WebResourceResponse WebResourceResponse = super.shouldInterceptRequest(WebView, str);
            placeholder();
            return WebResourceResponse;
        }
        placeholder();
        return null;
    }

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

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest WebResourceRequest) {
        if (mode != 1) {
            return super.shouldOverrideUrlLoading(webView, WebResourceRequest);
        }
        return shouldOverrideUrlLoading(webView, WebResourceRequest.getUrl()
                .toString());
    }

    @Override
    public final void onLoadResource(WebView WebView, String str) {
        if (mode != 1) {
            super.onLoadResource(WebView, str);
            placeholder();
            return;
        }
        super.onLoadResource(WebView, str);
        placeholder();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (mode == 0) {
            BrowserActivity2 browserActivity2 = (BrowserActivity2) target;
            int i = 0;
            if (!BrowserActivity2.isWebScheme(browserActivity2, str.toLowerCase())) {
                BrowserActivity2.openExternalIntent(browserActivity2, str);
                return true;
            }
            String str2 = AppConfig.blockedHosts;
            placeholder();
            if (str2.equals("")) {
                return false;
            }
            String str5 = AppConfig.blockedHosts;
            placeholder();
            Thread.currentThread();
            String[] split = str5.split(",");
            int length = split.length;
            while (true) {
                if (i < length) {
                    if (str.toLowerCase()
                            .contains(split[i].toLowerCase())) {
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
            BrowserActivity2.launchBrowserForUrl(browserActivity2.context, str);
            return true;
        }
        try {
            placeholder();
            ViewConfiguration.getPressedStateDuration();
            if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                placeholder();
                traceMarker("", "");
                if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                    placeholder();
                    Executors.defaultThreadFactory();
                    if (!str.startsWith("ftp")) {
                        Uri parse = Uri.parse(str);
                        if (!TextUtils.isEmpty(parse.getScheme())) {
                            placeholder();
                            traceMarker("", "");
                            boolean startsWith = str.startsWith(StringDecoder.decodeSegment(decodeText("")));
                            placeholder();
                            traceMarker("", "");
                            String decodeSegment = StringDecoder.decodeSegment(decodeText(""));
                            if (!startsWith) {
                                placeholder();
                                Thread.currentThread();
                                if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                    placeholder();
                                    if (!str.startsWith("")) {
                                        placeholder();
                                        Thread.currentThread();
                                        if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                            placeholder();
                                            VelocityTracker.obtain();
                                            if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                placeholder();
                                                traceMarker("", "");
                                                if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                    placeholder();
                                                    SystemClock.uptimeMillis();
                                                    if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                        placeholder();
                                                        Calendar.getInstance();
                                                        if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                            if (!str.startsWith(decodeSegment)) {
                                                                placeholder();
                                                                Parcel.obtain();
                                                                if (!str.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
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
                            str.startsWith(decodeSegment);
                            placeholder();
                            traceMarker("", "");
                            String decodeSegment2 = StringDecoder.decodeSegment(decodeText(""));
                            ((WebPageView) target).context.startActivity(new Intent(decodeSegment2, parse));
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Fall back to loading the URL in the WebView.
        }
        WebPageView webPageView = (WebPageView) target;
        webPageView.state = 0;
        webPageView.progressBar.setProgress(0);
        webPageView.progressBar.setVisibility(0);
        webPageView.animateProgress(0, 95, 400);
        return false;
    }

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
        String temp = result.replace("\\'", "'");

        placeholder();
        traceMarker("", "");

        placeholder();
        traceMarker("\n", "\n");
        String temp1 = temp.replace("", "\n");

        Calendar.getInstance();

        placeholder();
        traceMarker("", "");

        placeholder();
        traceMarker("", "");
        String temp2 = temp1.replace("", "");

        System.nanoTime();

        placeholder();
        return temp2;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        if (mode == 0) {
            super.onPageFinished(webView, str);
            String str2 = AppConfig.pageCheck;

            placeholder();
            traceMarker("", "");
            if ("".equals(str2)) {
                Bitmap drawingCache = webView.getDrawingCache();
                if (drawingCache != null) {
                    ColorHelper.setStatusBarColor((BrowserActivity2) target, drawingCache.getPixel(100, 3));
                }
            }
            BrowserActivity2 browserActivity2 = (BrowserActivity2) target;
            browserActivity2.messageHandler.sendEmptyMessageDelayed(0, 5000);
            if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                browserActivity2.updateNavButtons();
            }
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
            String str5 = StringDecoder.decodeSegment(decodeText(""));

            String str7;
            if (AppConfig.appendExtraScript) {
                placeholder();
                traceMarker("", "");
                str7 = StringDecoder.decodeSegment(decodeText(""));
            } else {
                str7 = "";
            }

            placeholder();
            String temp = (str5 + str7) + StringDecoder.decodeSegment(decodeText(""));
            browserActivity2.x5WebView.evaluateJavascript(temp, null);

            placeholder();
            return;
        }
        WebPageView webPageView = (WebPageView) target;
        webPageView.progressBar.setVisibility(8);
        webPageView.webView.setVisibility(0);
        BrowserActivity2 browserActivity22 = webPageView.host;
        if (browserActivity22 != null) {
            browserActivity22.onUrlChanged(webView.getTitle());
        }
        super.onPageFinished(webView, str);
        placeholder();
    }
}
