/*
 * Connects the X5 web engine's page events to the hosting page view and its activity. Title
 * changes go to the activity. JavaScript alert and confirm requests become MessageDialog prompts
 * whose buttons answer the JsResult. Load progress hides the host's progress bar and reveals its
 * web view. For fullscreen video, the engine's custom view is attached to the activity window's
 * decor view and stored with its callback on the host, so onHideCustomView can later undo it; show
 * must therefore come before hide. File choosers hand their callback to the activity and open its
 * options dialog.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.MessageDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser3.StringDecoder;
import app.browser3.InitApplication;
import app.browser3.BrowserActivity2;
import app.ui.ActionTask;
import app.webview.AnalyticsEvent;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;

import app.main.R;

public final class CustomWebChromeClient
	extends WebChromeClient
{

	/**
	 * Page view whose context, web view, progress state and custom-view slots every callback here
	 * reads or writes.
	 */
	public final WebPageView host;

	public CustomWebChromeClient(final WebPageView host)
	{
		super();
		this.host = host;
		new ArrayList<>();
		_token2();
	}

	@Override public final void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed)
	{
		super.onReceivedTouchIconUrl(view, url, precomposed);
		_token2();
	}

	@Override public final void onReceivedIcon(final WebView view, final Bitmap icon)
	{
		super.onReceivedIcon(view, icon);
		_token2();
	}

	@Override public final void onReceivedTitle(final WebView view, final String title)
	{
		super.onReceivedTitle(view, title);
		// A page view with no activity attached skips the title update instead of failing.
		final BrowserActivity2 activity = this.host.host;
		if (activity != null)
			activity.onUrlChanged(title);
		_token2();
	}

	@Override public final View getVideoLoadingProgressView()
	{
		// The loading view is inflated once and cached on the host's fullscreenView, so later
		// calls return that same view.
		if (this.host.fullscreenView == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(this.host.context);
			this.host.fullscreenView = inflater.inflate(R.layout.ag, null);
		}
		_token2();
		return this.host.fullscreenView;
	}

	/**
	 * Returning true tells the engine the alert is handled here. The two buttons pass codes 1 and
	 * 0 to DialogButtonListener together with the result. If building or showing the dialog
	 * throws, the result is cancelled at once so the page does not wait on a dialog that never
	 * appeared.
	 */
	@Override public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result)
	{
		try
		{
			final Context activeContext = this.host.context;
			final MessageDialog dialog = new MessageDialog(activeContext);
			dialog.title = activeContext.getString(R.string.au);
			dialog.message = message;
			dialog.positiveText = activeContext.getString(R.string.ak);
			dialog.positiveListener = new DialogButtonListener(result, 1);
			dialog.negativeText = activeContext.getString(R.string.ai);
			dialog.negativeListener = new DialogButtonListener(result, 0);
			dialog.show();
		}
		catch (final Exception ignored)
		{
			result.cancel();
		}
		return true;
	}

	/**
	 * Builds the same dialog as onJsAlert, using codes 3 and 2, but with no try block, so an
	 * exception here propagates instead of cancelling the result.
	 */
	@Override public final boolean onJsConfirm(final WebView view, final String url, final String message,
	                                     final JsResult result)
	{
		final MessageDialog dialog = new MessageDialog(this.host.context);
		final Context activeContext = this.host.context;
		dialog.title = activeContext.getString(R.string.av);
		dialog.message = message;
		dialog.positiveText = activeContext.getString(R.string.ak);
		dialog.positiveListener = new DialogButtonListener(result, 3);
		dialog.negativeText = activeContext.getString(R.string.ai);
		dialog.negativeListener = new DialogButtonListener(result, 2);
		dialog.show();
		return true;
	}

	/**
	 * Thresholds, traced: with stored progress 96 and new progress 50, the bar animates from 96 to
	 * 100 over 100 ms and the progress bar is hidden, but the web view stays hidden until progress
	 * reaches 60. This method reads host.progress but never changes it.
	 */
	@Override public final void onProgressChanged(final WebView view, final int progress)
	{
		final int oldProgress = this.host.progress;
		if (oldProgress >= 95 && progress >= 40)
			this.host.animateProgress(oldProgress, 100, 100);
		if (progress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE)
			this.host.progressBar.setVisibility(View.GONE);
		if (progress >= 60 && this.host.webView.getVisibility() != View.VISIBLE)
		{
			this.host.webView.setVisibility(View.VISIBLE);
		}
		super.onProgressChanged(view, progress);
		_token2();
	}

	/**
	 * The request is handed to an ActionTask with code 11 and run on the UI thread; host.context
	 * must be an Activity or the cast throws.
	 */
	@Override public final void onPermissionRequest(final PermissionRequest request)
	{
		((Activity) this.host.context).runOnUiThread(new ActionTask(this, 11, request));
		_token2();
	}

	@Override public final void onGeolocationPermissionsShowPrompt(final String origin,
	                                                         final GeolocationPermissionsCallback callback
	)
	{
		_token2();
		Collections.emptySet();
		final String messagePrefix = StringDecoder.decodeSegment(decodeBase64Text(""));

		// ask the user before granting location access
		try
		{
			// The message is the prefix, then the host name of the web view's current URL, then a
			// suffix. A null or malformed URL makes the URL constructor throw, which lands in the
			// catch below.
			final MessageDialog dialog = new MessageDialog(host.context);
			final Context activeContext = host.context;
			dialog.title = activeContext.getString(R.string.au);
			final StringBuilder builder = new StringBuilder(messagePrefix)
				.append(new URL(host.webView.getUrl()).getHost());
			_token2();
			_arg2("", "");
			dialog.message = builder.append(StringDecoder.decodeSegment(decodeBase64Text(""))).toString();
			_token2();
			_arg2("", "");
			final String allowText = StringDecoder.decodeSegment(decodeBase64Text(""));
			// Allowing goes through GeolocationGrantListener, which gets the callback and origin;
			// denying uses ChromeDialogAction with code 0.
			final GeolocationGrantListener allowListener = new GeolocationGrantListener(this, callback, origin);
			dialog.positiveText = allowText;
			dialog.positiveListener = allowListener;
			_token2();
			_arg2("", "");
			final String denyText = StringDecoder.decodeSegment(decodeBase64Text(""));
			final ChromeDialogAction denyListener = new ChromeDialogAction(0, this);
			dialog.negativeText = denyText;
			dialog.negativeListener = denyListener;
			dialog.show();
		}
		catch (final Exception ignored)
		{
			// Denies access (second argument) without remembering the choice (third argument).
			callback.invoke(origin, false, false);
		}

		// Runs on both paths, right after the dialog is shown, without waiting for the user's
		// answer.
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		_token2();
	}

	@Override public final boolean onCreateWindow(
		final WebView view, final boolean isDialog, final boolean isUserGesture, final Message msg)
	{
		return super.onCreateWindow(view, isDialog, isUserGesture, msg);
	}

	@Override public final void onShowCustomView(final View view, final IX5WebChromeClient.CustomViewCallback callback)
	{
		// Before either branch, an analytics event is posted, two InitApplication flags are set
		// and the activity is switched to fullscreen.
		final AnalyticsEvent event = new AnalyticsEvent(332341);
		EventBus.getDefault().post(event);
		InitApplication.loggingEnabled = true;
		InitApplication.secondaryProcess = true;
		final Context context = host.context;
		if (context instanceof BrowserActivity2)
			((BrowserActivity2) context).setFullscreen(true);

		if (AppConfig.useNativeVideo)
		{
			// With native video the engine's view is dismissed at once, but the web view stays
			// visible.
			callback.onCustomViewHidden();
		}
		else
		{
			host.webView.setVisibility(View.GONE);

			// A second custom view while one is shown is dismissed. The early return skips the
			// popup below.
			if (host.customView != null)
			{
				callback.onCustomViewHidden();
				super.onShowCustomView(view, callback);
				_token2();
				return;
			}

			// A view can have only one parent, so it is detached first; otherwise addView would
			// throw IllegalStateException.
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
			);

			host.customView = view;
			((ViewGroup) ((Activity) context).getWindow()
				.getDecorView()).addView(host.customView, params);
			// The view and its callback are stored together, which is what lets onHideCustomView
			// assume the callback is set whenever customView is.
			host.customViewCallback = callback;

		}

		if (AppConfig.showPopup)
		{
			// Needs context to be a BrowserActivity2. The menu popup is anchored below R.id.dm and
			// handed to a PopupDismissTask thread.
			final BrowserActivity2 browserActivity = (BrowserActivity2) context;
			final PopupWindow menu = browserActivity.menuPopup;
			menu.showAsDropDown(browserActivity.findViewById(R.id.dm));
			PopupDismissTask dismissThread = new PopupDismissTask(menu);
			dismissThread.start();
		}
		super.onShowCustomView(view, callback);
		_token2();
	}

	@Override public final void onHideCustomView()
	{
		// Nothing to undo under native video, or when no custom view is attached.
		if (AppConfig.useNativeVideo)
		{
			_token2();
			return;
		}
		if (host.customView == null)
		{
			_token2();
			return;
		}
		final Context context = host.context;

		Activity activity = (Activity) context;
		String requestedMode = AppConfig.orientation;
		_token2();
		_arg2("", "");
		// Portrait is chosen unless AppConfig.orientation equals the text returned by
		// decodeBase64Text; in that case landscape is used.
		boolean portraitRequested = !requestedMode.equals(decodeBase64Text(""));
		int orientation = portraitRequested
			? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		activity.setRequestedOrientation(orientation);

		host.customView.setVisibility(View.GONE);

		((ViewGroup) ((Activity) context).getWindow().getDecorView())
			.removeView(host.customView);

		// The slot is cleared before the callback is notified, so a show call made from within the
		// callback is not turned away as a duplicate.
		host.customView = null;
		host.customViewCallback.onCustomViewHidden();
		host.webView.setVisibility(View.VISIBLE);

		if (context instanceof BrowserActivity2)
			((BrowserActivity2) context).setFullscreen(AppConfig.fullscreen);
		_token2();
	}

	@Override public final boolean onShowFileChooser(final WebView webView,
	                                           final ValueCallback<Uri[]> filePathCallback,
	                                           final FileChooserParams fileChooserParams
	)
	{
		// The multi-file callback is parked on the activity, which answers it after the options
		// dialog. Returning true claims the request, and context must be a BrowserActivity2.
		final BrowserActivity2 activity = (BrowserActivity2) this.host.context;
		activity.uploadCallbackMulti = filePathCallback;
		activity.showOptionsDialog();
		return true;
	}

	@Override public final void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType,
	                                      final String capture
	)
	{
		final BrowserActivity2 activity = (BrowserActivity2) this.host.context;
		// The older single-file entry point stores its callback in a separate activity field.
		activity.uploadCallback = uploadMsg;
		activity.showOptionsDialog();
		_token2();
	}

	public static void _arg2(String a, String b) { // ignores its arguments
	}

	/**
	 * Always returns an empty string, and every call site here discards it.
	 */
	public static String _token2() {
		return "";
	}

	// decodes the Base64 text and takes the second part after splitting
	public static String decodeBase64Text(final String encoded) {
		String part;
		try {
			Collections.emptySet();
			final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Looper.getMainLooper();
			final String decoded = new String(bytes);
			_token2();
			System.nanoTime();
			final String[] parts = decoded.split("");
			System.nanoTime();
			part = parts[1];
		} catch (Exception ex) {
			_token2();
			// Invalid Base64, or a split yielding fewer than two parts, returns the input
			// unchanged.
			return encoded;
		}
		Runtime.getRuntime();_token2(); Thread.currentThread();_token2(); Collections.emptyList();
		// Escaped single quotes are turned back into plain quotes.
		final String unquoted = part.replace("\\'", "'");
		Parcel.obtain(); _token2(); _arg2("", ""); _token2(); _arg2("\n", "\n");
		final String withNewlines = unquoted.replace("", "\n");
		Thread.currentThread(); _token2(); _arg2("", ""); _token2(); Executors.defaultThreadFactory();
		final String result = withNewlines.replace("", "");
		Locale.getDefault(); _token2();
		return result;
	}
}
