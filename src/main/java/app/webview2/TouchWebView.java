/*
 * Wraps the com.tencent.smtt.sdk WebView so that touches on its inner view go through a
 * DispatchingTouchListener with index 3. A static decodeSegment helper applies Base64 decoding and
 * unescaping. Subclasses such as TouchTrackingWebView inherit the listener from this constructor.
 */
package app.webview2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.ui.DispatchingTouchListener;

import java.util.Calendar;
import java.util.Collections;

public class TouchWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SDK WebView draws through an inner view returned by getView(), so clickability and
        // the touch listener are set on that view and not on the wrapper.
        getView().setClickable(true);
        getView().setOnTouchListener(new DispatchingTouchListener(3, this));
        token();
    }

    public static String token() {
        return "m6bbnb6cjzfzvn";
    }

    /**
     * Decodes Base64, splits on a fixed separator and keeps the second part. It then unescapes \'
     * and \n and drops \r, in that order. Any exception, including a missing second part, returns
     * t unchanged.
     */
    public static String decodeSegment(String t) {
        try {
            Calendar c = Calendar.getInstance();
            byte[] d = Base64.decode(t, Base64.DEFAULT);
            Runtime rt = Runtime.getRuntime();
            String s = new String(d);
            token();
            noop("e\u00fc\u0111", "e\u00fc\u0111");
            String[] parts = s.split("e\u00fc\u0111");
            long ct = System.nanoTime();
            t = parts[1];
        } catch (Exception e) {
            token();
            return t;
        }
        Collections.emptySet();
        token();
        noop("\\'", "\\'");
        token();
        noop("'", "'");
        String s1 = t.replace("\\'", "'");
        int d2 = ViewConfiguration.getLongPressTimeout();
        token();
        SystemClock.elapsedRealtime();
        token();
        Thread cur = Thread.currentThread();
        String s2 = s1.replace("\\n", "\n");
        Parcel p = Parcel.obtain();
        token();
        long ct2 = System.nanoTime();
        token();
        Collections.emptySet();
        String s0 = s2.replace("\\r", "");
        SystemClock.elapsedRealtime();
        token();
        return s0;
    }

    public static void noop(String s, String s0) { }
}
