package com.obbetia.infobrowser.hisense4k2k;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the launcher would, on a 1280 by 720 screen, and prints what
 * it shows; not a test, the README's start command runs it. System properties: activity (another
 * activity of the manifest), url, debug and option (the intent's extras), new.url, new.debug and
 * new.option (a new intent's extras), offline=true (no network), broadcast (actions the system
 * sends), call (bridge calls as the page makes them, such as "showLoadView(hi);myZoomIn()"), keys
 * (remote key codes, such as 4 for back) and button (the text of a dialog button to press).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		// With no activity property the launcher's intent is used; a given name is resolved within
		// the app's package.
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, app.getPackageName() + "." + name);
		// Extras are added before the start, so onCreate sees them.
		intent.putExtras(extras(""));
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (Boolean.getBoolean("offline")) {
			Apps.disconnect();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		BaseActivity activity = (BaseActivity) controller.get();
		InfoBrowser browser = activity.infoBrowser;
		// Exit is trapped for everything after the start, so a call or button that ends the app
		// prints a line instead of stopping the JVM.
		Apps.trapExit();
		try {
			if (browser != null) {
				System.out.println("loaded: " + shadowOf(browser).getLastLoadedUrl());
				// The page finishes loading and reports its address, as the WebView does on a device.
				shadowOf(browser).getWebViewClient().onPageFinished(browser, shadowOf(browser).getLastLoadedUrl());
			}
			Intent newIntent = extras("new.");
			// getExtras is null when no new.* property is set, so no new intent is sent.
			if (newIntent.getExtras() != null) {
				controller.newIntent(newIntent);
				System.out.println("after the new intent: url " + activity.getUrl() + ", debug " + activity.debugMode + ", option " + activity.option);
			}
			// Splitting an empty property gives one empty string, hence the isEmpty checks.
			for (String action : System.getProperty("broadcast", "").split(",")) {
				if (!action.isEmpty()) {
					activity.sendBroadcast(new Intent(action));
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (String call : System.getProperty("call", "").split(";")) {
				if (!call.isEmpty()) {
					// runAndJoin waits for threads that a call starts, such as the getHttpInfo
					// fetch.
					Apps.runAndJoin(() -> System.out.println(call + " -> " + callBridge(browser, call)));
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			for (String key : System.getProperty("keys", "").split(",")) {
				if (!key.isEmpty()) {
					// A key code that is not a number throws NumberFormatException.
					Apps.press(activity, Integer.parseInt(key));
				}
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// These are the dialog's positive, negative and neutral buttons; every one whose text
			// matches is clicked.
			for (int id : new int[] { android.R.id.button1, android.R.id.button2, android.R.id.button3 }) {
				Button button = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
				// The property may be null, so equals is called on the button's text.
				if (button != null && button.getText().toString().equals(System.getProperty("button"))) {
					button.performClick();
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		} catch (SecurityException e) {
			System.out.println("the app ended: " + e.getMessage());
		} finally {
			Apps.releaseExit();
		}
		System.out.println("activity: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("window: " + activity.getWindow().getAttributes().width + " x " + activity.getWindow().getAttributes().height);
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("content view: " + (content == null ? "none" : content.getClass().getSimpleName()
				+ (content instanceof ViewGroup && !(content instanceof InfoBrowser) ? " holding " + ((ViewGroup) content).getChildAt(0).getClass().getSimpleName() : "")));
		if (browser != null) {
			System.out.println("last url sent to the browser: " + shadowOf(browser).getLastLoadedUrl());
		}
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			System.out.println((shown.isShowing() ? "dialog showing: " : "dialog closed: ") + shown.getClass().getSimpleName()
					+ " " + Apps.texts(shown.getWindow().getDecorView()));
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("toast: " + Apps.texts(toast.getView()));
		}
	}

	/** An intent holding the url, debug and option extras given as properties with this prefix. */
	private static Intent extras(String prefix) {
		Intent intent = new Intent();
		for (String extra : new String[] { "url", "debug", "option" }) {
			if (System.getProperty(prefix + extra) != null) {
				intent.putExtra(extra, System.getProperty(prefix + extra));
			}
		}
		return intent;
	}

	/** Calls a bridge method by name, with arguments converted to its parameter types. */
	private static Object callBridge(InfoBrowser browser, String call) {
		String name = call.substring(0, call.indexOf('('));
		String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
		// Splits on commas outside square brackets, so "[19,20],0" gives two arguments; -1 keeps
		// empty trailing ones.
		String[] args = inside.isEmpty() ? new String[0] : inside.split(",(?![^\\[]*\\])", -1);
		for (Method method : InfoBrowser.class.getMethods()) {
			// Matched by name, argument count and page access, so WebView methods that the page
			// can't reach are never called.
			if (method.getName().equals(name) && method.getParameterCount() == args.length && Apps.pageCanCall(method)) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					Class<?> p = method.getParameterTypes()[i];
					// Only int and boolean are converted; every other parameter gets the text as
					// it is.
					values[i] = p == int.class ? Integer.valueOf(args[i]) : p == boolean.class ? Boolean.valueOf(args[i]) : args[i];
				}
				try {
					return method.invoke(browser, values);
				} catch (ReflectiveOperationException e) {
					// A SecurityException from the trapped exit is passed on, so the catch in
					// start reports it.
					throw e.getCause() instanceof SecurityException ? (SecurityException) e.getCause() : new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("no bridge method " + call);
	}
}
