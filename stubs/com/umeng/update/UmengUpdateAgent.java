/*
 * Stand-in for the Umeng app-update SDK's UmengUpdateAgent. The update service and its server can't
 * be had here and the SDK is not served by Maven Central, so this keeps what the app tells it and
 * never finds an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * Stored only; nothing here reads these.
	 */
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;

	/** Checks for a newer version of the app; with no update service there never is one. */
	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}
}
