package com.obbetia.net.hisense4k2k;

import android.util.Log;

import com.obbetia.infobrowser.hisense4k2k.MainActivity;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the GET request and calls back when run(), on the thread that runs it.
 */
public class MyHttpClient implements Runnable {

	public MyHttpClient(String url, MyHttpCallback call,
			String callbackfunction) {
		myurl = url;
		callback = call;
		callbackFunction = callbackfunction;
	}

	@Override
	public void run() {
		String responseBody = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpGet httpget = new HttpGet(myurl);

			Log.i(tag, "executing request " + httpget.getURI());

			// Create a response handler
			@SuppressWarnings("deprecation")
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for non-2xx statuses, and that leaves responseBody null.
			responseBody = httpclient.execute(httpget, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}

		// The callback is skipped when the request fails, so callers never receive a null body.
		if (null != responseBody) {
			Log.i(tag, "responseBody length: " + responseBody.length());
			Log.i(tag, "myurl: " + myurl);
			Log.i(tag, "callbackFunction: " + callbackFunction);
			callback.onDownloadOver(responseBody, myurl, callbackFunction);
		} else {
			Log.i(tag, "Error: responseBody == null");
		}
	}

	String myurl = null;
	MyHttpCallback callback = null;
	String callbackFunction = null;
	private String tag = MainActivity.tag;

}
