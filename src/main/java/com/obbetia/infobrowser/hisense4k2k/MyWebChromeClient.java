/*
 * Answers each page's geolocation prompt at once by allowing that origin, with no dialog shown to
 * the user.
 */
package com.obbetia.infobrowser.hisense4k2k;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers the page's location prompts; InfoBrowser.init switches geolocation on.
 */
public class MyWebChromeClient extends WebChromeClient {
	private BaseActivity activity;

	public MyWebChromeClient(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// Allow is true and retain is false, so the grant is not remembered between prompts.
		callback.invoke(origin, true, false);
	}
}
