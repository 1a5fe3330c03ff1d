/*
 * Configures a ScrollWebView for the browser activity and holds the page state that its web
 * clients share: progress, the progress bar and its animator, and the fullscreen custom view with
 * its callback. The constructor builds a WebPageClient and a ChromeClient around this object,
 * registers a JsBridge, restores text zoom from shared preferences, and applies script, storage,
 * cache, zoom and content settings. It then styles the progress bar and installs the two clients
 * last. animateProgress replaces any running progress animation with a new one.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

import util.ColorHelper;

import app.browser3.StringDecoder;
import app.touch.ScrollWebView;
import app.browser3.InitApplication;
import app.browser3.BrowserActivity2;
import app.browser.WebPageClient;
import config.AppConfig;

public final class WebViewSetup
{
	/**
	 * Taken from the web view in the constructor and used there to set text zoom.
	 */
	public WebSettings webSettings;

	public final Context context;
	public final ScrollWebView webView;
	public final BrowserActivity2 host;
	public View customView;
	public WebChromeClient.CustomViewCallback customViewCallback;

	public View videoLoadingView;

	public int progress = 0;
	public final ProgressBar progressBar;
	public ValueAnimator progressAnimator;

	public WebViewSetup(
		BrowserActivity2 host,
		ScrollWebView webView,
		ProgressBar progressBar,
		BrowserActivity2 context)
	{
		new ArrayList<>();
		// Both clients are created before the fields below are assigned, so at this point host,
		// webView, progressBar and context are still null.
		final WebPageClient webViewClient = new WebPageClient(1, this);
		final ChromeClient webChrome = new ChromeClient(this);

		this.host = host;
		this.webView = webView;
		this.progressBar = progressBar;
		this.context = context;

		this.webSettings = this.webView.getSettings();

		final JsBridge jsReceiver = new JsBridge(this);
		_token();
		_arg("", "");
		this.webView.addJavascriptInterface(jsReceiver, StringDecoder.decodeSegment(decodeBase64Text("")));

		this.webSettings.setBlockNetworkImage(false);
		// Construction requires InitApplication.instance to be set already; otherwise it throws
		// IllegalStateException.
		final Context app = InitApplication.instance; if (app == null) throw new IllegalStateException();
		int fontSize = ColorHelper.textZoom;
		final SharedPreferences currentPrefs = AppConfig.prefs;
		_token();
		_arg("", "");
		if (currentPrefs == null)
			AppConfig.prefs = app.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
		final SharedPreferences prefs = AppConfig.prefs;
		_token();
		Executors.defaultThreadFactory();
		// The current ColorHelper.textZoom serves as the default. Whatever is read is written back
		// to ColorHelper.textZoom. Values under 50 are reset to 100 and persisted synchronously
		// with commit. For example, a stored 30 becomes 100 and is saved, while 120 is kept as is.
		fontSize = prefs.getInt("", fontSize);
		if ((ColorHelper.textZoom = fontSize) < 50)
		{
			ColorHelper.textZoom = 100;
			final Context instance = InitApplication.instance;
			if (instance == null)
				throw new IllegalStateException();
			final int zoom = ColorHelper.textZoom;
			if (AppConfig.prefs == null)
				AppConfig.prefs = instance.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
			AppConfig.prefs.edit().putInt("", zoom).commit();
		}
		fontSize = ColorHelper.textZoom;
		this.webSettings.setTextZoom(fontSize);

		final WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setAllowFileAccess(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);

		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);

		final String uaSetting = AppConfig.userAgent;
		_token();
		_arg("", "");
		// The user agent is overridden only when the configured value differs from an empty
		// string.
		if (!"".equals(uaSetting))
			settings.setUserAgentString(AppConfig.userAgent);
		final int cacheMode;
		// LOAD_DEFAULT uses the cache by its normal rules; LOAD_NO_CACHE always loads from the
		// network.
		if (AppConfig.cacheEnabled)
		{
			this.webView.getContext();
			cacheMode = WebSettings.LOAD_DEFAULT;
		}
		else
		{
			cacheMode = WebSettings.LOAD_NO_CACHE;
		}
		settings.setCacheMode(cacheMode);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setGeolocationEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		final Context appContext = this.webView.getContext().getApplicationContext();
		_token();
		ViewConfiguration.getPressedStateDuration();
		// getDir creates the directory if it is missing. This first path is discarded; the second
		// call's path becomes the database path.
		appContext.getDir(StringDecoder.decodeSegment(decodeBase64Text("")), Context.MODE_MULTI_PROCESS).getPath();
		final Context viewContext = this.webView.getContext();
		_token();
		_arg("", "");
		settings.setDatabasePath(viewContext
				.getDir(StringDecoder.decodeSegment(decodeBase64Text("")),
					Context.MODE_MULTI_PROCESS).getPath());
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		this.webView.setEnabled(true);
		this.webView.requestFocus();
		this.webView.requestFocus(View.FOCUS_DOWN);
		this.webView.requestFocusFromTouch();

		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xa5));
		// Negative horizontal padding lets the bar extend past its bounds on both sides.
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);

		// The clients are installed only after every setting above has been applied.
		this.webView.setWebViewClient(webViewClient);
		this.webView.setWebChromeClient(webChrome);

		_token();
	}

	public static void _arg(String a, String b) { // ignores its arguments
	}

	// decodes the Base64 text and takes the second part after splitting
	public static String decodeBase64Text(final String encoded) {
		String part;
		try {
			Thread.yield();
			final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Parcel.obtain();
			final String decoded = new String(bytes);
			_token();
			_arg("", "");
			final String[] parts = decoded.split("");
			Thread.currentThread();
			part = parts[1];
		} catch (Exception ex) {
			_token();
			// Invalid Base64, or fewer than two parts, returns the input unchanged.
			return encoded;
		}
		Calendar.getInstance(); _token(); _token(); Thread.currentThread();
		final String unquoted = part.replace("\\'", "'");
		_token(); SystemClock.uptimeMillis(); _token(); Calendar.getInstance();
		final String withNewlines = unquoted.replace("", "\n");
		Thread.yield(); _token(); _arg("", ""); _token(); Thread.yield();
		final String result = withNewlines.replace("", "");
		ViewConfiguration.getPressedStateDuration(); _token();
		return result;
	}

	public static String _token() {
		return "";
	}

	/**
	 * A running animator first loses its update listeners and is then cancelled, so it pushes no
	 * further values while the new one starts. The new animator runs from one value to the other
	 * over the given milliseconds, slowing toward the end. onProgressChanged, for example, calls
	 * this with 95 or more, then 100, then 100.
	 */
	public final void animateProgress(int from, int to, int duration) {
		if (this.progressAnimator != null
			&& this.progressAnimator.isRunning()) {
			this.progressAnimator.removeAllUpdateListeners();
			this.progressAnimator.cancel();
		}

		this.progressAnimator = ValueAnimator.ofInt(from, to);
		this.progressAnimator.addUpdateListener(new AnimatorUpdateCallback(0, this));
		this.progressAnimator.addListener(new AnimatorStateCallback(0, this));
		this.progressAnimator.setDuration(duration);

		this.progressAnimator.setInterpolator(new DecelerateInterpolator());
		this.progressAnimator.start(); _token();
	}
}
