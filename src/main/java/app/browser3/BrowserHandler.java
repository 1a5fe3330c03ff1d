/*
 * Runs activity work on the main thread by message code: 0 hides the loading bar and 1 creates the
 * page's web view. Setup uses the X5 TouchTrackingWebView when QbSdk says the X5 core can load,
 * otherwise the system ScrollWebView. The view is stored in both its engine-specific field and
 * activeWebView, which ControlClickListener uses to pick the engine. Each branch attaches its
 * engine's download, long-click and client handlers. The home page loads at once only when the
 * splash is disabled.
 */
package app.browser3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.QbSdk;

import app.browser.BrowserWebClient;
import app.browser.PermissionPresenter;
import app.browser.WebPageClient;
import app.browser2.WebPageView;
import app.browser2.WebViewSetup;
import app.main.R;
import app.touch.ScrollWebView;
import app.touch.TouchTrackingWebView;
import app.webview.ImageLongClickHandler;
import app.webview.SystemImageLongClickHandler;
import config.AppConfig;
import dialog.PresenterHolder;

/** The activity's handler: 1 sets up the web view, 0 hides the loading bar. */
public final class BrowserHandler extends Handler {
    public final BrowserActivity2 activity;

    public BrowserHandler(BrowserActivity2 activity) {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread,
        // where views may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.loadingBar.setVisibility(View.GONE);
        } else if (msg.what == 1) {
            // Runs first because both page helpers below are given activity.progressBar.
            activity.initProgressBar();
            FrameLayout container = (FrameLayout) activity.findViewById(R.id.dm);
            ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (QbSdk.canLoadX5(activity)) {
                TouchTrackingWebView web = new TouchTrackingWebView(activity, null);
                activity.x5WebView = web;
                web.setDrawingCacheEnabled(true);
                container.addView(web, fill);
                new WebPageView(activity, web, activity.progressBar, activity);
                activity.activeWebView = web;
                web.setDownloadListener(new PresenterHolder(activity));
                web.setOnLongClickListener(new ImageLongClickHandler(activity, web));
                activity.configureX5WebView();
                web.setWebViewClient(new BrowserWebClient(0, activity));
            } else {
                ScrollWebView web = new ScrollWebView(activity, null);
                activity.sysWebView = web;
                // The drawing cache lets WebPageClient's finish handler read a pixel for the
                // status bar color.
                web.setDrawingCacheEnabled(true);
                container.addView(web, fill);
                new WebViewSetup(activity, web, activity.progressBar, activity);
                activity.activeWebView = web;
                web.setDownloadListener(new PermissionPresenter(activity));
                web.setOnLongClickListener(new SystemImageLongClickHandler(activity, web));
                activity.configureX5WebView();
                // Set last, so this client replaces any set earlier, such as the mode-1
                // WebPageClient that WebViewSetup installs.
                web.setWebViewClient(new WebPageClient(0, activity));
            }
            if (!AppConfig.splashEnabled) {
                activity.loadHomeUrl();
            }
        }
    }
}
