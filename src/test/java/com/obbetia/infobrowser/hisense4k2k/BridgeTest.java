/*
 * Tests InfoBrowser's JavaScript bridge under Robolectric by calling its methods directly, as a
 * page would. Each test starts a fresh MainActivity. Results are read from the shadow WebView's
 * last loaded URL, from dialogs and toasts, and from the main looper. Several calls post their
 * work to the UI handler, so their effects appear only after idle(). getHttpInfo works on a thread
 * of its own, which Apps.runAndJoin waits for. One test uses reflection to check that exactly the
 * listed methods are open to the page.
 */
package com.obbetia.infobrowser.hisense4k2k;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The page's calls on the infoBrowser bridge, and what the system sends the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Replaced before every test by start(), so no state carries over between tests.
	 */
	private MainActivity activity;
	private InfoBrowser browser;

	@Before
	public void start() {
		activity = Apps.start(MainActivity.class).get();
		browser = activity.infoBrowser;
	}

	/**
	 * Calls into the page go through loadUrl with a "javascript:" URL, so the last loaded URL
	 * shows the latest message the page received.
	 */
	private String lastUrl() {
		return shadowOf(browser).getLastLoadedUrl();
	}

	/**
	 * Runs the messages the bridge posted to the main looper; until then, UI-side effects are not
	 * visible.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void getHttpInfoFetchesOnceAndCallsThePageBackOnSuccessOnly() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port. The handler answers 200 only for /info and 404
		// for any other path, with the same body both times.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] body = "{\"weather\":\"sunny\"}".getBytes(UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/info") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// The 404 still counts as one request, but the page gets no callback, so the last URL
			// stays the start page loaded at launch.
			Apps.runAndJoin(() -> browser.getHttpInfo(base + "/missing", "onMissing"));
			assertEquals(1, requests.get());
			assertEquals(BaseActivity.DEFFAULT_URL, lastUrl());

			// On a 200 the body and address are stored for getContent and getURL. The callback is
			// then loaded with no arguments, so the page must fetch the data itself.
			Apps.runAndJoin(() -> browser.getHttpInfo(base + "/info", "onInfo"));
			assertEquals(2, requests.get());
			assertEquals("{\"weather\":\"sunny\"}", browser.getContent());
			assertEquals(base + "/info", browser.getURL());
			assertEquals("javascript:onInfo()", lastUrl());
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void networkBroadcastsTellThePageAndShowAToast() {
		// A disconnect broadcast does three things: it notifies the page, shows a custom toast in
		// R.id.content, and flips the state that getNetworkState reports.
		activity.sendBroadcast(new Intent(BaseActivity.SKY_BCT_NETWORK_ETHERNET_NETWORK_DISCONNECT));
		idle();
		assertEquals("javascript:notify('offline')", lastUrl());
		assertTrue(ShadowToast.showedCustomToast("网络已断开", R.id.content));
		assertFalse(browser.getNetworkState());

		activity.sendBroadcast(new Intent(BaseActivity.SKY_BCT_NETWORK_ETHERNET_NETWORK_CONNECT));
		idle();
		assertEquals("javascript:notify('online')", lastUrl());
		assertTrue(ShadowToast.showedCustomToast("网络已连接", R.id.content));
		assertTrue(browser.isOnline());

		// For CONNECTIVITY_ACTION, EXTRA_NO_CONNECTIVITY set to true counts as offline, and the
		// same action without the extra counts as online.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
		assertEquals("javascript:notify('offline')", lastUrl());
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("javascript:notify('online')", lastUrl());
		assertTrue(browser.getNetworkState());
	}

	/** Records the paging and zoom calls that reach the WebView's engine. */
	private static List<String> recordPageMoves(WebView view) {
		// The returned list stays live: the proxy keeps appending to it after this method returns.
		List<String> calls = new ArrayList<>();
		Object engine = ReflectionHelpers.getField(view, "mProvider");
		// The WebView's engine is swapped for a dynamic proxy that records the four page-move
		// methods and forwards every call, recorded or not, to the original engine.
		ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(WebView.class.getClassLoader(),
				new Class<?>[] { WebViewProvider.class }, (proxy, method, args) -> {
					if (method.getName().matches("pageUp|pageDown|zoomIn|zoomOut")) {
						// Methods with no arguments arrive with args null, which is why zoomIn is
						// recorded without brackets.
						calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					}
					return method.invoke(engine, args);
				}));
		return calls;
	}

	@Test
	public void pageCallsReachTheWebViewThroughTheUiHandler() {
		List<String> calls = recordPageMoves(browser);
		browser.myPageDown(true);
		browser.myPageUp(false);
		browser.myZoomIn();
		browser.myZoomOut();
		browser.removeBackground();
		// Nothing is recorded yet because the bridge only posts these moves to the UI handler.
		assertEquals(List.of(), calls);
		idle();
		assertEquals(List.of("pageDown[true]", "pageUp[false]", "zoomIn", "zoomOut"), calls);
		assertEquals(R.style.fullscreenNoBackgroud, activity.getThemeResId());

		// Unlike the page moves, the user agent applies immediately, with no idle needed.
		browser.setUserAgentString("TV/1.0");
		assertEquals("TV/1.0", browser.getSettings().getUserAgentString());
		browser.setJavascriptInterface("x");
		// clickByText calls openURLByText on whatever object name setJavascriptInterface last set,
		// here "x".
		browser.clickByText("y");
		assertEquals("javascript:x.openURLByText('y')", lastUrl());
	}

	@Test
	public void showLoadViewShowsTheTextAndHideLoadViewHidesIt() {
		browser.showLoadView("请稍候");
		idle();
		// After idle, the latest dialog must be a LoadingView whose only text is the one passed to
		// showLoadView.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingView && loading.isShowing());
		assertEquals("请稍候", Apps.texts(loading.getWindow().getDecorView()));

		browser.hideLoadView();
		idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void keysThePageSetsGoToItOnPressAndRelease() {
		// KEY_All applies the codes to both press and release, so key 19 reaches the page once
		// with true and once with false.
		browser.setKeys("[19,20]", KeySetting.KEY_All);
		Apps.send(activity, new KeyEvent(KeyEvent.ACTION_DOWN, 19));
		assertEquals("javascript:keyPressProcess(19,true)", lastUrl());
		Apps.send(activity, new KeyEvent(KeyEvent.ACTION_UP, 19));
		assertEquals("javascript:keyPressProcess(19,false)", lastUrl());

		// Left (21) is not in the set, so the last URL is still the release of 19.
		Apps.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("javascript:keyPressProcess(19,false)", lastUrl());

		// setKeys replaces the whole set: afterwards left reaches the page and up (19) no longer
		// does.
		browser.setKeys("[21]", KeySetting.KEY_All);
		Apps.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		Apps.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("javascript:keyPressProcess(21,false)", lastUrl());
	}

	@Test
	public void keySettingAddsRemovesAndSetsPerDirection() {
		// Each key is kept per direction. KEY_All in isContains is true while the key remains in
		// either direction, as the removal of 19 from down and then up shows.
		KeySetting keys = new KeySetting("[4,19]", KeySetting.KEY_All);
		assertTrue(keys.removeKey(19, KeySetting.KEY_DOWN));
		assertFalse(keys.isContains(19, KeySetting.KEY_DOWN));
		assertTrue(keys.isContains(19, KeySetting.KEY_UP) && keys.isContains(19, KeySetting.KEY_All));
		assertTrue(keys.removeKey(19, KeySetting.KEY_UP));
		assertFalse(keys.isContains(19, KeySetting.KEY_All));

		assertTrue(keys.addKey(7, KeySetting.KEY_UP));
		assertFalse(keys.isContains(7, KeySetting.KEY_DOWN));
		assertTrue(keys.isContains(7, KeySetting.KEY_All));

		// A bare "19" without brackets leaves 19 out of the set, while 4 and 7, set before, stay.
		keys.setKeys("19", KeySetting.KEY_All);
		assertFalse(keys.isContains(19, KeySetting.KEY_All));
		assertTrue(keys.isContains(4, KeySetting.KEY_DOWN) && keys.isContains(7, KeySetting.KEY_All));
	}

	@Test
	public void thePageReachesOnlyTheBridgeMethods() {
		List<String> bridge = List.of("clickByText", "myPageUp", "myPageDown", "myZoomIn", "myZoomOut", "setUserAgentString",
				"setKeys", "getContent", "getURL", "getHttpInfo", "hideActivity", "getNetworkState", "setJavascriptInterface",
				"removeBackground", "isOnline", "hideLoadView", "showLoadView");
		// getMethods also returns public methods inherited from WebView and Object. Each must be
		// callable by the page exactly when its name is in the list, and the message names the
		// exact overload that fails.
		for (Method method : InfoBrowser.class.getMethods()) {
			assertEquals(method.toString(), bridge.contains(method.getName()), Apps.pageCanCall(method));
		}
	}

	@Test
	public void hideActivityFinishesAndEndsTheApp() {
		// hideActivity must both finish the activity and call System.exit(0), which expectExit
		// turns into an exception.
		Apps.expectExit(browser::hideActivity);
		assertTrue(activity.isFinishing());
	}
}
