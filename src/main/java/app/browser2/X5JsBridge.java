/*
 * Exposes methods that page JavaScript can call. down starts a download on the activity's UI
 * thread. getSource compares the text it is given with strings returned by decodeScript, and that
 * comparison sets InitApplication.loggingEnabled. decodeScript turns Base64 text into the second
 * separator-delimited part, with escape sequences expanded.
 */
package app.browser2;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser3.InitApplication;
import app.browser3.BrowserActivity2;

public final class X5JsBridge
{

	public final WebPageView host;

	public X5JsBridge(final WebPageView host)
	{
		this.host = host;
		_token3();
	}

	/**
	 * Runs a DownloadTask for the URL and destination, with mode 1, on the UI thread. The host's
	 * context must be a BrowserActivity2 for the cast.
	 */
	@JavascriptInterface public void down(final String url, final String dest)
	{
		final BrowserActivity2 activity = (BrowserActivity2) this.host.context;
		activity.runOnUiThread(new DownloadTask(this.host.context, dest, url, 1));
		_token3();
	}

	@JavascriptInterface public void openImage(final String url)
	{
		_token3();
	}

	/**
	 * loggingEnabled becomes true when html equals the first decoded reference and false when it
	 * equals the second. Any other text leaves it unchanged.
	 */
	@JavascriptInterface public void getSource(final String html)
	{
		_token3();
		String reference = decodeScript("Y+6fiMSPxavHnMSPdHJ1ZcWrx5zEj8eUx5bEkQ==");
		if (!reference.equals(html))
		{
			_token3();
			Resources.getSystem();
			if (decodeScript("w7zHmsSRxavHnMSPZmFsc2XFq8ecxI9hw7rEkw==").equals(html))
			{
				InitApplication.loggingEnabled = reference.equals(html);
			}
		}
		else
		{
			InitApplication.loggingEnabled = reference.equals(html);
		}
		_token3();
	}

	public static void _arg3(String a, String b) { // ignores its arguments
	}

	public static String _token3() {
		return "rjz55nyvtt1mnog95q6ed7wepk8";
	}

	// decodes the Base64 text and takes the second part after splitting
	public static String decodeScript(String encoded) {
		String part;
		try {
			Thread.yield();
			final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Collections.emptyList();
			final String decResult = new String(bytes);
			_token3();
			TimeUnit.values();
			final String[] parts = decResult.split("\u016b\u01dc\u010f");
			System.nanoTime();
			// parts[1] throws when the separator is absent. That, or a Base64 error, sends control
			// to the catch, which returns the input unchanged.
			part = parts[1];
		} catch (Exception ex) {
			_token3();
			return encoded;
		}
		_token3(); _arg3("\\'", "\\'"); _token3(); _arg3("'", "'");
		// Escapes are expanded in order: \' becomes a quote, \n a newline, and \r is removed.
		final String unquoted = part.replace("\\'", "'");
		ViewConfiguration.getPressedStateDuration(); _token3(); Parcel.obtain(); _token3(); Locale.getDefault();
		final String withNewlines = unquoted.replace("\\n", "\n");
		SystemClock.elapsedRealtime(); _token3(); Thread.currentThread(); _token3(); _arg3("", "");
		final String result = withNewlines.replace("\\r", "");
		Runtime.getRuntime(); _token3();
		return result;
	}
}
