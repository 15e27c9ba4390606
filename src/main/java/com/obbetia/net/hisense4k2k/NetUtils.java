/*
 * Reports whether the device has an active, connected network.
 */
package com.obbetia.net.hisense4k2k;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	public static boolean checkConnect(Context context) {
		boolean connected = true;
		// A null context skips the check, so the result stays true.
		if (context != null) {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();

			// No active network, or one that is not connected, counts as offline.
			if (info == null || !info.isConnected()) {
				connected = false;
			}
		}
		return connected;
	}
}
