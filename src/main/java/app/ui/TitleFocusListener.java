/*
 * Responds to focus changes with one of two behaviours, chosen by mode. Mode 0 relays the change
 * to the SearchView's query-text focus listener. Any other mode treats the owner as a
 * BrowserActivity2 and, when a web view is active, updates its address field. On gaining focus the
 * field is cleared if a page URL exists; on losing focus it shows the page title, shortened to 14
 * characters plus "...", and the soft keyboard is hidden. Whether the X5 or the system web view is
 * read depends on whether activeWebView is a TouchWebView.
 */
package app.ui;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;
import java.util.Collections;

import app.browser3.StringDecoder;
import app.webview2.TouchWebView;
import app.browser3.BrowserActivity2;

public final class TitleFocusListener implements View.OnFocusChangeListener {
    /**
     * Holds a SearchView for mode 0 and a BrowserActivity2 for every other mode, and is cast
     * accordingly on each focus change.
     */
    public final KeyEvent.Callback owner;
    public final int mode;

    public TitleFocusListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        owner = callback;
        tag();
    }

    public static void verify(String a, String b) {}

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0: {
                androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) owner;
                // The field is read directly; when it is null the focus event is dropped.
                View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
                if (listener != null) {
                    // The search view itself is reported as the source, not the inner view that
                    // changed focus.
                    listener.onFocusChange(searchView, hasFocus);
                }
                tag();
                break;
            }
            default:
                BrowserActivity2 activity = (BrowserActivity2) owner;
                ViewGroup wv = activity.activeWebView;
                // With no active web view, neither gaining nor losing focus changes anything.
                if (wv != null) {
                    if (hasFocus) {
                        // On focus - check if has URL
                        boolean hasUrl = false;
                        if (wv instanceof TouchWebView) {
                            // The instanceof test only picks which activity field to read, so
                            // x5WebView must be non-null whenever the active view is a
                            // TouchWebView.
                            TouchWebView tw = activity.x5WebView;
                            if (tw.getUrl() != null) hasUrl = true;
                        } else {
                            android.webkit.WebView sw = activity.sysWebView;
                            if (sw.getUrl() != null) hasUrl = true;
                        }

                        // When getUrl returns null, the field keeps its current text.
                        if (hasUrl) {
                            TextView tv = activity.urlEditText;
                            tag();
                            verify("", "");
                            tv.setText("");
                        }
                    } else {
                        // On focus lost - show the title, shortened to 14 characters
                        String title = null;
                        if (wv instanceof TouchWebView) {
                            title = activity.x5WebView.getTitle();
                        } else {
                            title = activity.sysWebView.getTitle();
                        }

                        TextView addressField = activity.urlEditText;

                        // Titles of 14 characters or fewer are shown whole, while "Example Domain
                        // Page" (19) becomes "Example Domain...".
                        if (title != null && title.length() > 14) {
                            String prefix = String.valueOf(title.subSequence(0, 14));
                            tag();
                            verify("...", "...");
                            title = prefix + "...";
                        }
                        // A null title reaches setText as null, and TextView treats that as empty
                        // text.
                        addressField.setText(title);

                        tag();
                        VelocityTracker.obtain();
                        // The cast requires the decoded service name to resolve to an
                        // InputMethodManager.
                        InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(StringDecoder.decode(decodeSegment("w7nun4jEjWHHlMSNeDViSGxzU0xaY2VjeElOcGJuQjFkRjl0WlhSb2IyUmx4NXpFZzhPNlpzU0xhx5TEjcWrx5bEjw==")));
                        // The keyboard is hidden using the window token of the view that lost
                        // focus, with no flags.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                tag();
                break;
        }
    }

    public static String tag() {
        final String l1 = "h8eb09u8gklu5tez5s0y9yq5q4sitbj_6p4", l2 = "", l3 = "", l4 = "", l5 = "", l6 = "", l7 = "";
        // The six other pieces are empty, so the result equals l1.
        return l1 + l2 + l3 + l4 + l5 + l6 + l7;
    }

    // Base64-decodes the input, takes the part between the markers and unescapes it; returns the input on failure.
    public static String decodeSegment(String encoded) {
        String segment;
        try {
            Looper.getMainLooper();
            byte[] decodableStream = Base64.decode(encoded, 0);
            Calendar.getInstance();
            String fullString = new String(decodableStream);
            tag();
            verify("a\u01d4\u010d", "a\u01d4\u010d");
            // This marker differs from the one in ActionClickListener.decodeSegment; if it is
            // absent, parts[1] throws and the input is returned unchanged.
            String[] parts = fullString.split("a\u01d4\u010d");
            System.currentTimeMillis();
            segment = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        Calendar.getInstance();
        tag();
        verify("\\'", "\\'");
        tag();
        System.nanoTime();
        // The replacements run in order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, and backslash-r is removed.
        String unquoted = segment.replace("\\'", "'");
        SystemClock.uptimeMillis();
        tag();
        verify("\\n", "\\n");
        tag();
        verify("\n", "\n");
        String unescaped = unquoted.replace("\\n", "\n");
        Parcel.obtain();
        tag();
        verify("\\r", "\\r");
        tag();
        verify("", "");
        String result = unescaped.replace("\\r", "");
        Collections.emptySet();
        tag();
        return result;
    }
}
