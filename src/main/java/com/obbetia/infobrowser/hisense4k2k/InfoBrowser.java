/*
 * A WebView that shows the pages and exposes itself to page script as "infoBrowser". init must run
 * before key events or bridge calls arrive, because those read activity, myWebViewClient and the
 * activity's handler. Bridge methods that touch views post codes to activity.myUIHandler instead
 * of acting directly. Calls from Java into the page go through loadScript, which adds an optional
 * object prefix set by setJavascriptInterface. Key events listed in jsKey are forwarded to the
 * page's keyPressProcess. getHttpInfo fetches on a new thread, and onDownloadOver stores the
 * result for getContent and getURL before calling the named page callback.
 */
package com.obbetia.infobrowser.hisense4k2k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obbetia.net.hisense4k2k.MyHttpCallback;
import com.obbetia.net.hisense4k2k.MyHttpClient;

/**
 * 用以显示html5网页的控件
 */
public class InfoBrowser extends WebView implements MyHttpCallback,
		GeolocationPermissions.Callback {
	BaseActivity activity;
	private static final String tag = MainActivity.tag;

	private MyWebChromeClient myWebChromeClient = null;
	private MyWebViewClient myWebViewClient = null;
	/**
	 * Result of the latest getHttpInfo download, overwritten by each onDownloadOver; it is null
	 * until the first one finishes.
	 */
	private String transferContent = null;
	private String downloadUrl = null;
	/**
	 * Object name put in front of page calls by loadScript; null or empty means the page's global
	 * functions are called.
	 */
	private String javascriptInterface = null;
	private long exitTime = 0;
	private long exitTime1 = 0;
	public InfoBrowser(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public InfoBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor creates jsKey and webviewKey; BaseActivity builds the browser with it.
	 */
	public InfoBrowser(Context context) {
		super(context);
		jsKey = new KeySetting();
		webviewKey = new KeySetting();
	}


	/**
	 * 初始化WebView的各项设置
	 * 
	 * @param activity
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(BaseActivity activity) {
		Log.i(tag, "infoBrowser init");
		// Stored first, because the Chrome client, the bridge methods and the debugMode check
		// below all depend on the activity.
		this.activity = activity;
		setBackgroundColor(Color.TRANSPARENT);
		requestFocus();
		WebSettings webSettings = getSettings();
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportZoom(true);
		myWebViewClient = new MyWebViewClient(this);
		myWebChromeClient = new MyWebChromeClient(activity);
		setWebChromeClient(myWebChromeClient);
		setWebViewClient(myWebViewClient);
		// Page script sees this object as window.infoBrowser; on newer platforms only methods
		// annotated @JavascriptInterface can be called from it.
		addJavascriptInterface(this, "infoBrowser");

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Maps low density to CLOSE, medium to MEDIUM and high to FAR. Any other value, such as
		// 320 dpi, keeps the MEDIUM default.
		int density = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i(tag, "DENSITY_LOW");
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			Log.i(tag, "DENSITY_MEDIUM");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i(tag, "DENSITY_HIGH");
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}

		webSettings.setDefaultZoom(zoomDensity);
		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		// The same private "database" directory is also used as the geolocation database path
		// below.
		String dir = activity.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 设置数据库路径
		webSettings.setDatabasePath(dir);

		String appCachePath = activity.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setDomStorageEnabled(true);
		// debugMode was already set by handleIntent. In debug mode nothing is cached and the
		// existing cache is cleared.
		if (activity.debugMode) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			clearCache(true);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存最多可以有8M
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setLoadsImagesAutomatically(true);
		Log.i(tag, "build time: "+Build.TIME);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			 setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		Log.i(tag, "isAccelerate:"+isHardwareAccelerated());
		Log.i(tag, "getWidth: "+getWidth());
		Log.i(tag, "getHeight: "+getHeight());
	}

	/**
	 * 使浏览器中的页面依照参数进行跳转
	 * 
	 * @param param
	 *            用以定位跳转位置的文字，如某个按钮上的文字
	 */
	@JavascriptInterface
	public void clickByText(String param) {
		Log.i(tag, "infoBrowser clickByText");
		// Calls the page's openURLByText function with param placed inside single quotes.
		loadScript("openURLByText('" + param + "')");
	}

	@Override
	public void stopLoading() {
		Log.i(tag, "infoBrowser stopLoading");

		super.stopLoading();
	}

	@Override
	public void reload() {
		Log.i(tag, "infoBrowser reload");

		super.reload();
	}

	@Override
	public void goBack() {
		Log.i(tag, "infoBrowser goBack");
		super.goBack();
	}

	@Override
	public void goForward() {
		Log.i(tag, "infoBrowser goBackOrForward");

		super.goForward();
	}

	/**
	 * 页面向上滚动一面
	 */
	@JavascriptInterface
	public void myPageUp(boolean top) {
		Log.i(tag, "infoBrowser pageUp");
		// Bridge calls arrive off the UI thread, so scrolling is posted to the activity's handler,
		// with top boxed into obj for the handler to cast back.
		Message m = activity.myUIHandler.obtainMessage();
		m.what = activity.infoBrowserPAGEUP;
		m.obj = top;
		activity.myUIHandler.sendMessage(m);
	}

	/**
	 * 页面向下滚动一面
	 * 
	 * @param param
	 */
	@JavascriptInterface
	public void myPageDown(boolean param) {
		Log.i(tag, "infoBrowser pageDown");
		Message m = activity.myUIHandler.obtainMessage();
		m.what = activity.infoBrowserPAGEDOWN;
		m.obj = param;
		activity.myUIHandler.sendMessage(m);
	}

	/**
	 * 页面放大
	 */
	@JavascriptInterface
	public void myZoomIn() {
		Log.i(tag, "infoBrowser myZoomIn");
		// Sends a message with no payload; the handler only needs the code.
		activity.myUIHandler.sendEmptyMessage(activity.infoBrowserZOOMIN);
	}

	/**
	 * 页面缩小
	 */
	@JavascriptInterface
	public void myZoomOut() {
		Log.i(tag, "infoBrowser zoomOut");
		activity.myUIHandler.sendEmptyMessage(activity.infoBrowserZOOMOUT);
	}

	/**
	 * 修改UA
	 * 
	 * @param userAgent
	 */
	@JavascriptInterface
	public void setUserAgentString(String userAgent) {
		getSettings().setUserAgentString(userAgent);
	}

	/**
	 * 拼接java脚本代码
	 * @param script
	 */
	public void loadScript(String script) {
		// For example, with javascriptInterface "app" and script "notify('online')" the result is
		// "javascript:app.notify('online')"; when it is unset the result is
		// "javascript:notify('online')".
		String scriptUrl = "javascript:";
		
		if(javascriptInterface!=null&&!javascriptInterface.equals(""))
		{
			scriptUrl += javascriptInterface+".";
		}	
		loadUrl(scriptUrl+script);
	}

	/**
	 * 重写父方法，加入日志
	 */
	@Override
	public void loadUrl(String url) {
		Log.i(tag, "loadUrl: " + url);
		super.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(tag, "infoBrowser onKeyDown111111111: " + keyCode);
		// A back press while myWebViewClient.nowUrl equals one of the two listed addresses opens
		// the exit dialog and still passes the key on to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN)
		{
				if((myWebViewClient.nowUrl.equals("http://portal.example/tvportal/#home"))||(myWebViewClient.nowUrl.equals("http://portal.example/tvportal/")))
				{
					Log.i(tag,"myWebViewClient.nowUrl------>"+myWebViewClient.nowUrl);
					activity.clearResource();
					 return super.onKeyDown(keyCode, event);
				}
		}
	
		// Order of handling: keys registered in jsKey for key-down go to the page first, the back
		// key included. Otherwise back moves through history when possible, and anything else
		// falls through to the default. Returns true whenever the key was consumed here.
		if(jsKey.isContains(keyCode,KeySetting.KEY_DOWN)){
			Log.i(tag, "infoBrowser onKeyDown------>: " + keyCode);
			keyPressProcess(keyCode, true);
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK&&canGoBack()) {
			System.out.println("keycode_back------" + KeyEvent.KEYCODE_BACK);
			Log.i(tag, "keycode_back ----->: " + KeyEvent.KEYCODE_BACK);
			goBack();
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(tag, "infoBrowser onKeyUp: " + keyCode);

		// Key-up codes are forwarded to the page, but unlike onKeyDown the default handling still
		// runs afterwards.
		if(jsKey.isContains(keyCode, KeySetting.KEY_UP)){
			keyPressProcess(keyCode, false);
		}
		
		return super.onKeyUp(keyCode, event);
	}

	/** 捕获按键记录**/
	public KeySetting jsKey;
	public KeySetting webviewKey;
	/**
	 * @param jskeys
	 * 设置按键监听，按键的事件通过keyPressProcess传入
	 */
	@JavascriptInterface
	public void setKeys(String jskeys,int flag){
		// jskeys is a JSON array such as "[19,20]", and flag is 1 for key-down, 2 for key-up or 3
		// for both; an empty or invalid array leaves the lists unchanged.
		jsKey.setKeys(jskeys,flag);
		//js按键监听
	}
	public void keyPressProcess(int key) {
		// For example, key 23 becomes the call keyPressProcess(23).
		String code = "keyPressProcess(" + key + ")";
		loadScript(code);
	}
	public void keyPressProcess(int key,boolean downUp) {
		// For example, key 4 on key-down becomes the call keyPressProcess(4,true).
		String code = "keyPressProcess(" + key + "," + downUp + ")";
		Log.i(tag, "是否能退出: "+code);
		loadScript(code);
	}
	@JavascriptInterface
	public String getContent() {
		return transferContent;
	}

	@JavascriptInterface
	public String getURL() {
		return downloadUrl;
	}

	@Override
	public void onDownloadOver(String content, String originalUrl,
			String callback) {
		// Stored before the callback runs, so the page's callback can read the result through
		// getContent and getURL. For example, a callback named "done" becomes "javascript:done()".
		transferContent = content;
		downloadUrl = originalUrl;
		Log.i(tag, "onDownloadOver url " + originalUrl + "; callback: "
				+ callback);
		this.loadUrl("javascript:" + callback + "()");
	}

	@JavascriptInterface
	public void getHttpInfo(String url, String callback) {
		Log.i(tag, "getHttpInfo:" + url + "; callback:" + callback);
		// Starts a new thread for each request; MyHttpClient receives this object as its callback
		// target along with the callback name.
		new Thread(new MyHttpClient(url, this, callback)).start();
	}

	@Override
	public void invoke(String origin, boolean allow, boolean remember) {
		Log.i(tag, "origin: " + origin + " allow: " + allow + " remember: "
				+ remember);
	}
	@JavascriptInterface
	public void hideActivity(){
		// Finishes the activity and then ends the whole process.
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
	}
	@JavascriptInterface
	public boolean getNetworkState(){
		// Returns the same onlineFlag as isOnline, which mNetworkStateReceiver keeps up to date.
		return activity.onlineFlag;
	}
	public void notifyJavascript(String notify){
			Log.i(tag, "notifyJavascript: "+notify);
			// For example, "offline" becomes the call notify('offline'), prefixed by
			// javascriptInterface when one is set.
			loadScript("notify('"+notify+"')");
	}
	@JavascriptInterface
	public void setJavascriptInterface(String interfaceName){
		// Affects every later loadScript call, including forwarded keys and network notifications.
		this.javascriptInterface = interfaceName;
	}
	@JavascriptInterface
	public void removeBackground(){
		Log.i(tag, "infoBrowser removeBackground");
		Message m = activity.myUIHandler.obtainMessage();
		m.what = activity.infoBrowserREMOVEBACKGROUND;
		activity.myUIHandler.sendMessage(m);
	}
	@JavascriptInterface
	public boolean isOnline(){
		return activity.onlineFlag;
	}
	@JavascriptInterface
	public void hideLoadView(){
		Log.i(tag, "infoBrowser hideLoadView");
		Message m = activity.myUIHandler.obtainMessage();
		m.what = activity.infoBrowserHIDELOADINGVIEW;
		activity.myUIHandler.sendMessage(m);
	}
	@JavascriptInterface
	public void showLoadView(String text){
		// The text travels in obj, and the handler passes it to initLoadView on the UI thread.
		Log.i(tag, "infoBrowser hideLoadView");
		Message m = activity.myUIHandler.obtainMessage();
		m.obj = text;
		m.what = activity.infoBrowserSHOWLOADINGVIEW;
		activity.myUIHandler.sendMessage(m);
	}

}
