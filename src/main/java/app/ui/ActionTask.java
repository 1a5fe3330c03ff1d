/*
 * Runs one of thirteen deferred UI and browser actions, or shows a toast for any other kind. The
 * integer kind picks the branch, which casts target and payload to the types it expects. Both
 * objects are fixed at construction, so a task can be posted to a handler and run later. The
 * download branches queue a follow-up task of another kind that wraps this task. Branches cover
 * tab restore, lifecycle callbacks, reflective calls, client registration, listener dispatch,
 * event posting, URL loading, download fallbacks, web permission requests and a saved-file notice,
 * all acting through side effects or exceptions.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import actions.DialogClickListener;
import app.webview.ClientRegistrant;
import app.browser.PermissionPresenter;
import app.browser2.ChromeClient;
import app.browser2.CustomWebChromeClient;
import app.browser3.BrowserActivity2;
import app.browser3.StringDecoder;
import app.webview.ClientRegistry;
import compat.ActivityCallbacks;
import app.permissions.PermissionCompat;
import compat.ReflectiveCache;
import dialog.DialogBuilder;
import dialog.PresenterHolder;
import org.greenrobot.eventbus.EventBus;
import events.ItemRecord;
import listeners.ListenerDispatcher;
import listeners.ListenerEvent;
import listeners.ListenerHolder;
import tabs.TabRequest;
import app.webview.WebHelper;

import app.main.R;

public final class ActionTask implements Runnable {

	/**
	 * Selects the branch in run: 0 to 12 have their own handling, and every other value, negatives
	 * included, falls to the toast.
	 */
	public final int kind;
	/**
	 * The meaning of target and payload depends on kind; run casts them without checks, so a
	 * mismatched type throws ClassCastException when the task runs, not when it is built.
	 */
	public final Object target;
	public final Object payload;

	/**
	 * Same as the other two-object constructor except for parameter order; callers must match
	 * which argument is target and which is payload.
	 */
	public ActionTask(Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
		blank();
	}

	public ActionTask(Object payload, Object target, int kind) {
		this.kind = kind;
		this.payload = payload;
		this.target = target;
		blank();
	}

	/**
	 * Builds a kind 6 task: a fresh ClientRegistry created with 10 becomes the payload, so run
	 * reads its current record and posts it on this bus.
	 */
	public ActionTask(EventBus bus) {
		this.kind = 6;
		this.target = bus;
		this.payload = new ClientRegistry(10);
		blank();
	}

	@Override
	public void run() {
		switch(kind) {
			case 0:
				TabHolder tab = (TabHolder) target;
				TabRequest req = tab.request;
				// The pending request is cancelled first, so its listener is told even when the
				// view is no longer attached.
				if (req != null && req.listener != null) req.listener.onRequestCancelled(req);
				View view = (View) tab.view;
				// A view without a window token is detached; then no helper is installed, but
				// pendingTask is still cleared below.
				if (view != null && view.getWindowToken() != null) {
					ScrollHelper helper = (ScrollHelper) payload;
					// An idle helper is installed as is; a busy one with a target is first moved
					// to (0,0) with both flags false, and a busy one without a target is not
					// installed.
					boolean doRestore = helper.isIdle();
					if (!doRestore && helper.target != null) {
						helper.scrollTo(0, 0, false, false);
						doRestore = true;
					}
					if (doRestore) tab.activeHelper = helper;
				}
				// Cleared on every path so the tab can schedule a new task.
				tab.pendingTask = null;
				blank();
				break;
			case 1:
				((ActivityCallbacks) payload).pending = target;
				blank();
				break;
			case 2:
				Resources.getSystem();
				((Application) payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) target);
				blank();
				break;
			case 3:
				try {
					// Payload is the receiver and target the first argument; the primary method
					// also gets false and a decoded string, the fallback only the first two.
					Method primary = ReflectiveCache.primaryMethod;
					Object self = target;
					Object argument = payload;
					// Prefer the three-argument method when it was found
					if (primary != null) {
						blank();
						mark("", "");
						Object[] args = {self, Boolean.FALSE, StringDecoder.decode(decodeBase64Segment(""))};
						VelocityTracker.obtain();
						primary.invoke(argument, args);
					} else {
						Method fallback = ReflectiveCache.fallbackMethod;
						Object[] args = {self, Boolean.FALSE};
						ViewConfiguration.getLongPressTimeout();
						fallback.invoke(argument, args);
					}
				} catch(RuntimeException e) {
					// Only an exception whose class is exactly RuntimeException and whose message
					// starts with the decoded prefix is rethrown; subclasses and other messages
					// are swallowed.
					if(e.getClass() == RuntimeException.class && e.getMessage() != null) {
						String message = e.getMessage();
						blank();
						mark("", "");
						if(message.startsWith(StringDecoder.decode(decodeBase64Segment(""))))
							throw e;
					}
				} catch(Throwable t) {
					// Non-runtime failures, such as the checked exceptions of Method.invoke, are
					// logged with the throwable instead of propagating.
					blank();
					mark("", "");
					String tag = StringDecoder.decode(decodeBase64Segment(""));
					blank();
					System.nanoTime();
					Log.e(tag, StringDecoder.decode(decodeBase64Segment("")), t);
				}
				blank();
				break;
			case 4:
				ClientRegistry registry = (ClientRegistry) target;
				ClientRegistrant registrant = (ClientRegistrant) payload;
				if (registrant != null) {
					blank();
					mark("", "");
					String key = StringDecoder.decode(decodeBase64Segment(""));
					// The first lookup takes no lock; only on a miss is it repeated while holding
					// the monitor of the interned key, which every holder of an equal interned
					// string shares.
					LinkedList clients = (LinkedList) ((HashMap) registry.lists).get(key);
					if (clients == null) {
						synchronized (key.intern()) {
							clients = (LinkedList) ((HashMap) registry.lists).get(key);
						}
					}
					// If the list is still missing, the registrant is not attached and no error is
					// raised.
					if (clients != null) ClientRegistry.attach(clients, registrant);
				} else {
						// A null registrant fails with IllegalArgumentException.
						registry.getClass();
						blank();
						mark("", "");
						throw new IllegalArgumentException(StringDecoder.decode(decodeBase64Segment("")));
				}
				blank();
				break;
			case 5:
				ListenerHolder holder = (ListenerHolder) target;
				ListenerEvent event = (ListenerEvent) payload;
				((ListenerDispatcher) holder.owner.dispatcher).dispatch(event);
				// Boxing with Integer.valueOf makes remove take the id as an element or key rather
				// than as a position.
				holder.listeners.remove(Integer.valueOf(event.id));
				blank();
				break;
			case 6:
				// A null current record is reported as IllegalStateException instead of posting
				// null.
				ItemRecord record = ((ClientRegistry) payload).current();
				if (record == null) {
					blank();
					mark("", "");
					throw new IllegalStateException(StringDecoder.decode(decodeBase64Segment("")));
				}
				((EventBus) target).post(record);
				blank();
				break;
			case 7:
				((BrowserActivity2) target).loadUrl((String) payload);
				blank();
				break;
			case 8:
				PresenterHolder locationHolder = (PresenterHolder) target;
				// If the activity does not take the URL as a download, a kind 10 follow-up
				// wrapping this task is posted to the UI handler.
				if(!((BrowserActivity2) locationHolder.activity).handleDownload(((BrowserActivity2) locationHolder.activity).context, (String) payload))
					((BrowserActivity2) locationHolder.activity).uiHandler.post(new FollowUpTask(10, this));
				blank();
				break;
			case 9:
				PermissionPresenter permissionPresenter = (PermissionPresenter) target;
				// Same as kind 8 but reached through a permission presenter, with a kind 11
				// follow-up.
				if(!permissionPresenter.activity.handleDownload(permissionPresenter.activity.context, (String)payload))
					permissionPresenter.activity.uiHandler.post(new FollowUpTask(11, this));
				blank();
				break;
			case 10:
				ChromeClient chrome = (ChromeClient) target;
				PermissionRequest permissionRequest = (PermissionRequest) payload;
				// Each resource is tested against decoded markers and permission is overwritten on
				// every match, so if resources A and B both match, the value set for B wins.
				String[] resources = permissionRequest.getResources();
				blank();
				Thread.currentThread();
				String permission = "", resourcesString;
				for(int i = 0, length = resources.length; i < length; i++) {
					resourcesString = resources[i];
					blank();
					mark("", "");
					if(resourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) {
						blank();
						mark("", "");
						permission = StringDecoder.decode(decodeBase64Segment(""));
					} else {
						blank();
						if(resourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) {
							blank();
							mark("", "");
							permission = StringDecoder.decode(decodeBase64Segment(""));
						}
					}
					blank();
					ViewConfiguration.getPressedStateDuration();
					// A resource matching neither of these two markers skips the last assignment
					// via continue; one matching either sets permission again, replacing the
					// earlier choice for that resource.
					if(!resourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) {
						blank();
						mark("", "");
						if(!resourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) continue;
					}
					blank();
					mark("", "");
					permission = StringDecoder.decode(decodeBase64Segment(""));
				}
				boolean allowed = true;
				// While permission is still empty, no Android permission is checked and the
				// request is granted.
				if(!"".equals(permission)) {
					boolean granted = true;
					Context C = chrome.host.context;
					String[] array = new String[]{permission};
					if(C != null) {
						// Below API 23 there is no runtime check, so granted stays true; a null
						// context also leaves allowed true.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							boolean shouldRequest = false;
							for (String check : array) {
								// Nonzero means not granted, as PERMISSION_GRANTED is 0; one
								// missing entry is enough to request the whole array.
								if (PermissionCompat.checkPermission(C, check) != 0) {
									shouldRequest = true;
									break;
								}
							}
							if (shouldRequest) {
								// The system prompt is only started here, so this web request is
								// denied now with a toast and the page must ask again after the
								// user answers.
								PermissionCompat.requestPermissions((Activity) C, array);
								granted = false;
							} else {
								granted = true;
							}
						}
						if (!granted) {
							allowed = false;
							Context context = chrome.host.context;
							blank();
							mark("", "");
							WebHelper.showToast(context, StringDecoder.decode(decodeBase64Segment("")));
						}
					}
				}
				if (allowed) {
					// Grants every resource the page asked for, not only the one mapped to a
					// permission.
					permissionRequest.grant(permissionRequest.getResources());
				} else {
					permissionRequest.deny();
				}
				blank();
				break;
			case 11:
				// Mirrors kind 10 for the other web engine's PermissionRequest type, with the same
				// scan, check and grant steps.
				CustomWebChromeClient coreChrome = (CustomWebChromeClient) target;
				com.tencent.smtt.export.external.interfaces.PermissionRequest coreRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
				String[] coreResources = coreRequest.getResources();
				blank();
				mark("", "");
				String corePermission = "", coreResourcesString;
				for(int i = 0, length = coreResources.length; i < length; i++) {
					coreResourcesString = coreResources[i];
					blank();
					mark("", "");
					if(coreResourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) {
						blank();
						mark("", "");
						corePermission = StringDecoder.decode(decodeBase64Segment(""));
					} else {
						blank();
						mark("", "");
						if(coreResourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) {
							blank();
							mark("", "");
							corePermission = StringDecoder.decode(decodeBase64Segment(""));
						}
					}
					blank();
					mark("", "");
					if(!coreResourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) {
						blank();
						mark("", "");
						if(!coreResourcesString.contains(StringDecoder.decode(decodeBase64Segment("")))) continue;
					}
					blank();
					ViewConfiguration.getLongPressTimeout();
					corePermission = StringDecoder.decode(decodeBase64Segment(""));
				}
				boolean coreAllowed = true;
				if(!"".equals(corePermission)) {
					boolean granted = true;
					Context C = coreChrome.host.context;
					String[] array = new String[]{corePermission};
					if(C != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							boolean shouldRequest = false;
							for (String check : array) {
								if (PermissionCompat.checkPermission(C, check) != 0) {
									shouldRequest = true;
									break;
								}
							}
							if (shouldRequest) {
								PermissionCompat.requestPermissions((Activity) C, array);
								granted = false;
							} else {
								granted = true;
							}
						}
						if (!granted) {
							coreAllowed = false;
							Context context = coreChrome.host.context;
							blank();
							mark("", "");
							WebHelper.showToast(context, StringDecoder.decode(decodeBase64Segment("")));
						}
					}
				}
				if (coreAllowed) {
					coreRequest.grant(coreRequest.getResources());
				} else {
					coreRequest.deny();
				}
				blank();
				break;
			case 12:

				Context context = (Context) payload;
				File filePath = (File) target;
				Uri uri = Uri.fromFile(filePath);
				blank();
				VelocityTracker.obtain();
				// Announces the file at this URI through a broadcast whose action string is
				// decoded at run time.
				context.sendBroadcast(new Intent(StringDecoder.decode(decodeBase64Segment("")), uri));
				DialogBuilder Builder = new DialogBuilder(context);
				Builder.P.title = Builder.P.context.getText(R.string.b6);
				// The dialog message is a resource string with the file path formatted into it.
				Builder.P.message = String.format(context.getString(R.string.ap), filePath);
				Builder.P.positiveText = Builder.P.context.getText(R.string.ai);
				// Both buttons use a listener on this same task and differ only by the code, 1 for
				// positive and 0 for negative.
				Builder.P.positiveListener = new DialogClickListener(this, 1);
				Builder.setNegativeButton(new DialogClickListener(this, 0));
				Dialog dialog = Builder.create();
				// Not cancelable, so back presses and outside touches do not close it; only its
				// buttons do.
				dialog.setCancelable(false);
				dialog.show();
				blank();
				break;

			default:
				// Here target is the text and payload the context.
				Toast.makeText((Context) payload, (String) target, Toast.LENGTH_LONG).show();
				blank();
		}
	}

	/**
	 * Returns an empty string; every call in this class discards the result.
	 */
	public static String blank()
	{
		return "";
	}

	// Decodes the Base64 input and returns its second segment, falling back to the input itself
	public static String decodeBase64Segment(String string)
	{
			String segment;
				try {
					// Invalid Base64 and an index error when the decoded text splits into fewer
					// than two parts both reach the catch, which returns the input unchanged.
					byte[] b = Base64.decode(string, Base64.DEFAULT);
					System.nanoTime();
			// Built with the platform default charset.
			final String message = new String(b);
			blank();
			TimeUnit.values();
			String[] parts = message.split("");
			TimeUnit.values();
			segment = parts[1];
			}
				catch(Exception e) {
							blank();

							return string;
						}
			Executors.defaultThreadFactory();
			blank();
			mark("\\'", "\\'");
			blank();
			Thread.currentThread();
			// Turns each backslash-quote pair into a plain single quote.
			String message2 = segment.replace("\\'", "'");
			Resources.getSystem();
			blank();
			mark("", "");
			blank();
			Thread.yield();
			message2 = message2.replace("", "\n");
			blank();
			mark("", "");
			blank();
			Thread.currentThread();
			message2 = message2.replace("", "");
			Locale.getDefault();
			blank();

			return message2;
	 }

	 /**
	  * Accepts two strings and does nothing with them.
	  */
	 public static void mark(String first, String second) {
	 }

}
