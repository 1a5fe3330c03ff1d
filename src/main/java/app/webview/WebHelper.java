/*
 * Static helpers shared by the browser screens: a class initializer that fills two string tables,
 * a Base64 text decoder, a cache of parsed key-value strings, toast display, and wiring of the
 * download panel buttons. Each table entry passes first through decodeBase64Text and then
 * StringDecoder.decodeSegment, so both tables are complete once the class is initialized. The
 * values map is process-wide static state with no locking. setupPanelButtons requires its context
 * to be a BrowserActivity2.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.ui.ActionTask;
import app.ui.ActionClickListener;
import app.browser.ControlClickListener;
import app.browser3.StringDecoder;
import app.browser3.BrowserActivity2;

public abstract class WebHelper {
    public static int screenWidth;
    /**
     * Cache filled by putParsedValue; it stays null until that method is first called, so readers
     * must check for null.
     */
    public static HashMap values;
    public static final String[] shortStrings;
    public static final String[] longStrings;

    static {
        classTag();
        // shortStrings gets five entries: three decoded in place at indexes 0 to 2, and the two
        // decoded first (first, second) moved to indexes 3 and 4.
        String[] strings = new String[5];
        String first = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        System.currentTimeMillis();
        String second = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        ViewConfiguration.getPressedStateDuration();
        strings[0] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        strings[1] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        Resources.getSystem();
        strings[2] = StringDecoder.decodeSegment(decodeBase64Text(""));
        strings[3] = first;
        strings[4] = second;
        shortStrings = strings;
        classTag();
        doNothing("",
                "");
        // longStrings holds eighteen entries decoded in index order from 0 to 17.
        String[] more = new String[18];
        more[0] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        Resources.getSystem();
        more[1] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        SystemClock.uptimeMillis();
        more[2] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        more[3] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        more[4] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        Executors.defaultThreadFactory();
        more[5] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        ViewConfiguration.getPressedStateDuration();
        more[6] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        more[7] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        more[8] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        more[9] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        more[10] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        more[11] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        Parcel.obtain();
        more[12] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        doNothing("",
                "");
        more[13] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        Thread.yield();
        more[14] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        ViewConfiguration.getLongPressTimeout();
        more[15] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        more[16] = StringDecoder.decodeSegment(decodeBase64Text(""));
        classTag();
        System.nanoTime();
        more[17] = StringDecoder.decodeSegment(decodeBase64Text(""));
        longStrings = more;
        classTag();
    }

    public static String decodeBase64Text(java.lang.String input
    ) {
        String payload;
        try {
            Resources.getSystem();
            // Any decoding or indexing failure is caught, and the original input is returned
            // unchanged.
            byte[] decodedBytes = Base64.decode(input, 0);
            SystemClock.uptimeMillis();
            String decodedString = new String(decodedBytes);
            classTag();
            Collections.emptyList();
            payload = decodedString.split("")[1];
        } catch (Exception e) {
            classTag();
            return input;
        }
        Runtime.getRuntime();
        classTag();
        Thread.yield();
        classTag();
        VelocityTracker.obtain();
        // Turns each backslash-quote pair back into a plain single quote.
        payload = payload.replace("\\'", "'");
        VelocityTracker.obtain();
        classTag();
        doNothing("", "");
        classTag();
        System.nanoTime();
        payload = payload.replace("", "\n");
        classTag();
        Locale.getDefault();
        classTag();
        doNothing("", "");
        payload = payload.replace("", "");
        Collections.emptyList();
        classTag();
        return payload;
    }

    // 用于缓存解析后的值
    public static void putParsedValue(java.lang.String key, java.lang.String value) {
        if (values == null) {
            values = new HashMap<>();
        }
        // The first value stored for a key wins: later calls with the same key return early, even
        // when the stored value was null.
        if (values.containsKey(key)) {
            classTag();
            return;
        } else {
            if (value != null) {
                classTag();
                Collections.emptySet();
                // A value containing '=' is reduced to the text after its first '=', with every
                // double quote and ']' removed; for example, id="42"] stores 42. Values without
                // '=', and null values, are stored as given.
                if (value.contains("=")) {
                    String[] arr_value = value.split("=", 2);
                    if (arr_value != null && arr_value.length >= 2) {
                        String str_value = arr_value[1];
                        classTag();
                        doNothing("\"", "\"");
                        classTag();
                        Calendar.getInstance();
                        str_value = str_value.replace("\"", "");
                        classTag();
                        doNothing("]", "]");
                        str_value = str_value.replace("]", "");
                        values.put(key, str_value);
                    }
                } else {
                    values.put(key, value);
                }
            } else {
                values.put(key, value);
            }

        }
        classTag();
    }

    public static void showToast(Context cx, java.lang.String msg) {
        // From an Activity, the toast is posted to its UI thread through ActionTask with argument
        // 13, so callers on background threads still reach the UI thread. Any other context shows
        // a long toast directly on the calling thread.
        if (cx instanceof Activity) {
            ((Activity) cx).runOnUiThread(new ActionTask(cx, msg, 13));
        } else {
            Toast.makeText(cx, msg, android.widget.Toast.LENGTH_LONG).show();
        }
        classTag();
    }

    public static void setupPanelButtons(Context cx, java.lang.String onClickMessageStr) {
        // Throws ClassCastException unless the context is a BrowserActivity2. The panel is made
        // visible before its buttons are wired.
        BrowserActivity2 _this = (BrowserActivity2)cx;
        _this.downloadPanel.setVisibility(View.VISIBLE);
        // The positive listener is set before performClick, so the click runs at once with the
        // given message instead of any earlier listener.
        _this.positiveButton.setOnClickListener(new ActionClickListener(_this, onClickMessageStr, 2));
        _this.positiveButton.performClick();

        // The neutral and negative buttons get ControlClickListener with arguments 1 and 2; these
        // act only when the user taps them.
        _this.neutralButton.setOnClickListener(new ControlClickListener(_this, 1));
        _this.negativeButton.setOnClickListener(new ControlClickListener(_this, 2));
        classTag();
    }

    public static String classTag() {
        return "";
    }

    public static void doNothing(String s1, String s2) {}
}
