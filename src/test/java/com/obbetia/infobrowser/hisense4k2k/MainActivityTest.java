/*
 * Tests MainActivity under Robolectric: its start-up, how its intent extras work, and how the back
 * key behaves. The url, debug and option extras decide the loaded page, the cache mode and the
 * injected scripts. With no network at start, the activity shows an error dialog instead of a
 * browser. On back, it either asks before leaving or goes back in the page, depending on the
 * address MyWebViewClient last recorded. Keys go through Apps.press, which offers them to the
 * browser before the activity.
 */
package com.obbetia.infobrowser.hisense4k2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnThePortalFullScreen() {
		MainActivity activity = Apps.start(MainActivity.class).get();
		// The browser is set directly as the content view, not wrapped in a layout.
		assertSame(activity.infoBrowser, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(BaseActivity.DEFFAULT_URL, shadowOf(activity.infoBrowser).getLastLoadedUrl());
		// Outside debug mode the cache is left at its default.
		assertEquals(WebSettings.LOAD_DEFAULT, activity.infoBrowser.getSettings().getCacheMode());
	}

	@Test
	public void urlExtraLoadsThatAddress() {
		// Extras are given as name, value pairs; option is kept exactly as passed.
		MainActivity activity = Apps.start(MainActivity.class, "url", "http://portal.example/news/", "option", "tv").get();
		assertEquals("http://portal.example/news/", shadowOf(activity.infoBrowser).getLastLoadedUrl());
		assertEquals("tv", activity.option);
	}

	@Test
	public void debugLoadsDebugUrlUncachedAndGivesPagesTheWeinreScript() {
		// debug is a string extra. "true" loads DEBUG_URL with no cache and clears the cache
		// first.
		InfoBrowser browser = Apps.start(MainActivity.class, "debug", "true").get().infoBrowser;
		assertEquals(BaseActivity.DEBUG_URL, shadowOf(browser).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, browser.getSettings().getCacheMode());
		assertTrue(shadowOf(browser).wasClearCacheCalled());

		// onPageFinished injects one script tag for each entry of getScriptUrls. In debug mode,
		// the last injection loaded points at DEBUG_WEINRE_URL.
		shadowOf(browser).getWebViewClient().onPageFinished(browser, BaseActivity.DEBUG_URL);
		String script = shadowOf(browser).getLastLoadedUrl();
		assertTrue(script, script.startsWith("javascript:") && script.contains("createElement('script')")
				&& script.contains("s.src='" + BaseActivity.DEBUG_WEINRE_URL + "'"));
	}

	@Test
	public void offlineShowsTheNetworkErrorAndExitEndsTheApp() {
		// The network is cut before start so the activity sees it at creation and never creates an
		// InfoBrowser.
		Apps.disconnect();
		MainActivity activity = Apps.start(MainActivity.class).get();
		assertNull(activity.infoBrowser);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Apps.texts joins the title, message and button texts of the error dialog with " | ".
		assertEquals("网络错误 | 网络连接失败，请确认网络已连接再重试 | 退出", Apps.texts(dialog.getWindow().getDecorView()));

		// The single button must end the app with System.exit(0).
		Apps.expectExit(() -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void newIntentTakesItsExtras() {
		ActivityController<MainActivity> controller = Apps.start(MainActivity.class);
		// A new intent's extras replace the values taken at start: url, debug parsed from "true",
		// and option.
		controller.newIntent(new Intent().putExtra("url", "http://portal.example/other/")
				.putExtra("debug", "true").putExtra("option", "replay"));
		MainActivity activity = controller.get();
		assertEquals("http://portal.example/other/", activity.getUrl());
		assertTrue(activity.debugMode);
		assertEquals("replay", activity.option);
	}

	@Test
	public void backOnThePortalHomeAsksBeforeLeaving() {
		MainActivity activity = Apps.start(MainActivity.class).get();
		InfoBrowser browser = activity.infoBrowser;
		// Reports an in-page hash move to the home route, which sets the address that the back key
		// checks.
		shadowOf(browser).getWebViewClient().doUpdateVisitedHistory(browser, BaseActivity.DEFFAULT_URL + "#home", false);

		Apps.press(activity, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示 | 是否退出应用? | 是 | 否", Apps.texts(ask.getWindow().getDecorView()));
		// The negative answer closes the dialog and leaves the activity running; idle runs the
		// dismissal.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		// Each back press on home opens a new dialog, so the positive answer is taken from the
		// latest one.
		Apps.press(activity, KeyEvent.KEYCODE_BACK);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		Apps.expectExit(() -> {
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backElsewhereGoesBackInThePage() {
		MainActivity activity = Apps.start(MainActivity.class).get();
		InfoBrowser browser = activity.infoBrowser;
		// A finished page off the home route, together with history to go back to, makes back call
		// goBack exactly once and show no dialog.
		shadowOf(browser).getWebViewClient().onPageFinished(browser, BaseActivity.DEFFAULT_URL + "#news");
		shadowOf(browser).setCanGoBack(true);

		Apps.press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(browser).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aPageLocationPromptIsAllowed() {
		InfoBrowser browser = Apps.start(MainActivity.class).get().infoBrowser;
		List<String> answers = new ArrayList<>();
		// The lambda stands for the callback and records the origin and the allow flag; the answer
		// comes back synchronously.
		shadowOf(browser).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://portal.example",
				(origin, allow, remember) -> answers.add(origin + " " + allow));
		assertEquals(List.of("http://portal.example true"), answers);
	}
}
