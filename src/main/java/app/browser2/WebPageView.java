/*
 * Wraps one X5 TouchTrackingWebView and its progress bar into a page view. The constructor
 * registers a JavaScript bridge, restores the shared text zoom from preferences, configures the
 * WebSettings and X5 extension options, and attaches BrowserWebClient and CustomWebChromeClient
 * last. The static ColorHelper.textZoom and AppConfig.prefs are shared across all instances, and
 * prefs is created on first use. decodeString turns Base64 input into text that
 * StringDecoder.decode then uses for interface, directory and option names. animateProgress keeps
 * at most one progress ValueAnimator, held in progressAnimator.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.browser.BrowserWebClient;
import app.browser3.BrowserActivity2;
import app.browser3.InitApplication;
import app.browser3.StringDecoder;
import app.touch.TouchTrackingWebView;
import config.AppConfig;
import util.ColorHelper;

public final class WebPageView {
    /**
     * Null until the first animateProgress call; kept so a later call can cancel an animation that
     * is still running.
     */
    public ValueAnimator progressAnimator;
    public final BrowserActivity2 host;
    public final Context context;
    public final TouchTrackingWebView webView;
    public final ProgressBar progressBar;
    public WebSettings settings;
    public int progress = 0;
    public View customView;
    public View fullscreenView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Both clients get this reference before host, webView, progressBar and context are assigned;
     * the clients are only attached to the view at the end of the constructor.
     */
    public WebPageView(BrowserActivity2 apphost,
                       TouchTrackingWebView web,
                       ProgressBar pgBar,
                       BrowserActivity2 context) {
        new ArrayList<>();
        BrowserWebClient webClient = new BrowserWebClient(1, this);
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(this);
        host = apphost;
        webView = web;
        progressBar = pgBar;
        this.context = context;

        settings = web.getSettings();

        X5JsBridge jsBridge = new X5JsBridge(this);
        blank();
        Collections.emptySet();
        // Page scripts reach X5JsBridge through the window object under the decoded interface
        // name.
        web.addJavascriptInterface(jsBridge, StringDecoder.decode(decodeString("")));
        settings.setBlockNetworkImage(false);
        // set text zoom
        Context ctx = InitApplication.instance;

        // Text zoom needs the application-wide context to open preferences, so construction fails
        // with IllegalStateException if InitApplication has not set it.
        if (ctx == null) {
            throw new IllegalStateException();
        }
        int textZoom = ColorHelper.textZoom;
        SharedPreferences pref = AppConfig.prefs;
        blank();
        Collections.emptyList();
        // Creates the shared preferences lazily, in multi-process mode, and stores them in
        // AppConfig so later instances reuse them.
        if (pref == null) {
            AppConfig.prefs = ctx.getSharedPreferences("",
                    Context.MODE_MULTI_PROCESS);
        }
        pref = AppConfig.prefs;
        blank();
        Collections.emptySet();

        // The current in-memory zoom is the default when nothing is stored, so a missing entry
        // keeps the previous value.
        ColorHelper.textZoom = pref.getInt("",
                textZoom);
        // Stored values under 50 are treated as invalid: a stored 30 becomes 100 and is written
        // back with commit, while a stored 75 is kept as it is.
        if (ColorHelper.textZoom < 50) {
            ColorHelper.textZoom = 100;
            ctx = InitApplication.instance;
            if (ctx == null) {
                throw new IllegalStateException();
            }
            textZoom = ColorHelper.textZoom;

            if (AppConfig.prefs == null) {
                AppConfig.prefs = ctx.getSharedPreferences("",
                        Context.MODE_MULTI_PROCESS);

            }
            AppConfig.prefs.edit()
                    .putInt("",
                            textZoom)
                    .commit();
        }
        settings.setTextZoom(ColorHelper.textZoom);

        // This local shadows the settings field, but both refer to the same view's settings.
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);

        String customUserAgent = AppConfig.userAgent;
        blank();
        ignore("", "");
        if (!"".equals(customUserAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        int cacheMode;
        // One flag drives both the HTTP cache mode here and the app cache below, so turning
        // caching off disables both.
        if (AppConfig.cacheEnabled) {
            web.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(cacheMode);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Long.MAX_VALUE sets no practical limit on app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        Context appContext = web.getContext().getApplicationContext();
        blank();
        Thread.yield();
        // Both the app cache and the database directories come from the application's private
        // directories, so they are shared by every page view.
        String appCachePath = appContext.getDir(StringDecoder.decode(decodeString("")),
                Context.MODE_MULTI_PROCESS).getPath();
        settings.setAppCachePath(appCachePath);

        Context webContext = web.getContext();
        blank();
        ignore("", "");
        String databasePath = webContext.getDir(StringDecoder.decode(decodeString("")),
                Context.MODE_MULTI_PROCESS).getPath();
        settings.setDatabasePath(databasePath);
        // 0: always allow mixed content
        settings.setMixedContentMode(0);
        settings.setLoadsImagesAutomatically(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // These extension options are applied only when the X5 extension is available; otherwise
        // the step is skipped without error.
        IX5WebViewExtension ex = web.getX5WebViewExtension();
        Bundle bundle;
        if (ex != null) {
            bundle = new Bundle();
            blank();
            System.currentTimeMillis();
            bundle.putBoolean(StringDecoder.decode(decodeString("")), true);
            blank();
            Runtime.getRuntime();
            bundle.putBoolean(StringDecoder.decode(decodeString("")), false);
            blank();
            ignore("", "");
            bundle.putInt(StringDecoder.decode(decodeString("")), 1);
            blank();
            ignore("", "");
            ex.invokeMiscMethod(StringDecoder.decode(decodeString("")), bundle);
        }

        // The extension is fetched again because the earlier reference is only kept inside the if
        // block above.
        ex = web.getX5WebViewExtension();
        if (ex != null) {
            ex.setScrollBarFadingEnabled(false);
        }

        // Focus is requested in several ways so the page can take key and touch input right away.
        web.setEnabled(true);
        web.requestFocus();
        web.requestFocus(View.FOCUS_DOWN);
        web.requestFocusFromTouch();

        // The maximum is 100, which matches page load progress reported from 0 to 100.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // The clients are attached after all settings are applied, so their callbacks only see a
        // fully configured view.
        web.setWebViewClient(webClient);
        web.setWebChromeClient(webChromeClient);
        blank();

    }

    /**
     * Returns the input unchanged if the Base64 decoding or the split below throws.
     */
    public static String decodeString(String enc) {
        String data;
        try {
            String decText = new String(Base64.decode(enc, Base64.DEFAULT));
            blank();
            ignore("", "");
            // Keeps the element at index 1, and a split result with fewer than two elements throws
            // into the catch above.
            String[] parts = decText.split("");
            VelocityTracker.obtain();
            data = parts[1];
        } catch (Exception e) {
            blank();
            return enc;
        }
        ViewConfiguration.getPressedStateDuration();
        blank();
        ignore("\\'", "\\'");
        blank();
        ignore("'", "'");
        // Turns escaped single quotes back into plain ones, so a backslash followed by a quote
        // becomes just a quote.
        String unescaped = data.replace("\\'", "'");
        blank();
        Locale.getDefault();
        blank();
        ignore("\n", "\n");
        String withBreaks = unescaped.replace("", "\n");
        System.currentTimeMillis();
        blank();
        Thread.yield();
        blank();
        ignore("", "");
        String result = withBreaks.replace("", "");
        Resources.getSystem();
        blank();
        return result;
    }

    public static void ignore(String a, String b) {
    }

    public static String blank() {
        return "";
    }

    /**
     * For example, animateProgress(20, 80, 300) emits ints from 20 to 80 over 300 ms, slowing near
     * the end, and passes each to AnimatorUpdateCallback.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator animator = this.progressAnimator;
        // Only update listeners are removed, so the old animator's AnimatorStateCallback still
        // receives its cancel and end events.
        if (animator != null && animator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        (this.progressAnimator = ValueAnimator.ofInt(from, to)).addUpdateListener(new AnimatorUpdateCallback(1, this));
        this.progressAnimator.addListener(new AnimatorStateCallback(1, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        blank();
    }
}
