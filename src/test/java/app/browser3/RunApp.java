/*
 * Runs the app once under Robolectric and reports what it shows. It starts either the browser or
 * the scanner activity and runs the main looper for six seconds of simulated time. It then waits
 * briefly for a dialog posted from a background thread and prints the visible texts of the window
 * and of each dialog still showing. Finally it draws the window into a 1080 by 1920 PNG. All
 * options come from system properties read at the start of the run.
 */
package app.browser3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.browser3.pard.activity.FlashCameraActivity;

/**
 * Starts the app under Robolectric, the Android host here (README: "Start the app").
 * -Dscreen=scanner opens the QR scanner instead of the browser; -Durl= goes in as the intent's data;
 * -Dshot= names the screenshot PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        // Any value other than scanner, or none, starts the browser.
        boolean scanner = "scanner".equals(System.getProperty("screen"));
        Intent intent = new Intent();
        String url = System.getProperty("url", "");
        // With no url property the intent has neither action nor data, as on a plain launch.
        if (!url.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // The scanner's onResume stops at its hidden service name: it is created and started only.
        Activity activity = scanner
                ? Robolectric.buildActivity(FlashCameraActivity.class, intent).create().start().visible().get()
                : Robolectric.buildActivity(BrowserActivity2.class, intent).setup().get();
        // Simulated time, so timed steps such as the splash countdown finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // a start-up check (activation, update) answers from a background thread
        for (int wait = 0; !scanner && wait < 40 && ShadowDialog.getLatestDialog() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!scanner) {
            BrowserActivity2 browser = (BrowserActivity2) activity;
            System.out.println("address field: " + browser.urlEditText.getText());
            WebView web = browser.sysWebView;
            System.out.println("web view loaded: " + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog over the screen:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        // Measured and laid out at a fixed 1080 by 1920, so the drawing has a known size. Native
        // graphics mode makes draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/screen.png when no shot property is given.
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews print. Buttons extend TextView, so their labels appear
        // too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                printTexts(((ViewGroup) view).getChildAt(index));
            }
        }
    }
}
