package com.obbetia.infobrowser.hisense4k2k;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the address the page last reported, and gives every finished page the scripts of
 * BaseActivity.getScriptUrls().
 */
public class MyWebViewClient extends WebViewClient {
	/** 页面当前地址，返回键据此判断是否在首页 **/
	public String nowUrl = "";
	private InfoBrowser infoBrowser;

	public MyWebViewClient(InfoBrowser infoBrowser) {
		this.infoBrowser = infoBrowser;
	}

	/** In-page #hash moves, such as the portal's #home route, are reported here. */
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		nowUrl = url;
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Also set here, so nowUrl follows full loads as well as hash moves.
		nowUrl = url;
		super.onPageFinished(view, url);
		// Runs on every finished load, so each page gets the scripts again, each as a script tag
		// appended to the body.
		for (String scriptUrl : infoBrowser.activity.getScriptUrls()) {
			view.loadUrl("javascript:(function(){var s=document.createElement('script');s.src='"
					+ scriptUrl + "';document.body.appendChild(s);})()");
		}
	}
}
