/*
 * Handles long presses on the browser's web view. When the touched element is an image or a linked
 * image, it shows a four-entry menu, and the choice goes to ImageLongClickMenuListener together
 * with the hit test result. decodeBase64Payload is a standalone static helper that turns an
 * encoded string into plain text.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.touch.TouchTrackingWebView;
import app.browser3.BrowserActivity2;
import config.AppConfig;

import app.main.R;

public final class ImageLongClickHandler implements View.OnLongClickListener {
  public ImageLongClickHandler(BrowserActivity2 activity, TouchTrackingWebView webView) {
    this.activity = activity;
    this.webView = webView;
    ImageLongClickHandler.classTag();
  }

  @Override
  public final boolean onLongClick(final View view) {
    BrowserActivity2 activity = (BrowserActivity2) this.activity;
    // Without storage permission this returns false, which leaves the press unconsumed so the web
    // view's default handling still runs.
    if (!activity.checkStoragePermission()) {
      return false;
    }
    WebView.HitTestResult hTestResult = webView.getHitTestResult();
    if (hTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
        || hTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
      // With the menu turned off, the press is still consumed but nothing appears.
      if(!AppConfig.menuEnabled) {
        return true;
      }
      AppConfig.preparePopup(activity);
      final String[] items =
          new String[] {
              activity.getString(R.string.b4),
              activity.getString(R.string.b8),
              activity.getString(R.string.b7),
              activity.getString(R.string.ai)
          };
      final AlertDialog imgDialog =
          new AlertDialog.Builder(activity)
              .setSingleChoiceItems(items, 0, new ImageLongClickMenuListener(this, hTestResult))
              .create();
      imgDialog.setCancelable(true);
      imgDialog.setTitle(activity.getString(R.string.b6));
      imgDialog.show();
      return true;
    } else {
      return false;
    }
  }

  public static String classTag() {
    return "n__shcfqk1qk4bb3bbpfx";
  }

  public static void doNothing(final String s1, final String s2) {}

  public static String decodeBase64Payload(String encoded) {
    String payload;
    try {
      Thread.yield();
      byte[] decoded = Base64.decode(encoded, 0);
      Parcel.obtain();
      String text = new String(decoded);
      ImageLongClickHandler.classTag();
      Collections.emptySet();
      // Decodes with Base64 default flags and keeps only the piece after the first fixed
      // three-character separator. A bad encoding or a text without the separator throws, and the
      // input is returned unchanged.
      payload = text.split("\u00fa\u01d6\u0105")[1];
    } catch (Exception e) {

      ImageLongClickHandler.classTag();
      return encoded;
    }
    SystemClock.uptimeMillis();
    ImageLongClickHandler.classTag();
    doNothing("\\'", "\\'");
    ImageLongClickHandler.classTag();
    doNothing("'", "'");
    // Unescapes the payload: an escaped quote becomes a quote, a literal backslash-n becomes a
    // newline, and a literal backslash-r is dropped. For example, it\'s\nok\r gives it's, a line
    // break, then ok.
    payload = payload.replace("\\'", "'");
    SystemClock.uptimeMillis();
    ImageLongClickHandler.classTag();
    doNothing("\\n", "\\n");
    ImageLongClickHandler.classTag();
    ViewConfiguration.getLongPressTimeout();
    payload = payload.replace("\\n", "\n");
    SystemClock.elapsedRealtime();
    ImageLongClickHandler.classTag();
    Collections.emptySet();
    ImageLongClickHandler.classTag();
    Executors.defaultThreadFactory();
    payload = payload.replace("\\r", "");
    Parcel.obtain();
    ImageLongClickHandler.classTag();
    return payload;
  }

  public final Activity activity;

  public final WebView webView;
}
