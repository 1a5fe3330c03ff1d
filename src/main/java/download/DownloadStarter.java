package download;

import android.app.Activity;

import app.browser3.BrowserActivity2;
import app.webview.WebHelper;

/** Opens the download panel for a URL; the panel's positive button starts the download at once. */
public final class DownloadStarter implements Runnable {
    public final Activity activity;
    public final String url;

    public DownloadStarter(BrowserActivity2 owner, Activity activity, String url, int mode) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        WebHelper.setupPanelButtons(activity, url);
    }
}
