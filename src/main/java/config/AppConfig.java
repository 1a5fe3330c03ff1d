/*
 * Loads the app's settings from a properties asset into public static fields and a shared feature
 * table, and holds helpers the browser activity calls. refresh reads the asset as UTF-8 and copies
 * every trimmed entry into FeatureTable.entries. It then fills each field from that table, so the
 * table must be filled before the text and flag lookups run. checkActivation makes its network
 * request on a background thread and hands the answer to the main thread through
 * InitApplication.mainHandler. There the answer is either stored in the activity's preferences or
 * replaced by a dialog that cannot be cancelled.
 */
package config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

import app.browser2.ActivationListener;
import app.browser3.BrowserActivity2;
import app.browser3.InitApplication;
import app.main.R;
import app.webview.FeatureTable;

/** The app's settings, read from assets/config.properties (each key is the field's name). */
public final class AppConfig {
    /**
     * Asset name that refresh opens; its keys are the field names below, spelled exactly.
     */
    public static final String SETTINGS_FILE = "config.properties";

    /**
     * Not assigned in this class; the browser screen tests read the saved text zoom back from it.
     */
    public static SharedPreferences prefs;

    /**
     * Text settings. Each is "" when its key is absent, because text() turns a missing lookup into
     * the empty string rather than null.
     */
    public static String homeUrl = "";
    public static String userAgent = "";
    public static String statusBarColor = "";
    public static String orientation = "";
    public static String blockedHosts = "";
    public static String pageCheck = "";
    public static String injectScript = "";
    public static String permissionConfig = "";
    public static String umengKey = "";
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static String updateUrl = "";
    public static String activationUrl = "";
    public static String activationCode = "";

    /**
     * Boolean settings parsed with Boolean.parseBoolean: only "true", in any letter case, gives
     * true. A missing key, "yes" or "1" all give false.
     */
    public static boolean splashEnabled;
    public static boolean skipVisible;
    public static boolean overlayEnabled;
    public static boolean fullscreen;
    public static boolean showTopBar;
    public static boolean showBottomBar;
    public static boolean screenshotsAllowed;
    public static boolean cacheEnabled;
    public static boolean downloadEnabled;
    public static boolean menuEnabled;
    public static boolean confirmExit;
    public static boolean backKeyNavigation;
    public static boolean useNativeVideo;
    public static boolean showPopup;
    public static boolean skipInjection;
    public static boolean appendExtraScript;
    public static boolean permissionsEnabled;
    public static boolean noticeEnabled;
    public static boolean noticeCancelable;
    public static boolean updateEnabled;
    public static boolean forceUpdate;
    public static boolean activationEnabled;

    public static void refresh(Context context) {
        Properties settings = new Properties();
        // If the asset is missing or unreadable, the exception is only printed and settings stays
        // empty. The table is then cleared and every field falls back to "" or false.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            // A UTF-8 reader is used instead of load(InputStream), which decodes bytes as
            // ISO-8859-1 and would garble non-Latin text such as notice messages.
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing first means a key dropped from the file between two refresh calls does not
        // survive from the earlier read.
        FeatureTable.entries.clear();
        for (String key : settings.stringPropertyNames()) {
            // Values are trimmed here, so "true " still parses as true and URLs carry no stray
            // spaces. getProperty cannot return null for a name taken from stringPropertyNames.
            FeatureTable.entries.put(key, settings.getProperty(key).trim());
        }
        // These reads depend on the table filled just above. Adding a setting means adding a field
        // and a line here whose key is the field's exact name.
        homeUrl = text("homeUrl");
        userAgent = text("userAgent");
        statusBarColor = text("statusBarColor");
        orientation = text("orientation");
        blockedHosts = text("blockedHosts");
        pageCheck = text("pageCheck");
        injectScript = text("injectScript");
        permissionConfig = text("permissionConfig");
        umengKey = text("umengKey");
        noticeMessage = text("noticeMessage");
        noticeUrl = text("noticeUrl");
        updateUrl = text("updateUrl");
        activationUrl = text("activationUrl");
        activationCode = text("activationCode");
        splashEnabled = flag("splashEnabled");
        skipVisible = flag("skipVisible");
        overlayEnabled = flag("overlayEnabled");
        fullscreen = flag("fullscreen");
        showTopBar = flag("showTopBar");
        showBottomBar = flag("showBottomBar");
        screenshotsAllowed = flag("screenshotsAllowed");
        cacheEnabled = flag("cacheEnabled");
        downloadEnabled = flag("downloadEnabled");
        menuEnabled = flag("menuEnabled");
        confirmExit = flag("confirmExit");
        backKeyNavigation = flag("backKeyNavigation");
        useNativeVideo = flag("useNativeVideo");
        showPopup = flag("showPopup");
        skipInjection = flag("skipInjection");
        appendExtraScript = flag("appendExtraScript");
        permissionsEnabled = flag("permissionsEnabled");
        noticeEnabled = flag("noticeEnabled");
        noticeCancelable = flag("noticeCancelable");
        updateEnabled = flag("updateEnabled");
        forceUpdate = flag("forceUpdate");
        activationEnabled = flag("activationEnabled");
    }

    private static String text(String key) {
        String value = FeatureTable.entries.get(key);
        return value == null ? "" : value;
    }

    /**
     * Example: a value of " TRUE" is trimmed on load to "TRUE", which parses as true; "on" parses
     * as false.
     */
    private static boolean flag(String key) {
        return Boolean.parseBoolean(text(key));
    }

    /** A stable code for this install: a hash of the device's id and the package name. */
    public static String getDeviceCode(Context context) {
        // Source text is ANDROID_ID followed by the package name. If the id is null, Java string
        // concatenation turns it into the text "null", so hashing still runs.
        String source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Only the first 8 of the 32 digest bytes are kept, each as two lowercase hex digits,
            // giving a 16-character code. The & 0xff turns a byte of -1 into 255, so it prints as
            // "ff" rather than a sign-extended value.
            for (int index = 0; index < 8; index++) {
                hex.append(String.format("%02x", digest[index] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If hashing throws, the raw id-plus-package text is returned instead, so the code is
            // then not 16 characters long.
            return source;
        }
    }

    /**
     * Asks the activation server at url with the device code and the activation code. An answer of 200
     * carries the expiry date, which is stored where the activity reads it; any other answer, or none,
     * leaves the app locked behind a dialog whose button asks again.
     */
    public static void checkActivation(final Activity activity, final String url, final String code) {
        // Network I/O must stay off the main thread on Android; all UI work is posted back through
        // the main handler below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String expiry = null;
                try {
                    String query = (url.contains("?") ? "&" : "?")
                            + "device=" + URLEncoder.encode(getDeviceCode(activity), "UTF-8")
                            + "&code=" + URLEncoder.encode(code, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                    // Ten-second connect and read limits bound how long an unresponsive server can
                    // delay the dialog.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Any status other than 200 leaves expiry null; the body is read only on
                    // success.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        expiry = readAll(connection.getInputStream()).trim();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local because the inner Runnable can capture only effectively
                // final variables, and expiry is reassigned above.
                final String answer = expiry;
                InitApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 200 answer whose body is blank after trimming counts as failure and
                        // leads to the dialog.
                        if (answer != null && !answer.isEmpty()) {
                            // commit() writes synchronously on the main thread, so the value is
                            // stored before this Runnable returns.
                            activity.getPreferences(Context.MODE_PRIVATE).edit().putString("", answer).commit();
                        } else if (!activity.isFinishing()) {
                            // Back and outside touches cannot dismiss this dialog. Its only way
                            // out is the negative button, whose ActivationListener gets the same
                            // url and code so it can ask again. The cast requires the activity to
                            // be a BrowserActivity2.
                            AlertDialog locked = new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.b6))
                                    .setMessage(activity.getString(R.string.activation_locked))
                                    .setCancelable(false)
                                    .setNegativeButton(activity.getString(R.string.ak),
                                            new ActivationListener((BrowserActivity2) activity, url, code))
                                    .create();
                            locked.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, closes it, then decodes all
     * bytes at once. A multi-byte UTF-8 character split across two chunks therefore still decodes
     * correctly.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static void writeBase64File(String base64, String path) throws IOException {
        // Base64.DEFAULT accepts line breaks in the input. Malformed input makes decode throw
        // before the file is opened, so no empty file is left behind.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // FileOutputStream without append replaces any existing file at path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /** Closes the menu popup before another menu opens. */
    public static void preparePopup(Activity activity) {
        // Other activity types are ignored; a popup that is null or already hidden needs no
        // dismiss.
        if (activity instanceof BrowserActivity2) {
            PopupWindow popup = ((BrowserActivity2) activity).menuPopup;
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
