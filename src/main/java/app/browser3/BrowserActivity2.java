/*
 * Hosts a web page in one of two web views, x5WebView or sysWebView, and picks between them in
 * navigation, upload and teardown code by testing whether activeWebView is a TouchWebView.
 * onCreate applies window options from AppConfig and wires the toolbar, menu, splash and consent
 * views to listener objects that call back into this activity with numeric codes. It also
 * registers for EventBus events and may start permission requests, a notice dialog, an update
 * thread and an activation check. Pages reach loadUrl from loadHomeUrl, onNewIntent, the event
 * subscriber and onUrlChanged. File-upload results arrive in onActivityResult and go to whichever
 * stored upload callback is set, which is then cleared.
 */
package app.browser3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.CancelListener;
import app.browser.ControlClickListener;
import app.browser.EnterKeyListener;
import app.browser.MessageDialog;
import app.browser.OverlayClickListener;
import app.browser.PageCountdownTimer;
import app.browser.ShareChoiceListener;
import app.browser2.ActivationListener;
import app.touch.ScrollWebView;
import app.touch.TouchTrackingWebView;
import app.webview2.TouchWebView;
import app.main.R;
import app.ui.ActionTask;
import app.ui.TitleFocusListener;
import app.permissions.PermissionCompat;
import app.ui.DispatchingTouchListener;
import app.ui.UrlTextWatcher;
import app.webview.AnalyticsEvent;
import app.webview.DismissListener;
import app.webview.FeatureTable;
import app.webview.OpenUrlListener;
import app.webview.UpdateTask;
import app.webview.WebHelper;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import compat.CutoutCompat;

import config.AppConfig;

import download.DownloadStarter;

import dialog.DialogBuilder;


import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ColorHelper;

public class BrowserActivity2 extends Activity {

    /**
     * Filled by the static initializer with two decoded strings.
     */
    public static final String[] schemes;
    /**
     * Created with this activity. onCreate sends it message 1 after 10 ms. onDestroy removes every
     * pending message and callback so none reaches a destroyed activity.
     */
    public final BrowserHandler messageHandler;
    /**
     * Static, so every instance shares it. It is set when the class loads, so a back press within
     * 2000 ms of class loading goes straight to the exit branch of handleExit.
     */
    public static long lastBackPressTime = System.currentTimeMillis();

    /**
     * Stays null until initProgressBar runs after the layout is set.
     */
    public ProgressBar progressBar;
    /**
     * Taken from InitApplication.mainHandler when the activity is constructed.
     */
    public final Handler uiHandler;
    public TextView titleView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public View downloadPanel;
    public FrameLayout overlayLayout;
    public TouchTrackingWebView x5WebView;
    public ScrollWebView sysWebView;
    public TextView skipButton;
    public WebView androidWebView;

    public PopupWindow menuPopup;
    public FrameLayout consentPageLayer;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton menuButton;
    public EditText urlEditText;
    public ImageButton clearButton;
    public ImageView logoView;
    public LinearLayout loadingBar;
    public AlertDialog permissionDialog;

    /**
     * Starts empty. loadHomeUrl replaces it with the chosen home URL plus a query parameter and
     * device hash.
     */
    public String currentUrl;
    public Uri cameraUri;
    /**
     * Parsed from the launching intent's data in onCreate. When it is non-null, loadHomeUrl loads
     * it instead of the home URL.
     */
    public URL initialUrl;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1.
     */
    public boolean permissionGranted;
    /**
     * Receives a Uri array. It is used only while activeWebView is a TouchWebView and is nulled
     * after its one delivery.
     */
    public ValueCallback uploadCallbackMulti;
    /**
     * Receives a single Uri rather than an array. It is also TouchWebView-only and is nulled after
     * use.
     */
    public ValueCallback uploadCallback;
    /**
     * The android.webkit callback used when activeWebView is not a TouchWebView. It receives a Uri
     * array and is nulled after delivery.
     */
    public android.webkit.ValueCallback uploadCallbackLegacy;
    /**
     * Decides which web view every call targets: a TouchWebView instance means x5WebView, anything
     * else means sysWebView. When it is null, loadUrl does nothing.
     */
    public ViewGroup activeWebView;
    /**
     * Set to this in onCreate. handleExit and setFullscreen read it, so they must not run before
     * onCreate.
     */
    public BrowserActivity2 context;
    public ViewGroup splashLayer;

    public BrowserActivity2() {
        uiHandler = InitApplication.mainHandler;
        messageHandler = new BrowserHandler(this);
        currentUrl = "";
        progressBar = null;
        permissionGranted = false;
    }

    public static boolean isWebScheme(BrowserActivity2 activity, String url) {
        // The four prefixes are tested in order and stop at the first match. A null url throws
        // NullPointerException.
        return url.startsWith(StringDecoder.decode(decodeBase64("")))
                || url.startsWith(StringDecoder.decode(decodeBase64("")))
                || url.startsWith(StringDecoder.decode(decodeBase64("")))
                || url.startsWith(StringDecoder.decode(decodeBase64("")));
    }

    public static void openExternalIntent(BrowserActivity2 activity, String url) {
        // Parses url as an intent: URI. The parse, the resolve and the launch all sit in one try
        // block, so any failure is only logged.
        try {
            Intent launchIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // BROWSABLE is added and the component and selector are cleared, so the system
            // resolves the intent by action, data and category rather than by a class named in the
            // URI.
            launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            launchIntent.setComponent(null);
            launchIntent.setSelector(null);
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(launchIntent, 0);
            // When no activity can handle the parsed intent, it is replaced by a plain intent
            // carrying a decoded action with url as data. The decoded substring test only chooses
            // which of two such forms is built.
            if (resolveInfo == null) {
                if (url.contains(StringDecoder.decode(decodeBase64("")))) {
                    launchIntent = new Intent(StringDecoder.decode(decodeBase64("")));
                    launchIntent.setData(Uri.parse(url));
                } else {
                    launchIntent = new Intent(StringDecoder.decode(decodeBase64("")), Uri.parse(url));
                }
            }
            activity.startActivity(launchIntent);
        } catch (Exception e) {
            Log.e("==", e.getMessage());
        }
    }

    static {
        // Two decoded strings, built once when the class loads.
        schemes = new String[]{
                StringDecoder.decode(decodeBase64("")),
                StringDecoder.decode(decodeBase64(""))
        };
    }

    public static void launchBrowserForUrl(BrowserActivity2 activity, String url) {
        // Looks for a preferred installed app by label. If none matches, it offers a system
        // chooser instead.
        PackageManager pm = activity.getPackageManager();
        Intent browserIntent = new Intent(StringDecoder.decode(decodeBase64("")), null);
        browserIntent.addCategory(StringDecoder.decode(decodeBase64("")));
        // MATCH_DEFAULT_ONLY limits the results to activities that accept implicit intents in the
        // default category.
        List<ResolveInfo> resolveList = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode(decodeBase64(""));

        if (resolveList != null && resolveList.size() > 0) {
            Iterator<ResolveInfo> it = resolveList.iterator();
            while (it.hasNext()) {
                ResolveInfo ri = it.next();
                String label = pm.getApplicationLabel(ri.activityInfo.applicationInfo).toString();
                // Locale.ROOT keeps lowercasing independent of the device language, so the
                // substring tests below give the same result on every locale.
                label = label.toLowerCase(Locale.ROOT);
                if (label.contains(StringDecoder.decode(decodeBase64("")))
                        || label.contains(StringDecoder.decode(decodeBase64("")))
                        || label.contains(StringDecoder.decode(decodeBase64("")))) {
                    // The first activity whose label contains any of the three decoded substrings
                    // gets an explicit intent, and the method returns without showing a chooser.
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setData(Uri.parse(url));
                    intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    activity.startActivity(intent);
                    return;
                }
            }
        }

        // Reached when the list is null or empty or no label matched.
        Intent fallbackIntent = new Intent();
        fallbackIntent.setAction(action);
        fallbackIntent.setData(Uri.parse(url));
        // The chooser, titled with R.string.aj, opens only if some activity resolves the intent.
        // Otherwise nothing happens.
        if (fallbackIntent.resolveActivity(activity.getPackageManager()) != null) {
            fallbackIntent.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(fallbackIntent, activity.getString(R.string.aj)));
        }
    }


    // Base64-decodes the value and takes its second segment; returns the input unchanged if that fails.
    public static String decodeBase64(String str) {

        String res;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException, which
            // the catch below turns into returning the raw input.
            byte[] decodedBytes = Base64.decode(str, 0);
            String decodedStr = new String(decodedBytes);
            String[] segments = decodedStr.split("");
            // If the split yields fewer than two segments, this index throws and the catch returns
            // the input unchanged.
            res = segments[1];
        } catch (Exception ignored) {
            // The caller then gets the original text back, not an empty string, and passes that to
            // StringDecoder.decode.
            return str;
        }

        // Turns escaped single quotes back into plain quotes before the following replacements
        // run.
        res = res.replace("\\'", "'");
        res = res.replace("", "\n");
        res = res.replace("", "");
        return res;
    }


    public static String emptyString() {
        return "";
    }

    public static void noop(String param1, String param2) {

    }

    public final boolean checkStoragePermission() {
        // Reset first, so the return value reflects only this call. A dialog shown here does not
        // change it later.
        permissionGranted = false;

        int sdkInt = Build.VERSION.SDK_INT;
        // On API 30 and above, all-files access is checked with
        // Environment.isExternalStorageManager instead of a runtime permission.
        if (sdkInt >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionGranted = true;
            } else {
                // Any dialog left from an earlier call is dismissed, so at most one dialog from
                // this method is showing.
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }

                DialogBuilder builder = new DialogBuilder(this);
                // The title, message and positive button are written straight into the builder's
                // params. ShareChoiceListener code 1 handles the positive button and code 0 the
                // negative one.
                DialogBuilder.Params params = builder.P;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);

                ShareChoiceListener shareListener = new ShareChoiceListener(this, 1);
                params.positiveText = params.context.getText(R.string.ai);
                params.positiveListener = shareListener;

                builder.setNegativeButton(new ShareChoiceListener(this, 0));
                permissionDialog = builder.create();

                permissionDialog.show();
            }
        } else if (sdkInt <= Build.VERSION_CODES.M) {
            // API 23 and below count as granted without any check.
            permissionGranted = true;
        } else {
            // API 24 to 29 check one decoded runtime permission. If it is missing, the dialog has
            // only a negative button, handled by code 2.
            int permissionCheck = PermissionCompat.checkPermission(this, StringDecoder.decode(decodeBase64("")));

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }

                DialogBuilder builder = new DialogBuilder(this);
                DialogBuilder.Params params = builder.P;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);

                builder.setNegativeButton(new ShareChoiceListener(this, 2));
                permissionDialog = builder.create();

                permissionDialog.show();
            }
        }

        // Returns false while a dialog is showing. The user's later choice is handled by the
        // listeners, not by this return value.
        return permissionGranted;
    }

    public final void updateNavButtons() {
        // A TouchWebView selects the x5WebView history and anything else the sysWebView history.
        // Alpha 255 is fully opaque and 120 dims a button to about 47 percent when that direction
        // has no history.
        if (this.activeWebView instanceof TouchWebView) {
            if (this.x5WebView.canGoBack()) {
                this.backButton.setAlpha(255);
            } else {
                this.backButton.setAlpha(120);
            }

            if (!this.x5WebView.canGoForward()) {
                this.forwardButton.setAlpha(120);
            } else {
                this.forwardButton.setAlpha(255);
            }
        } else {
            if (this.sysWebView.canGoBack()) {
                this.backButton.setAlpha(255);
            } else {
                this.backButton.setAlpha(120);
            }

            if (!this.sysWebView.canGoForward()) {
                this.forwardButton.setAlpha(120);
            } else {
                this.forwardButton.setAlpha(255);
            }
        }
    }

    public final void configureX5WebView() {
        // Does nothing unless x5WebView exists and exposes an extension object.
        if (this.x5WebView != null && this.x5WebView.getX5WebViewExtension() != null) {
            // The bundle holds two boolean flags and an int of 2 under decoded keys.
            // invokeMiscMethod receives it under a decoded method name.
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(StringDecoder.decode(decodeBase64("")), true);
            settingsBundle.putBoolean(StringDecoder.decode(decodeBase64("")), false);
            settingsBundle.putInt(StringDecoder.decode(decodeBase64("")), 2);
            IX5WebViewExtension extension = this.x5WebView.getX5WebViewExtension();
            extension.invokeMiscMethod(StringDecoder.decode(decodeBase64("")), settingsBundle);
        }

    }

    public final void handleExit() {
        // With confirmExit set, a dialog asks first. ShareChoiceListener code 5 handles the
        // positive button and code 4 the negative one.
        if (AppConfig.confirmExit) {
            MessageDialog exitDialog = new MessageDialog(this);
            exitDialog.title = context.getString(R.string.b6);
            exitDialog.message = getString(R.string.an);
            exitDialog.positiveText = context.getString(R.string.ak);
            exitDialog.positiveListener = new ShareChoiceListener(this, 5);
            exitDialog.negativeText = getString(R.string.az);
            exitDialog.negativeListener = new ShareChoiceListener(this, 4);
            exitDialog.show();
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.b3), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // finish closes the activity, then System.exit(0) ends the whole process.
            finish();
            TimeUnit.values();
            System.exit(0);
        }

    }

    public final void requestRuntimePermissions() {

        // Analytics initialisation runs whenever the configured key is non-empty, even if
        // permissions are disabled.
        if (!AppConfig.umengKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }

        if (AppConfig.permissionsEnabled) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Permission requests happen only on API 22 and above.
            if (sdkVersion > Build.VERSION_CODES.LOLLIPOP) {
                String permissionConfig = AppConfig.permissionConfig;
                String[] permissionList;
                boolean needRequest = false;
                List<String> permissions;
                boolean firstGroup;
                boolean secondGroup;
                boolean thirdGroup;
                boolean fourthGroup;

                // The config is read as four comma-separated flags, for example
                // "true,false,true,false". Boolean.parseBoolean accepts only "true", ignoring
                // case, so " true" with a leading space counts as false. Any count other than four
                // requests nothing.
                permissionList = permissionConfig.split(",");
                permissions = new ArrayList<>();
                if (permissionList.length == 4) {
                    firstGroup = Boolean.parseBoolean(permissionList[0]);
                    secondGroup = Boolean.parseBoolean(permissionList[1]);
                    thirdGroup = Boolean.parseBoolean(permissionList[2]);
                    fourthGroup = Boolean.parseBoolean(permissionList[3]);
                    // Each enabled group adds its permissions to the list, whether or not they are
                    // already granted.
                    if (firstGroup) {
                        String permission = StringDecoder.decode(decodeBase64(""));
                        int permissionResult = PermissionCompat.checkPermission(this, permission);
                        String otherPermission = StringDecoder.decode(decodeBase64(""));
                        if (permissionResult == PackageManager.PERMISSION_GRANTED
                                && PermissionCompat.checkPermission(this, otherPermission) == PackageManager.PERMISSION_GRANTED) {
                            needRequest = false;
                        } else {
                            needRequest = true;
                        }

                        permissions.add(permission);
                        permissions.add(otherPermission);
                    }

                    if (secondGroup) {
                        String permission = StringDecoder.decode(decodeBase64(""));
                        // Because earlier results are ORed in, needRequest ends true when any
                        // permission in any enabled group is missing. For example, with
                        // "true,false,false,true", group one granted and one group-four permission
                        // missing, it ends true and all four permissions are requested.
                        if (needRequest || PermissionCompat.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            needRequest = true;
                        } else {
                            needRequest = false;
                        }

                        permissions.add(permission);
                    }

                    if (thirdGroup) {
                        String permission = StringDecoder.decode(decodeBase64(""));
                        if (needRequest || PermissionCompat.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            needRequest = true;
                        } else {
                            needRequest = false;
                        }

                        permissions.add(permission);
                    }

                    if (fourthGroup) {
                        String permission = StringDecoder.decode(decodeBase64(""));
                        String otherPermission = StringDecoder.decode(decodeBase64(""));
                        if (needRequest || PermissionCompat.checkPermission(this, otherPermission) != PackageManager.PERMISSION_GRANTED
                                || PermissionCompat.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            needRequest = true;
                        } else {
                            needRequest = false;
                        }

                        permissions.add(otherPermission);
                        permissions.add(permission);
                    }
                }

                // The whole list goes out in one request. The results come back to
                // onRequestPermissionsResult.
                if (needRequest) {
                    PermissionCompat.requestPermissions(this, permissions.toArray(new String[0]));
                }
            }
        }

    }

    public final void initProgressBar() {
        // Requires setContentView to have run, otherwise findViewById returns null and setMax
        // throws.
        progressBar = (ProgressBar) findViewById(R.id.dn);
        // A maximum of 100 means the progress values set elsewhere act as percentages.
        progressBar.setMax(100);

        try {
            // If the custom drawable cannot be loaded, the failure is ignored and the default
            // drawable stays.
            Drawable progressDrawable = this.getResources().getDrawable(R.drawable.cm);
            progressBar.setProgressDrawable(progressDrawable);
        } catch (Exception ignored) {
        }

    }

    public final boolean handleDownload(Activity activity, String url) {
        // Returns true when this method has taken over the URL and false when the caller should
        // handle it. With downloads disabled it shows a toast and returns false.
        if (!AppConfig.downloadEnabled) {
            WebHelper.showToast(activity, activity.getString(R.string.ax));
            return false;
        }

        // URLs with the first decoded prefix never touch the network and always return true. When
        // they also have the second prefix, a script that embeds url twice is built and posted to
        // the active web view as ActionTask code 7.
        if (url.startsWith(StringDecoder.decode(decodeBase64("")))) {
            WebHelper.showToast(this, activity.getString(R.string.bb));
            if (url.startsWith(StringDecoder.decode(decodeBase64("")))) {
                String script = new StringBuilder(StringDecoder.decode(decodeBase64(""))).append(url)
                        .append(StringDecoder.decode(decodeBase64(""))).append(url)
                        .append(StringDecoder.decode(decodeBase64(""))).toString();
                String code = StringDecoder.decode(decodeBase64("")) + script;
                activeWebView.post(new ActionTask(this, 7, code));
            }
            return true;
        }

        HttpURLConnection connection = null;
        try {
            // A GET connection is opened just to read the response headers. getHeaderFields
            // performs the request, so this call blocks on network I/O.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> typeHeader = headerFields.get(StringDecoder.decode(decodeBase64("")));
            // A missing first header means the response is not treated as a download.
            if (typeHeader == null) {
                return false;
            }
            // A header value containing the decoded marker also returns false, so the page is left
            // for the web view to show.
            if (typeHeader.toString().contains(StringDecoder.decode(decodeBase64("")))) {
                return false;
            }
            List<String> otherHeader = headerFields.get(StringDecoder.decode(decodeBase64("")));
            // When the second header is present, its value is stored through
            // WebHelper.putParsedValue, keyed by url.
            if (otherHeader != null) {
                WebHelper.putParsedValue(url, otherHeader.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block disconnects on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }

        DownloadStarter starter = new DownloadStarter(this, activity, url, 3);
        // Comparing the main thread id with the current thread id lets DownloadStarter run inline
        // on the main thread. From any other thread it is posted to the main handler.
        if (InitApplication.mainThreadId == android.os.Process.myTid()) {
            starter.run();
        } else {
            InitApplication.mainHandler.post(starter);
        }
        return true;
    }

    public final void loadUrl(String url) {
        try {
            // A null active view makes this a silent no-op. Any exception from loading is
            // swallowed too.
            if (this.activeWebView == null) {
                return;
            }
            if (this.activeWebView instanceof TouchWebView) {
                this.x5WebView.loadUrl(url);
            } else {
                this.sysWebView.loadUrl(url);
            }
            // Focus moves to the web view after the load is started, so key events go to the page
            // rather than the URL field.
            this.activeWebView.requestFocus();
        } catch (Exception ignored) {
        }
    }

    public final void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10000 is handled. Each callback is nulled after one delivery so a
        // repeated result cannot reach the page twice.
        if (this.activeWebView instanceof TouchWebView) {
            if (requestCode != 10000 || this.uploadCallbackMulti == null) {
                return;
            }
            this.uploadCallbackMulti.onReceiveValue(collectResultUris(resultCode, data));
            this.uploadCallbackMulti = null;
        } else if (requestCode == 10000 && this.uploadCallbackLegacy != null) {
            this.uploadCallbackLegacy.onReceiveValue(collectResultUris(resultCode, data));
            this.uploadCallbackLegacy = null;
        }
    }

    private static Uri[] collectResultUris(int resultCode, Intent data) {
        Uri[] uris = null;
        // Returns null unless the result is RESULT_OK with non-null data. The waiting page then
        // receives null.
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // ClipData fills the array first. A non-null data string then replaces it with a
            // one-element array. So three clip items and no data string give three Uris, while a
            // data string plus clip items gives only the data-string Uri.
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    uris[index] = clipData.getItemAt(index).getUri();
                }
            }
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }
        }
        return uris;
    }


    public final void onUrlChanged(String url) {

        // Setting the text here also fires the UrlTextWatcher attached to this field in onCreate.
        urlEditText.setText(url);

        // The four decoded substrings are tested in order. The first match loads its decoded
        // target URL. With no match, nothing loads.
        if (url.contains(StringDecoder.decode(decodeBase64("")))) {
            loadUrl(StringDecoder.decode(decodeBase64("")));
        } else if (url.contains(StringDecoder.decode(decodeBase64("")))) {
            loadUrl(StringDecoder.decode(decodeBase64("")));
        } else if (url.contains(StringDecoder.decode(decodeBase64("")))) {
            loadUrl(StringDecoder.decode(decodeBase64("")));
        } else if (url.contains(StringDecoder.decode(decodeBase64("")))) {
            loadUrl(StringDecoder.decode(decodeBase64("")));
        }

    }

    /**
     * Runs on the main thread, so loadUrl and the timer can touch views directly.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void message(AnalyticsEvent event) {
        if (event.type == 33221) {
            // Here event.data must be a String, or the cast throws ClassCastException.
            loadUrl((String) event.data);
        }

        // This type starts a PageCountdownTimer with 1500 and 500 as its time arguments and code
        // 1. Both type checks run, so one event can only match one of them.
        if (event.type == 332341) {
            (new PageCountdownTimer(this, 1500L, 500L, 1)).start();
        }

    }

    public final void showOptionsDialog() {
        // AppConfig.refresh runs before the three-item list is built. ShareChoiceListener code 3
        // receives the chosen item, and CancelListener handles dismissal without a choice.
        AppConfig.refresh(this);
        String[] options = new String[]{getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        DialogBuilder builder = new DialogBuilder(this);
        ShareChoiceListener listener = new ShareChoiceListener(this, 3);
        DialogBuilder.Params params = builder.P;
        params.items = options;
        params.itemListener = listener;
        params.cancelListener = new CancelListener(this);
        builder.create().show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the request code, result code and intent, joined by decoded labels, before any
        // handling.
        String logMessage = StringDecoder.decode(decodeBase64("")) + requestCode
                + StringDecoder.decode(decodeBase64("")) + resultCode
                + StringDecoder.decode(decodeBase64("")) + data;
        Log.e("==", logMessage);

        if (resultCode == RESULT_OK) {

            if (!(this.activeWebView instanceof TouchWebView)) {
                // The first test is redundant next to requestCode == 11, so only code 11 delivers
                // cameraUri, the capture target stored before the camera launched.
                if (requestCode != 0 && requestCode == 11 && this.uploadCallbackLegacy != null) {
                    this.uploadCallbackLegacy.onReceiveValue((new Uri[]{this.cameraUri}));
                    this.uploadCallbackLegacy = null;
                }
            } else if (requestCode != 0 && requestCode == 11) {

                // On the TouchWebView path the array callback takes priority. The single-Uri
                // callback receives cameraUri only when no array callback is waiting.
                if (this.uploadCallbackMulti != null) {
                    this.uploadCallbackMulti.onReceiveValue((new Uri[]{this.cameraUri}));
                    this.uploadCallbackMulti = null;
                } else if (this.uploadCallback != null) {
                    this.uploadCallback.onReceiveValue(this.cameraUri);
                    this.uploadCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel hands null to every pending callback. The 10000 branch below then finds
            // them all cleared and returns early.
            this.cancelFileCallbacks();
        }

        // Picker results are handled here for both OK and non-OK result codes. Result codes other
        // than OK and cancel leave callbacks pending until this branch consumes them.
        if (requestCode == 10000) {

            if (this.activeWebView instanceof TouchWebView) {
                if (this.uploadCallback == null && this.uploadCallbackMulti == null) {
                    return;
                }

                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    // The single-Uri callback receives the intent's data on success and null
                    // otherwise.
                    result = data.getData();
                }

                if (this.uploadCallbackMulti != null) {
                    this.onFileChooserResult(requestCode, resultCode, data);
                } else if (this.uploadCallback != null) {
                    this.uploadCallback.onReceiveValue(result);
                    this.uploadCallback = null;
                }
            } else {
                if (this.uploadCallbackLegacy == null) {
                    return;
                }

                if (data != null && resultCode == RESULT_OK) {
                    data.getData();
                }

                if (this.uploadCallbackLegacy != null) {
                    this.onFileChooserResult(requestCode, resultCode, data);
                }
            }
        }

    }

    @Override
    public final void onBackPressed() {
        // If the active view has history it goes back one page. Otherwise handleExit decides
        // between a dialog, a toast or exiting. A null activeWebView falls through to handleExit.
        if (this.activeWebView instanceof TouchWebView) {
            if (this.activeWebView != null && this.x5WebView.canGoBack()) {
                this.x5WebView.goBack();
            } else {
                this.handleExit();
            }
        } else if (this.activeWebView != null && this.sysWebView.canGoBack()) {
            this.sysWebView.goBack();
        } else {
            this.handleExit();
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order matters: window flags are set before setContentView, and the views are looked
        // up only after it.
        super.onCreate(savedInstanceState);
        this.context = this;

        if (AppConfig.fullscreen) {
            int sdkInt = Build.VERSION.SDK_INT;
            // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars. On API 28 and
            // above, CutoutCompat adjusts the display-cutout mode before the attributes are
            // written back.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            if (sdkInt >= Build.VERSION_CODES.P) {
                CutoutCompat.applyCutoutMode(layoutParams);
            }

            this.getWindow().setAttributes(layoutParams);
        }

        if (!"".equals(AppConfig.statusBarColor)) {
            // Color.parseColor throws IllegalArgumentException for an unparseable value, which
            // would fail onCreate.
            ColorHelper.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }

        if (!"".equals(AppConfig.orientation)) {
            // Portrait is used when the setting equals the decoded constant. Any other non-empty
            // value gives landscape.
            this.setRequestedOrientation(decodeBase64("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // When the launch only brought an existing task to the front, this duplicate instance
        // finishes before any layout or registration. The running instance keeps the page.
        boolean broughtToFront = (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (broughtToFront) {
            this.finish();
            return;
        }

        // The feature table value, or a decoded default, decides shouldPermission. It is forced
        // true when the splash is disabled. When true, permissions are requested before the layout
        // is set.
        Hashtable features = FeatureTable.entries;
        String featureKey = StringDecoder.decode(decodeBase64(""));
        String featureValue;
        if (features.containsKey(featureKey)) {
            featureValue = (String) features.get(featureKey);
        } else {
            featureValue = decodeBase64("");
        }
        boolean shouldPermission = featureValue.equals(decodeBase64(""));

        if (!AppConfig.splashEnabled) {
            shouldPermission = true;
        }

        if (shouldPermission) {
            this.requestRuntimePermissions();
        }
        this.setContentView(R.layout.aa);

        View menuView = this.getLayoutInflater().inflate(R.layout.ae, null);
        // The popup wraps its content. Outside touches dismiss it. Its two buttons call back with
        // codes 3 and 6.
        this.menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menuPopup.setOutsideTouchable(true);
        View shareButton = menuView.findViewById(R.id.e5);
        shareButton.setOnClickListener(new ControlClickListener(this, 3));
        View settingsButton = menuView.findViewById(R.id.e6);
        settingsButton.setOnClickListener(new ControlClickListener(this, 6));
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // The registration check runs under the bus lock, and register is called only when not yet
        // registered, because EventBus throws if a subscriber registers twice.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        Intent incomingIntent = this.getIntent();
        if (incomingIntent != null) {
            try {
                // Missing data throws NullPointerException, caught by the generic catch. A
                // malformed URL prints a stack trace. Either way initialUrl stays null and
                // loadHomeUrl falls back to the home URL.
                String dataUri = incomingIntent.getData().toString();
                this.initialUrl = new URL(dataUri);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {
        }

        this.splashLayer = (ViewGroup) this.findViewById(R.id.d9);
        this.loadingBar = (LinearLayout) this.findViewById(R.id.d8);
        // FLAG_SECURE blocks screenshots and screen recording of this window when the config
        // disallows them.
        if (!AppConfig.screenshotsAllowed) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.backButton = (ImageButton) this.findViewById(R.id.cv);
        this.forwardButton = (ImageButton) this.findViewById(R.id.cy);
        this.refreshButton = (ImageButton) this.findViewById(R.id.cx);
        this.menuButton = (ImageButton) this.findViewById(R.id.cz);
        this.urlEditText = (EditText) this.findViewById(R.id.dy);
        this.clearButton = (ImageButton) this.findViewById(R.id.d0);
        this.logoView = (ImageView) this.findViewById(R.id.cs);
        View topBarView = this.findViewById(R.id.e2);
        topBarView.setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        View bottomBarView = this.findViewById(R.id.cu);
        bottomBarView.setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);
        // Each control gets a listener with its own code: back 4, forward 5, clear 7, menu 8,
        // refresh 9, logo 10. Enter in the URL field goes to EnterKeyListener.
        this.backButton.setOnClickListener(new ControlClickListener(this, 4));
        this.forwardButton.setOnClickListener(new ControlClickListener(this, 5));
        this.urlEditText.setOnKeyListener(new EnterKeyListener(this));
        this.clearButton.setOnClickListener(new ControlClickListener(this, 7));
        this.urlEditText.setOnFocusChangeListener(new TitleFocusListener(this, 1));
        this.urlEditText.addTextChangedListener(new UrlTextWatcher(this, 1));
        this.menuButton.setOnClickListener(new ControlClickListener(this, 8));
        this.refreshButton.setOnClickListener(new ControlClickListener(this, 9));
        this.logoView.setOnClickListener(new ControlClickListener(this, 10));
        // The handler runs on the same main looper, so message 1 is processed only after onCreate
        // and the rest of startup return.
        this.messageHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppConfig.noticeEnabled) {
            String note = AppConfig.noticeMessage;
            String url = AppConfig.noticeUrl;
            boolean cancelable = AppConfig.noticeCancelable;
            // The builder sets cancelable to false whatever the config says, so back cannot
            // dismiss the notice. DismissListener receives the configured flag, and the positive
            // button opens the notice URL.
            AlertDialog noticeDialog = new AlertDialog.Builder(this).setTitle(this.getString(R.string.b6)).setMessage(note).setCancelable(false).setNegativeButton(this.getString(R.string.ai), new DismissListener(cancelable)).setPositiveButton(this.getString(R.string.ak), new OpenUrlListener(this, url)).create();
            if (!cancelable) {
                noticeDialog.setCancelable(false);
            }

            noticeDialog.show();
        }

        if (AppConfig.updateEnabled) {
            String downloadUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;

            int sdkVersion = Build.VERSION.SDK_INT;
            // On API 22 and above, two decoded permissions are requested if the first is not
            // granted. The request is asynchronous, and the update thread starts without waiting
            // for its result.
            if (sdkVersion > Build.VERSION_CODES.LOLLIPOP) {

                String permissionManifest = StringDecoder.decode(decodeBase64(""));
                int permissionResult = PermissionCompat.checkPermission(this, permissionManifest);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    String[] permissionNames = new String[]{StringDecoder.decode(decodeBase64("")), permissionManifest};
                    PermissionCompat.requestPermissions(this, permissionNames);
                }
            }

            UpdateTask updateTask = new UpdateTask(this, downloadUrl, forceUpdate);
            Thread updateThread = new Thread(updateTask);
            updateThread.start();
        }

        if (AppConfig.activationEnabled) {
            final String url = AppConfig.activationUrl;
            String paf = AppConfig.activationCode;
            // The activation state lives in this activity's private preferences under a decoded
            // key. An empty stored date skips the expiry check entirely.
            SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
            String key = StringDecoder.decode(decodeBase64(""));
            String lastDate = preferences.getString(key, "");
            boolean expired = false;
            if (!lastDate.equals("")) {
                SharedPreferences checkPref = this.getPreferences(MODE_PRIVATE);
                String storedDate = checkPref.getString(key, "");

                // The stored text is parsed by the legacy Date(String) constructor. An unparseable
                // value throws IllegalArgumentException here.
                Date endDate = new Date(storedDate);
                Date now = new Date();
                // An expiry date at or before now shows a non-cancelable dialog. Its button, -2
                // (DialogInterface.BUTTON_NEGATIVE), runs ActivationListener, and the online check
                // below is skipped.
                if (endDate.compareTo(now) <= 0) {

                    AlertDialog expiredDialog = new AlertDialog.Builder(this).create();
                    expiredDialog.setMessage(StringDecoder.decode(decodeBase64("")));
                    expiredDialog.setTitle(StringDecoder.decode(decodeBase64("")));
                    expiredDialog.setCancelable(false);

                    ActivationListener listener = new ActivationListener(this, url, paf);
                    expiredDialog.setButton(-2, StringDecoder.decode(decodeBase64("")), listener);
                    expiredDialog.show();
                    expired = true;
                } else {
                    // When the date is still in the future, a long toast shows it formatted with a
                    // decoded pattern between two decoded text parts.
                    StringBuilder expireText = new StringBuilder(StringDecoder.decode(decodeBase64("")));
                    DateFormat format = new SimpleDateFormat(StringDecoder.decode(decodeBase64("")));
                    expireText.append(format.format(new Date(this.getPreferences(MODE_PRIVATE).getString(key, ""))));
                    Toast.makeText(this, expireText.append(StringDecoder.decode(decodeBase64(""))).toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (!expired) {
                SharedPreferences lastSavedInfo = this.getPreferences(MODE_PRIVATE);
                String lastUuid = lastSavedInfo.getString(StringDecoder.decode(decodeBase64("")), "");
                // When the stored flag equals the decoded constant, the online check runs only if
                // the stored code differs from the current device code. Any other flag value
                // always triggers checkActivation.
                if (lastUuid.equals(decodeBase64(""))) {
                    SharedPreferences savedInfo = this.getPreferences(MODE_PRIVATE);
                    String storedCode = savedInfo.getString(StringDecoder.decode(decodeBase64("")), "");

                    String newUuid = AppConfig.getDeviceCode(this);
                    if (!storedCode.equals(newUuid)) {
                        AppConfig.checkActivation(this, url, paf);
                    }
                } else {
                    AppConfig.checkActivation(this, url, paf);
                }
            }
        }

        // The splash layer is shown only when configured. The early return below skips all splash
        // and consent wiring when it is off.
        splashLayer.setVisibility(AppConfig.splashEnabled ? View.VISIBLE : View.GONE);
        EditText editText = new EditText(this);
        editText.setOnTouchListener(new DispatchingTouchListener(1, this));
        TextView txtTitle = (TextView) findViewById(R.id.dj);
        this.titleView = txtTitle;
        this.positiveButton = (Button) findViewById(R.id.dh);
        this.negativeButton = (Button) findViewById(R.id.dk);
        this.neutralButton = (Button) findViewById(R.id.di);
        this.downloadPanel = findViewById(R.id.d7);
        // Repeats the earlier secure-flag step. Adding a flag that is already set changes nothing.
        if (!AppConfig.screenshotsAllowed) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (!AppConfig.splashEnabled) {
            return;
        }

        RelativeLayout overlayContainer = (RelativeLayout) this.findViewById(R.id.ds);
        ImageView logoView = (ImageView) this.findViewById(R.id.dd);
        androidWebView = (WebView) this.findViewById(R.id.eb);
        overlayLayout = (FrameLayout) this.findViewById(R.id.dc);
        TextView agreementLink = (TextView) this.findViewById(R.id.e4);
        TextView privacyLink = (TextView) this.findViewById(R.id.e3);
        consentPageLayer = (FrameLayout) this.findViewById(R.id.db);
        skipButton = (TextView) this.findViewById(R.id.d3);
        // When no permission step is due and the overlay is enabled, the consent overlay is shown
        // and the skip button hidden. Otherwise the overlay is hidden.
        if (!shouldPermission && AppConfig.overlayEnabled) {
            TextView textView = skipButton;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.GONE);
            }

            if (AppConfig.overlayEnabled) {
                Hashtable restartFeatures = FeatureTable.entries;
                String restartKey = StringDecoder.decode(decodeBase64(""));
                if (restartFeatures.containsKey(restartKey)) {
                    featureValue = (String) restartFeatures.get(restartKey);
                } else {
                    featureValue = decodeBase64("");
                }
                // A feature value different from the decoded constant starts a fresh
                // BrowserActivity2 and finishes this one. onCreate still runs to its end, so the
                // listeners below are attached anyway.
                if (!featureValue.equals(decodeBase64(""))) {
                    Intent browserIntent = new Intent(this, BrowserActivity2.class);
                    this.startActivity(browserIntent);
                    finish();
                }
            }
        }

        agreementLink = (TextView) this.findViewById(R.id.e4);
        // The agreement and privacy links call back with codes 11 and 12. Logo and skip clicks go
        // to OverlayClickListener with shouldPermission and modes 0 and 1.
        agreementLink.setOnClickListener(new ControlClickListener(this, 11));
        privacyLink = (TextView) this.findViewById(R.id.e3);
        privacyLink.setOnClickListener(new ControlClickListener(this, 12));
        logoView = (ImageView) this.findViewById(R.id.dd);
        logoView.setOnClickListener(new OverlayClickListener(this, shouldPermission, 0));

        View skipView = this.findViewById(R.id.d3);
        skipView.setOnClickListener(new OverlayClickListener(this, shouldPermission, 1));

        View declineButton = this.findViewById(R.id.df);
        declineButton.setOnClickListener(new ControlClickListener(this, 13));

        View acceptButton = this.findViewById(R.id.dg);
        acceptButton.setOnClickListener(new ControlClickListener(this, 14));

        View closePageButton = this.findViewById(R.id.cw);
        closePageButton.setOnClickListener(new ControlClickListener(this, 0));
        // The skip button starts hidden. On the non-overlay path it is shown only if skipVisible
        // is set, and a countdown with 3000 and 1000 as its time arguments and code 0 starts.
        skipButton.setVisibility(View.GONE);
        if (!AppConfig.overlayEnabled || shouldPermission) {
            if (AppConfig.skipVisible) {
                skipButton.setVisibility(View.VISIBLE);
            }

            PageCountdownTimer splashCountdown = new PageCountdownTimer(this, 3000L, 1000L, 0);
            splashCountdown.start();
        }
    }

    @Override
    public final void onDestroy() {

        // Unregistering first stops EventBus from delivering to a destroyed activity. The handler
        // is cleared next for the same reason.
        EventBus.getDefault().unregister(this);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        // Only the active web view is destroyed, chosen by the same TouchWebView test used
        // elsewhere. super.onDestroy runs last.
        if (this.activeWebView != null) {
            if (this.activeWebView instanceof TouchWebView) {
                this.x5WebView.destroy();
            } else {
                this.sysWebView.destroy();
            }
        }

        super.onDestroy();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is special, and only while InitApplication.secondaryProcess is true.
        // Everything else goes to the default handling, which ends in onBackPressed for back.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (!InitApplication.secondaryProcess) {
            return super.onKeyDown(keyCode, event);
        } else {
            // The flag is cleared first, so only the first back press after it was set takes this
            // path. For example, if the flag is set and history exists, that press restores
            // orientation and fullscreen and goes back, and the next press reaches onBackPressed.
            InitApplication.secondaryProcess = false;
            String orientation = AppConfig.orientation;
            if (!"".equals(orientation)) {
                String requestedOrientation = AppConfig.orientation;
                this.setRequestedOrientation(decodeBase64("").equals(requestedOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Reapplies the configured fullscreen state and bar visibility through setFullscreen.
            setFullscreen(AppConfig.fullscreen);
            if (AppConfig.backKeyNavigation) {
                if (this.activeWebView instanceof TouchWebView) {
                    if (this.activeWebView != null && this.x5WebView.canGoBack()) {
                        this.x5WebView.goBack();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            this.updateNavButtons();
                        }

                        // Returning true consumes the event, so onBackPressed is not called for
                        // this press.
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else if (this.activeWebView != null && this.sysWebView.canGoBack()) {
                    this.sysWebView.goBack();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.updateNavButtons();
                    }

                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {

        // A new intent with data loads that URL in the existing web view. It is ignored when no
        // web view is active yet.
        if (intent != null && this.activeWebView != null) {
            Uri data = intent.getData();
            if (data != null) {
                String url = data.toString();
                this.loadUrl(url);
            }
        }

    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 updates the flag, and only the first entry in grantResults is
        // checked. An empty result, as after an interrupted request, counts as denied.
        if (requestCode == 1) {
            this.permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final void loadHomeUrl() {

        this.currentUrl = AppConfig.homeUrl;
        // A comma-separated home setting picks one entry at random. With "a,b,c", nextInt(3)
        // returns 0, 1 or 2 with equal chance.
        if (this.currentUrl.contains(",")) {
            String[] urls = this.currentUrl.split(",");
            int index = (new Random()).nextInt(urls.length);
            this.currentUrl = urls[index];
        }

        // The separator is "&" when the URL already has a query and "?" otherwise. A decoded
        // parameter name follows, and the device hash is appended after it.
        StringBuilder urlBuilder = new StringBuilder().append(this.currentUrl)
                .append(this.currentUrl.contains("?") ? "&" : "?")
                .append(StringDecoder.decode(decodeBase64("")));
        ContentResolver contentResolver = getContentResolver();
        // The hash input concatenates a secure-settings value, the package name and Build.SERIAL.
        String deviceId = Settings.Secure.getString(contentResolver, StringDecoder.decode(decodeBase64("")))
                + getPackageName() + Build.SERIAL;
        try {
            byte[] digest = MessageDigest.getInstance("").digest(deviceId.getBytes());
            StringBuilder hex = new StringBuilder();
            for (int index = 0; index < digest.length; index++) {
                // Masking with 0xff maps each signed byte to 0 to 255. A single hex digit gets a
                // leading zero, so 0x0A becomes "0a" and -1 becomes "ff". The first 10 characters
                // are the first 5 bytes.
                String part = Integer.toHexString(digest[index] & 0xff);
                if (part.length() < 2) {
                    hex.append(0);
                }
                hex.append(part);
            }
            deviceId = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            // If the digest algorithm is unavailable, deviceId stays the unhashed concatenation
            // and is appended as it is.
            e.printStackTrace();
        }

        this.currentUrl = urlBuilder.append(deviceId).toString();
        this.loadingBar.setVisibility(View.VISIBLE);
        // currentUrl is built either way, but an intent-supplied URL is what gets loaded. The
        // splash is hidden only after the load has started.
        this.loadUrl(this.initialUrl == null ? this.currentUrl : this.initialUrl.toString());
        this.splashLayer.setVisibility(View.GONE);

    }

    public final void cancelFileCallbacks() {
        // Passing null tells the waiting page that no file was chosen. Nulling each callback keeps
        // it from receiving a second value.
        if (this.activeWebView instanceof TouchWebView) {
            if (this.uploadCallbackMulti != null) {
                this.uploadCallbackMulti.onReceiveValue(null);
                this.uploadCallbackMulti = null;
            }

            if (this.uploadCallback != null) {
                this.uploadCallback.onReceiveValue(null);
                this.uploadCallback = null;
            }
        } else if (this.uploadCallbackLegacy != null) {
            this.uploadCallbackLegacy.onReceiveValue(null);
            this.uploadCallbackLegacy = null;
        }

    }

    public final void setFullscreen(boolean enabled) {
        View tipLayout;
        // Bars are toggled only when the config shows them, so a bar hidden by config never
        // reappears. The progress bar is always toggled.
        if (AppConfig.showTopBar) {
            tipLayout = this.findViewById(R.id.e2);
            tipLayout.setVisibility(!enabled ? View.VISIBLE : View.GONE);
        }

        if (AppConfig.showBottomBar) {
            tipLayout = this.findViewById(R.id.cu);
            tipLayout.setVisibility(!enabled ? View.VISIBLE : View.GONE);
        }

        tipLayout = this.findViewById(R.id.dn);
        tipLayout.setVisibility(!enabled ? View.VISIBLE : View.GONE);

        int flags = enabled ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        // The mask limits the change to FLAG_FULLSCREEN: enabled sets it, disabled clears it, and
        // other window flags are left alone.
        this.context.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
