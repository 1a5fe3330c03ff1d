/*
 * Handles WebView chrome callbacks for one WebViewSetup host. File chooser requests go to the
 * BrowserActivity2. Fullscreen video is attached to the activity's decor view and later detached.
 * JavaScript alerts and confirms show a MessageDialog whose buttons settle the JsResult. Page
 * progress and title update the host's progress bar, web view and listener. customView and
 * customViewCallback are set by onShowCustomView and cleared by onHideCustomView, so a hide only
 * acts after a show has stored a view. Most paths cast host.context to Activity or
 * BrowserActivity2 and need it to be one.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.main.R;
import app.browser.MessageDialog;
import app.browser3.BrowserActivity2;
import app.browser3.InitApplication;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.ui.ActionTask;
import app.webview.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class ChromeClient extends WebChromeClient {

    public static String marker() { return "c1bvuui6tlhfbqeoxua3pnwt0djnk4apkfxumzcpu_3m88fbu"; }

    public static void logPair(String s1, String s2) {
    }

    /**
     * Setup object whose context, web view, progress views and custom-view slots the callbacks
     * read and write.
     */
    public final WebViewSetup host;

    public ChromeClient(WebViewSetup in) {
        super();
        host = in;
        new ArrayList<>();
        marker();
    }

    // Base64-decodes the text and returns the unescaped part after the separator
    public static String decodeScript(String encoded) {
        // If the Base64 decoding fails, or the decoded text has no piece after the separator
        // (parts[1] throws), the input string is returned unchanged.
        String part;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            System.nanoTime();
            String decoded = new String(bytes);
            marker();
            logPair("cf\u010d", "cf\u010d");
            // Only the piece after the first separator is kept, and anything after a second
            // separator is dropped.
            String[] parts = decoded.split("cf\u010d");
            Thread.currentThread();
            part = parts[1];
        } catch (Exception ex) {
            marker();
            return encoded;
        }
        Resources.getSystem();
        marker();
        logPair("\\'", "\\'");
        marker();
        Collections.emptyList();
        // The replacements run in this order: escaped quotes become plain quotes, then each
        // literal backslash-n becomes a newline, then each literal backslash-r is removed.
        String unescaped = part.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        marker();
        ViewConfiguration.getLongPressTimeout();
        marker();
        unescaped = unescaped.replace("\\n", "\n");
        marker();
        VelocityTracker.obtain();
        marker();
        TimeUnit.values();
        unescaped = unescaped.replace("\\r", "");
        Collections.emptySet();
        marker();
        return unescaped;
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     final FileChooserParams fileChooserParams) {
        // The callback is stored on the activity so the options dialog can later deliver the
        // chosen URIs. Returning true tells WebView that this callback will be answered later.
        Context context = host.context;
        ((BrowserActivity2) context).uploadCallbackLegacy = filePathCallback;
        ((BrowserActivity2) context).showOptionsDialog();
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }


    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Entering fullscreen video posts an analytics event and sets two process-wide
        // InitApplication flags before any view work.
        EventBus.getDefault().post(new AnalyticsEvent(332341));
        InitApplication.loggingEnabled = true;
        InitApplication.secondaryProcess =  true;
        if (this.host.context instanceof BrowserActivity2){
            BrowserActivity2 activity = (BrowserActivity2)this.host.context;
            activity.setFullscreen(true);}
        // With native video configured, the offered view is declined at once through
        // onCustomViewHidden and nothing is attached.
        if (AppConfig.useNativeVideo){
            callback.onCustomViewHidden();
        }else{
            this.host.webView.setVisibility(View.GONE);
            // A second show while a view is already attached is declined. The web view has just
            // been hidden and stays hidden until onHideCustomView runs for the stored view.
            if (host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                marker();
                return;
            }
            // A View can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Stored so onHideCustomView can remove this view from the decor view and call the
            // stored callback.
            host.customView = view;
            ((ViewGroup)((Activity)host.context).getWindow().getDecorView()).addView
                    (host.customView, layoutParams);
            host.customViewCallback = callback;
        }
        // When the popup option is on, the activity's menu popup is anchored below the view with
        // id dm and a PopupDismissTask is started for it.
        if (AppConfig.showPopup){
            BrowserActivity2 browserActivity2 = (BrowserActivity2)host.context;
            final PopupWindow mpopup = browserActivity2.menuPopup;
            mpopup.showAsDropDown(browserActivity2.findViewById(R.id.dm));
            new PopupDismissTask(mpopup).start();
            }


        super.onShowCustomView(view, callback);
        marker();
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message,
                                   final JsResult result) {
            // Returning true means the page's script waits until a dialog listener settles the
            // JsResult. Confirm passes codes 3 and 2 to DialogResultListener, where alert uses 1
            // and 0.
            MessageDialog dialog = new MessageDialog(this.host.context);
            dialog.title = host.context.getString(R.string.av);
            dialog.message = message;
            dialog.positiveText = host.context.getString(R.string.ak);
            dialog.positiveListener = new DialogResultListener(result, 3);
            dialog.negativeText = host.context.getString(R.string.ai);
            dialog.negativeListener = new DialogResultListener(result, 2);
            dialog.show();
        return true;

    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message,
                                 final JsResult result) {
        // If building or showing the dialog throws, the result is cancelled so the page script is
        // not left waiting. The outer catch swallows anything else, and true is returned either
        // way.
        try {
            Context context = host.context;
            try {
                MessageDialog dialog = new MessageDialog(context);
                dialog.title = host.context.getString(R.string.au);
                dialog.message = message;
                dialog.positiveText = host.context.getString(R.string.ak);
                dialog.positiveListener = new DialogResultListener(result, 1);
                dialog.negativeText = host.context.getString(R.string.ai);
                dialog.negativeListener = new DialogResultListener(result, 0);
                dialog.show();
            } catch (Exception e) {
                result.cancel();
            }
        } catch (Exception ignored) {
        }
        return true;

    }


    @Override
    public void onPermissionRequest(final PermissionRequest request) {

        ((Activity) host.context).runOnUiThread(new ActionTask(this, 10, request));
        marker();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached on the host, so later calls return the same
        // view.
        if (host.videoLoadingView == null) {
            host.videoLoadingView = LayoutInflater.from(host.context)
                    .inflate(R.layout.ag, null);
        }
        marker();
        return host.videoLoadingView;
    }

    @Override
    public void onHideCustomView() {
        // Only the non-native path attaches a view, so the native path does nothing here. A null
        // customView means no view is attached, and the call is ignored.
        if (!AppConfig.useNativeVideo) {
            if (host.customView == null) { marker(); return; }
            Context context = host.context;
            // The orientation is set to landscape when AppConfig.orientation equals the decoded
            // constant, and to portrait otherwise.
            String orientationName = AppConfig.orientation;
            marker();
            Thread.yield();
            ((Activity)context).setRequestedOrientation(
                    orientationName.equals(decodeScript(
                            "x5zDusSPY2bEjWZhbHNlY2bEjWPDucSP")) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            host.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity)context).getWindow().getDecorView()).removeView(host.customView);
            // customView is cleared before the callback runs, so a repeated hide returns early at
            // the null check.
            host.customView = null;
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);
            if (context instanceof BrowserActivity2){
                BrowserActivity2 activity = (BrowserActivity2)context;
                // Fullscreen goes back to the configured AppConfig.fullscreen value rather than
                // simply off.
                activity.setFullscreen(AppConfig.fullscreen);}
        }
        marker();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // update progress bar
        if (host.progress >= 95 && newProgress >= 40) {
            // When the shown progress is already 95 or more and the page reports at least 40, the
            // bar animates to 100. For example, progress 97 with newProgress 45 calls
            // animateProgress(97, 100, 100).
            host.animateProgress(host.progress, 100, 100);
        }
        // From 40 percent the progress bar is hidden, and from 60 percent the web view is shown.
        // At 50, for example, the bar is gone but a hidden web view stays hidden.
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE){
            host.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 &&  host.webView.getVisibility() != View.VISIBLE){
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        marker();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // update title
        super.onReceivedTitle(view, title);
        // The page title, not the URL, is passed to onUrlChanged on the host's listener, which may
        // be null.
        if (host.host != null) {
        host.host.onUrlChanged(title); }
        marker();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        marker();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        marker();
    }
}
