/*
 * Receives a downloaded response with its URL and callback name.
 */
package com.obbetia.net.hisense4k2k;

public interface MyHttpCallback {
	public void onDownloadOver(String response, String myurl,
			String callbackFunction) ;
}
