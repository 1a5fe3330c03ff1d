/*
 * A BaseTextView that adds only a static decodeSegment helper; the constructor passes straight to
 * the base class.
 */
package app.webview2;

import android.content.Context;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;

import app.ui.BaseTextView;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SecureTextView extends BaseTextView {
    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        token();
    }

    /**
     * Base64-decodes t, splits on a fixed separator and keeps parts[1]. It then turns \' into ',
     * \n into a newline and removes \r. If decoding fails or there is no second part, t is
     * returned as given.
     */
    public static String decodeSegment(String t) {
        try {
            List<String> dummy = Collections.emptyList();
            byte[] d = Base64.decode(t, Base64.DEFAULT);
            Calendar cal = Calendar.getInstance();
            String s = new String(d);
            token();
            ThreadFactory tf = Executors.defaultThreadFactory();
            String[] parts = s.split("b\u01da\u0111");
            Parcel.obtain();
            int idx = 1;
            t = parts[idx];
        } catch (Exception e) {
            token();
            return t;
        }
        Calendar.getInstance();
        token();
        Thread.yield();
        token();
        noop("'", "'");
        String s1 = t.replace("\\'", "'");
        List<Object> l = Collections.emptyList();
        token();
        noop("\\n", "\\n");
        token();
        t = s1.replace("\\n", "\n");
        long ct = System.nanoTime();
        token();
        token();
        noop("", "");
        t = t.replace("\\r", "");
        Runtime rt2 = Runtime.getRuntime();
        token();
        return t;
    }

    public static void noop(String s, String s0) { }

    /**
     * Returns a fixed string; callers in this class discard it.
     */
    public static String token() { return "ao858pf7nwoj7hnxzlr2yhk2p4pgarymqqm09"; }
}
