package app.browser;

import android.webkit.DownloadListener;

import app.browser3.BrowserActivity2;
import app.ui.ActionTask;

/** The system web view's download listener: hands the URL to the activity's handleDownload (ActionTask 9). */
public final class PermissionPresenter implements DownloadListener {
    public final BrowserActivity2 activity;

    public PermissionPresenter(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        new Thread(new ActionTask(this, 9, url)).start();
    }
}
