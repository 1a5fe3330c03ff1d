/*
 * Sets up process-wide state when the application starts, before any activity runs. It fills the
 * static instance, a main-thread Handler that other classes post UI work through, and the main
 * thread id. It also loads AppConfig values, starts the X5 environment and records the screen
 * width for WebHelper.
 */
package app.browser3;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import app.webview.WebHelper;
import config.AppConfig;

public class InitApplication extends Application {
    public static InitApplication instance;
    public static Handler mainHandler;
    public static int mainThreadId;
    public static boolean secondaryProcess;
    public static boolean loggingEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = android.os.Process.myTid();
        AppConfig.refresh(this);
        // Both callbacks are empty, so startup neither waits for nor reacts to the X5 core.
        // BrowserHandler later asks QbSdk.canLoadX5 instead.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
            }
        });
        WebHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
