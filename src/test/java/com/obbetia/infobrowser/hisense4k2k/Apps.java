package com.obbetia.infobrowser.hisense4k2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the app's activities as the system does and reads what they show. */
final class Apps {
	private Apps() {
	}

	/** Whether the page can call this method of the bridge: from target SDK 17 on, the WebView opens only the @JavascriptInterface ones. */
	static boolean pageCanCall(Method method) {
		// Below 17, every public method is reachable, including those inherited from WebView.
		return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < 17
				|| method.isAnnotationPresent(JavascriptInterface.class);
	}

	/** Starts the activity that the manifest declares, with extras given as name, value pairs. */
	static <T extends Activity> ActivityController<T> start(Class<T> activity, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		// A trailing name with no value is dropped; extras always go in as strings.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() runs create, start and resume and makes the window visible, so the first load
		// has happened on return.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** Leaves no connected network. */
	static void disconnect() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each type's info is replaced, and the last one set becomes the active network, which is
		// disconnected.
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0,
					false, NetworkInfo.State.DISCONNECTED);
			shadowOf(manager).setNetworkInfo(info.getType(), none);
			shadowOf(manager).setActiveNetworkInfo(none);
		}
	}

	/**
	 * Presses and releases a remote key. The device's WebView hands a key to InfoBrowser's own
	 * handlers and what they leave goes on to the activity; Robolectric's WebView can't hold the
	 * focus, so this does that hand-on. A dialog that the press opens takes the focus, and the
	 * window that lost it gets the release canceled, as Android's input dispatcher does.
	 */
	static void press(BaseActivity activity, int keyCode) {
		// Compared by identity, so the release is canceled only when the press opened a new dialog
		// that is still showing.
		Dialog before = ShadowDialog.getLatestDialog();
		send(activity, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		Dialog after = ShadowDialog.getLatestDialog();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		send(activity, after != before && after.isShowing() ? KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED) : up);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one key event as press() does. */
	static void send(BaseActivity activity, KeyEvent event) {
		KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
		// With no browser, as after an offline start, keys go straight to the activity; otherwise
		// only the keys InfoBrowser's handlers leave get there.
		if (activity.infoBrowser == null || !event.dispatch(activity.infoBrowser, state, activity.infoBrowser)) {
			event.dispatch(activity, state, activity);
		}
	}

	/** The texts of the TextViews in a view tree, joined by " | ". */
	static String texts(View view) {
		// A TextView's text is returned whole, even when empty; a parent skips empty children, so
		// no separators pile up.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (!text.isEmpty()) {
					texts.append(texts.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return texts.toString();
	}

	/** Makes System.exit throw a SecurityException instead of ending the JVM. */
	static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			// Allows every other check, so installing the manager doesn't stop the test run
			// itself.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	static void releaseExit() {
		System.setSecurityManager(null);
	}

	/** Runs what should end the app, and stops the System.exit(0) it must reach. */
	static void expectExit(Runnable action) {
		trapExit();
		try {
			action.run();
			fail("the app did not exit");
		} catch (SecurityException e) {
			// Any other exit status fails the test.
			assertEquals("System.exit(0)", e.getMessage());
		} finally {
			// Removed even when the test fails, so System.exit acts normally again afterwards.
			releaseExit();
		}
	}

	/** Runs the action and waits for the threads that it starts. */
	static void runAndJoin(Runnable action) throws InterruptedException {
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				// Waits at most 10 seconds per new thread; a thread still running after that is
				// left behind and the test goes on.
				thread.join(10000);
			}
		}
	}
}
