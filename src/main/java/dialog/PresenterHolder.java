package dialog;

import android.app.Activity;

import com.tencent.smtt.sdk.DownloadListener;

import app.ui.ActionTask;

/** The X5 web view's download listener: hands the URL to the activity's handleDownload (ActionTask 8). */
public final class PresenterHolder implements DownloadListener {
    public final Activity activity;

    public PresenterHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        new Thread(new ActionTask(this, 8, url)).start();
    }
}
