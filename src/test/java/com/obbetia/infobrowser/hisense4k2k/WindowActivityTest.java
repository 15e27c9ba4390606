/*
 * Checks WindowActivity on a screen of 1280 by 720 dp. It appends #windowView to the url extra and
 * sizes its window to a fixed width and height. The browser sits as the first child of a padded
 * frame. A LoadingView with its default text is showing right after start, and the activity
 * finishes as soon as it is stopped.
 */
package com.obbetia.infobrowser.hisense4k2k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class WindowActivityTest {

	@Test
	public void opensTheWindowViewUnderTheLoadingViewAndEndsWhenLeft() {
		ActivityController<WindowActivity> controller = Apps.start(WindowActivity.class, "url", "http://portal.example/tvportal/");
		WindowActivity activity = controller.get();
		assertEquals("http://portal.example/tvportal/#windowView", shadowOf(activity.infoBrowser).getLastLoadedUrl());
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		// The window is 964 by 542 on this screen, with the frame padded 22 on the left and 15 on
		// top.
		assertEquals(964, window.width);
		assertEquals(542, window.height);
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(activity.infoBrowser, frame.getChildAt(0));
		assertEquals(22, frame.getPaddingLeft());
		assertEquals(15, frame.getPaddingTop());

		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingView && loading.isShowing());
		assertEquals("正在加载中，请稍候...", Apps.texts(loading.getWindow().getDecorView()));

		// Pausing and then stopping, as when the user leaves, is enough to make the activity
		// finish itself.
		controller.pause().stop();
		assertTrue(activity.isFinishing());
	}
}
