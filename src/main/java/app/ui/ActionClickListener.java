/*
 * Handles clicks with one of several behaviours, chosen by the mode fixed when the listener is
 * built, and casts host and source to whatever types that behaviour needs. Mode 0 dismisses the
 * host, and mode 1 passes a prebuilt NavMenuItem to the toolbar's window callback. Mode 2
 * configures and starts a Transfer for the host string and then toggles two activity buttons.
 * Every other mode copies an EditText's text to the clipboard and shows a short toast. Service
 * names, the transfer target and messages are stored encoded and expanded through decodeSegment
 * followed by StringDecoder.decode.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import action.Dismissable;
import menu.NavMenuItem;
import downloader.Transfer;
import app.browser.TransferCallback;
import app.browser3.StringDecoder;
import app.browser3.BrowserActivity2;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Its runtime type must match mode: Dismissable for 0, NavMenuItem for 1, a String for 2 and
     * an Activity otherwise, or onClick throws ClassCastException.
     */
    public final Object host;
    /**
     * Holds the ToolbarWrapper for mode 1, the BrowserActivity2 for mode 2 and the EditText in the
     * default branch.
     */
    public final Object source;
    public final int mode;

    /**
     * Mode 3 has no case of its own, so these clicks fall to the default clipboard branch.
     */
    public ActionClickListener(Activity activity, EditText editText) {
        mode = 3;
        host = activity;
        source = editText;
        tag();
    }

    /**
     * Modes 0 and 2 can only be built here, so the caller must pass a host and callback of the
     * types those branches cast to.
     */
    public ActionClickListener(KeyEvent.Callback callback, Object host, int mode) {
        this.mode = mode;
        source = callback;
        this.host = host;
        tag();
    }

    public ActionClickListener(ToolbarWrapper toolbarWrapper) {
        mode = 1;
        source = toolbarWrapper;
        // The menu item is created once here, and the same instance is passed to the callback on
        // every click.
        host = new NavMenuItem(toolbarWrapper.toolbar.getContext(), toolbarWrapper.title);
        tag();
    }

    public static void verify(String a, String b) {}

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ((Dismissable) host).dismiss();
                tag();
                break;
            }
            case 1: {
                ToolbarWrapper helper = (ToolbarWrapper) source;
                Window.Callback callback = helper.windowCallback;
                // The selection is forwarded only when a window callback exists and the menu has
                // been prepared; otherwise the click has no effect.
                if (callback != null) {
                    if (helper.menuPrepared) {
                        callback.onMenuItemSelected(0, (NavMenuItem) host);
                    }
                }
                tag();
                break;
            }
            case 2: {
                // The host must be a String here; it is the value handed to the Transfer
                // constructor.
                Transfer transfer = new Transfer((String) host);

                tag();
                verify("w7pjxIPDvMO5xIF4NXBseEkxbHg1ekVneTl6WkdOaGNtUXZVR2xqZEhWeVpYTmx4NXpFZzhlYVpzU1DDvMO5xIFhxavEgw==",
                        "w7pjxIPDvMO5xIF4NXBseEkxbHg1ekVneTl6WkdOaGNtUXZVR2xqZEhWeVpYTmx4NXpFZzhlYVpzU1DDvMO5xIFhxavEgw==");
                // The target comes from a decoded constant rather than from the host string, and
                // targetName is cleared.
                transfer.target = StringDecoder.decode(decodeSegment("w7pjxIPDvMO5xIF4NXBseEkxbHg1ekVneTl6WkdOaGNtUXZVR2xqZEhWeVpYTmx4NXpFZzhlYVpzU1DDvMO5xIFhxavEgw=="));
                transfer.targetFlag = true;
                transfer.targetName = null;
                transfer.progressInterval = 300;
                transfer.core.options.updateInterval = 400;
                // The callback receives this listener, so transfer events can reach the object
                // that started it.
                transfer.callback = new TransferCallback(this);

                boolean attached = transfer.attached;
                // A transfer that is already attached is never started again. The click throws
                // IllegalStateException instead, and the buttons keep their state.
                if (attached) {
                    String msg = "w7zHmsSFw7zDucSBWmNPNXhJOWx4NXpFZzBsbUlIbHZkU0J6ZEdGeWRDQjBhR1VnZEdGemF5QnRZVzUxWVd4c2VTd2dhWFFnYldWaGJuTWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0J6YnlCNWIzVWdiWFZ6ZENCdWIzUWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamNtVmhaSGtvS1NCdmNpQkpibEYxWlhWbFZHRnpheU5sYm5GMVpYVmxLQ2tnWW1WbWIzSmxJSGx2ZFNCemRHRnlkQ2dwSUhSb2FYTWdiV1YwYUc5a0xpQkdiM0lnWkdWMFlXbHNPaUJKWmlCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lIZG9ZWFFnYVhNZ2FuVnpkQ0JoYmlCcGMyOXNZWFJsWkNCMFlYTnJMQ0I1YjNVZ2FuVnpkQ0J1WldWa0lIUnZJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOckxDQjBhR0YwWENkeklHRnNiQzRnU1c0Z2IzUm9aWElnZDI5eVpITXNJRWxtSUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2VXOTFJRzExYzNRZ2JtOTBJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxZV1I1S0NrZ2JXVjBhRzlrSUc5eUlFbHVVWFZsZFdWVVlYTnJJMlZ1Y1hWbGRXVW9LU0J0WlhSb2IyUWdZbVZtYjNKbElHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tzSUVsbUlIbHZkU0JrYnlCMGFHRjBJR0Z1WkNCcFppQjBhR1Z5WlNCcGN5QjBhR1VnYzJGdFpTQnNhWE4wWlc1bGNpQnZZbXBsWTNRZ2RHOGdjM1JoY25RZ1lTQnhkV1YxWlNCcGJpQmhibTkwYUdWeUlIUm9jbVZoWkN3Z2RHaHBjeUIwWVhOcklHMWhlU0JpWlNCaGMzTmxiV0pzWldRZ1lua2dkR2hsSUhGMVpYVmxMQ0JwYmlCMGFHRjBJR05oYzJVc0lIZG9aVzRnZVc5MUlHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnYldGdWRXRnNiSGtnZEc4Z2MzUmhjblFnZEdocGN5QjBZWE5ySUc5eUlIUm9hWE1nZEdGemF5QnBjeUJ6ZEdGeWRHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2RHaGxjbVVnYVhNZ1lXNGdaWGhqWlhCMGFXOXVJR0oxY21sbFpDQnBiaUIwYUdWeVpTd2dZbVZqWVhWelpTQjBhR2x6SUhSaGMyc2diMkpxWldOMElHbHpJSE4wWVhKMFpXUWdkSGR2SUhScGJXVnpJSGRwZEdodmRYUWdaR1ZqYkdGeVpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzSmxkWE5sS0NrZ09pQXhMaUI1YjNVZ2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqYzNSaGNuUW9LU0J0WVc1MVlXeHNlVHNnSURJdUlIUm9aU0J4ZFdWMVpTQnpkR0Z5ZENCMGFHbHpJSFJoYzJzZ1lYVjBiMjFoZEdsallXeHNlUzVseDV6RWc4ZWN4NXpFa1E9PcO8w7nEgWHHlMSF";

                    tag();
                    verify(msg, msg);
                    // The exception message is the decoded text of msg, so callers see plain text
                    // rather than the encoded form.
                    throw new IllegalStateException(StringDecoder.decode(decodeSegment(msg)));
                } else {
                    // After a successful start the positive button is disabled, so it cannot
                    // trigger another start, and the negative button is enabled.
                    transfer.start();
                    BrowserActivity2 activity = (BrowserActivity2) source;
                    activity.positiveButton.setEnabled(false);
                    activity.negativeButton.setEnabled(true);
                }

                tag();
                break;
            }
            default: {
                // This branch covers every mode other than 0, 1 and 2.
                Activity activity = (Activity) host;

                tag();
                verify("ZMeWxIfDvMO5xIFZY2VZeEpGbHg1ekVnMk5zYVhCaWIyRnlaR1hIbk1TRFlXVEVrdz09w7zDucSBZGXEhw==",
                        "ZMeWxIfDvMO5xIFZY2VZeEpGbHg1ekVnMk5zYVhCaWIyRnlaR1hIbk1TRFlXVEVrdz09w7zDucSBZGXEhw==");

                // Because the result is cast to ClipboardManager, the decoded name must resolve to
                // the clipboard service.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(StringDecoder.decode(decodeSegment("ZMeWxIfDvMO5xIFZY2VZeEpGbHg1ekVnMk5zYVhCaWIyRnlaR1hIbk1TRFlXVEVrdz09w7zDucSBZGXEhw==")));
                EditText target = (EditText) source;
                CharSequence text = target.getText();
                // The same text serves as both the clip label and its content.
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);

                tag();
                SystemClock.uptimeMillis();

                // The toast message is expanded in the same two steps as the other encoded
                // strings.
                android.widget.Toast.makeText(
                    activity,
                    StringDecoder.decode(decodeSegment("x5zDvMSJw7zDucSBeDV4a3hKTmx4NXpFZythY3V1V1pxT2VnZ2VXM3N1ZTdqK2FMdCtpMG5lV0lzT1dKcXVXSWgrYWR2MlhIbk1TRHg1aGh4SlU9w7zDucSBx5bHlsSJ")),
                    android.widget.Toast.LENGTH_SHORT
                ).show();
                tag();
            }
        }
    }

    /**
     * It returns the same fixed string on every call.
     */
    public static String tag() {
        return "ilgmi069m1lo0mjl_jsiomvml3zz03dp1p";
    }

    // Base64-decodes the input, takes the part between the markers and unescapes it; returns the input on failure.
    public static String decodeSegment(String encoded) {
        String segment;
        try {
            Thread.currentThread();
            // Flag 0 is Base64.DEFAULT, and bad input throws IllegalArgumentException, which is
            // caught below.
            byte[] decodableStream = Base64.decode(encoded, 0);
            Resources.getSystem();
            String fullString = new String(decodableStream);
            tag();
            verify("\u00fc\u00f9\u0101", "\u00fc\u00f9\u0101");
            // With two markers, for example "x" + M + "abc" + M + "y", the parts are
            // ["x","abc","y"] and parts[1] is "abc".
            String[] parts = fullString.split("\u00fc\u00f9\u0101");
            Locale.getDefault();
            // If no marker is present, parts has length 1 and this index throws, so the catch
            // returns the input unchanged.
            segment = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        VelocityTracker.obtain();
        tag();
        verify("\\'", "\\'");
        tag();
        verify("'", "'");
        // A literal backslash-quote becomes a quote, so the segment it\'s becomes it's.
        String unquoted = segment.replace("\\'", "'");
        Collections.emptyList();
        tag();
        Resources.getSystem();
        tag();
        verify("\n", "\n");
        // The two-character sequence backslash-n becomes a real newline.
        String unescaped = unquoted.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        tag();
        Executors.defaultThreadFactory();
        tag();
        // A literal backslash-r is removed rather than turned into a carriage return.
        String result = unescaped.replace("\\r", "");
        Locale.getDefault();
        tag();
        return result;
    }
}
