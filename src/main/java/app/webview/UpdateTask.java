package app.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import app.browser3.BrowserActivity2;
import app.browser3.InitApplication;
import app.main.R;
import download.DownloadStarter;

/**
 * Reads the version file at url (properties text: {@code versionCode=<int>} and {@code url=<package url>}).
 * When versionCode is newer than the installed one, a dialog offers the package; its OK downloads it through
 * the download panel. A forced update has no Cancel and cannot be dismissed. Anything else shows nothing.
 */
public final class UpdateTask implements Runnable {
    public final BrowserActivity2 activity;
    public final String url;
    public final boolean force;

    public UpdateTask(BrowserActivity2 activity, String url, boolean force) {
        this.activity = activity;
        this.url = url;
        this.force = force;
    }

    @Override
    public void run() {
        // Assigned inside the try and final, so the dialog's click listener below can capture it.
        final String packageUrl;
        try {
            // Blocks on the network, so run must be called off the main thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10 seconds, so a stalled server costs at most about 10 seconds to
            // connect plus 10 per stalled read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, including redirects, ends the check silently.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return;
            }
            Properties version = new Properties();
            try (InputStream in = connection.getInputStream()) {
                // Reading as UTF-8 overrides Properties' default ISO-8859-1 for streams.
                version.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            connection.disconnect();
            // A missing key yields an empty string, and parseInt then throws
            // NumberFormatException; the catch below turns that into no dialog.
            int versionCode = Integer.parseInt(version.getProperty("versionCode", "").trim());
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            packageUrl = version.getProperty("url", "").trim();
            // Only a strictly newer version counts: remote 42 against installed 42 shows nothing,
            // as does an empty package url.
            if (versionCode <= installed || packageUrl.isEmpty()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The dialog is built and shown on the main thread, since this task runs elsewhere.
        InitApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With force set, the dialog cannot be cancelled and has no Cancel button, so OK
                // is the only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.b6)
                        .setMessage(R.string.update_message)
                        .setCancelable(!force)
                        .setPositiveButton(R.string.ak, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts the package download on the main thread when OK is
                                // tapped.
                                new DownloadStarter(activity, activity, packageUrl, 3).run();
                            }
                        });
                if (!force) {
                    builder.setNegativeButton(R.string.ai, null);
                }
                builder.create().show();
            }
        });
    }
}
