/*
 * Handles long presses in the system web view. A press on an image or an image link opens a
 * four-item menu whose choices SystemImageLongClickMenuListener handles by index. Without storage
 * permission the press goes unhandled, and with the menu switched off it is consumed silently. A
 * static helper also unpacks an encoded string.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.touch.ScrollWebView;
import app.browser3.BrowserActivity2;
import config.AppConfig;

import app.main.R;

public final class SystemImageLongClickHandler implements View.OnLongClickListener {
  public SystemImageLongClickHandler(BrowserActivity2 activity, ScrollWebView webView) {
    this.activity = activity;
    this.webView = webView;
    SystemImageLongClickHandler.classTag();
  }

  @Override
  public final boolean onLongClick(final View view) {
    BrowserActivity2 activity = (BrowserActivity2) this.activity;
    // Returning false leaves the press unhandled, so the web view's default long-press handling
    // can still run.
    if (!activity.checkStoragePermission()) {
      return false;
    }
    WebView.HitTestResult hTestResult = webView.getHitTestResult();
    if (hTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
        || hTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
      // Returning true here consumes the press, so nothing else reacts to it, even though no menu
      // appears.
      if(!AppConfig.menuEnabled) {
        return true;
      }
      AppConfig.preparePopup(activity);
      // The item order must match the listener's indices: 0 save, 1 share, 2 copy the link, 3
      // cancel.
      final String[] items =
          new String[] {
            activity.getString(R.string.b4),
            activity.getString(R.string.b8),
            activity.getString(R.string.b7),
            activity.getString(R.string.ai)
          };
      // Item 0 is shown as checked, and a tap on any item fires the listener right away.
      final AlertDialog imgDialog =
          new AlertDialog.Builder(activity)
              .setSingleChoiceItems(items, 0, new SystemImageLongClickMenuListener(this, hTestResult))
              .create();
      // Back or an outside tap closes the menu with no action.
      imgDialog.setCancelable(true);
      imgDialog.setTitle(activity.getString(R.string.b6));
      imgDialog.show();
      return true;
    } else {
      return false;
    }
  }

  public static String classTag() {
    return "z8291eke_2_95dstajy5dg89ssyg82rg2jjva16";
  }

  public static void doNothing(final String s1, final String s2) {}

  /**
   * Base64-decodes the input, splits the text on a fixed separator, keeps the part after the first
   * separator and turns escape sequences into real characters. Any exception returns the input
   * unchanged, for example input that is not valid Base64 or decoded text without the separator,
   * where parts[1] does not exist.
   */
  public static String decodeBase64Payload(String encoded) {
    String payload;
    try {
      Collections.emptySet();
      byte[] decoded = Base64.decode(encoded, 0);
      SystemClock.uptimeMillis();
      // Bytes become text in the platform default charset.
      String text = new String(decoded);
      SystemImageLongClickHandler.classTag();
      Calendar currentCal = Calendar.getInstance();
      String[] parts = text.split("fe\u0107");
      Collections.emptySet();
      // With more than one separator, only the text between the first and second is kept.
      payload = parts[1];
    } catch (Exception e) {
        SystemImageLongClickHandler.classTag();
      return encoded;
    }
    Thread.currentThread();
    SystemImageLongClickHandler.classTag();
    Thread.yield();
    SystemImageLongClickHandler.classTag();
    System.currentTimeMillis();
    // Turns a backslash-quote pair into a plain quote.
    payload = payload.replace("\\'", "'");
    VelocityTracker.obtain();
    SystemImageLongClickHandler.classTag();
    Executors.defaultThreadFactory();
    SystemImageLongClickHandler.classTag();
    doNothing("\n", "\n");
    // A backslash followed by n becomes a real newline, so the two characters of a\\nb give a, a
    // newline, then b.
    payload = payload.replace("\\n", "\n");
    Thread.yield();
    SystemImageLongClickHandler.classTag();
    VelocityTracker.obtain();
    SystemImageLongClickHandler.classTag();
    VelocityTracker.obtain();
    // A backslash followed by r is dropped rather than turned into a carriage return.
    payload = payload.replace("\\r", "");
    Parcel.obtain();
    SystemImageLongClickHandler.classTag();
    return payload;
  }

  public final Activity activity;

  public final WebView webView;
}
