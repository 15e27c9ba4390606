/*
 * Hosts the InfoBrowser web view and keeps track of network state for it. onCreate reads the
 * launch extras with handleIntent, then takes one of two paths. If no network is up, it shows a
 * dialog that ends the process. Otherwise it registers mNetworkStateReceiver and builds and
 * initialises infoBrowser. The receiver keeps onlineFlag current, tells the page through
 * notifyJavascript and shows a toast. myUIHandler runs commands posted by the browser's JavaScript
 * bridge on the UI thread, choosing the action by the integer codes declared next to it.
 */
package com.obbetia.infobrowser.hisense4k2k;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 基础activity，提供了加载网页功能
 */
public class BaseActivity extends Activity {
	// 标示用哪个log
	public static String tag = "infoBrowser";
	public static String DEBUG_HOST_IP = "mark";
	public static String DEBUG_PATH = "http://portal.example/tvportal/";
	public static String DEFFAULT_URL = "http://portal.example/tvportal/";
	public static String DEBUG_URL = "http://portal.example/tvportal/";
	public static String DEBUG_WEINRE_URL = "http://portal.example/tvportal/";
	/**
	 * InfoBrowser为加载网页的主要实例
	 */
	protected InfoBrowser infoBrowser = null;
	/**
	 * Extra script URLs returned by getScriptUrls; handleIntent appends DEBUG_WEINRE_URL for every
	 * intent with debug set to "true", so repeated debug intents add repeated entries.
	 */
	protected ArrayList<String> scriptUrlList = new ArrayList<String>();
	/**
	 * Starts as DEFFAULT_URL; handleIntent may replace it with DEBUG_URL and then with a non-empty
	 * "url" extra, and setUrl can overwrite it at any time.
	 */
	protected String url = DEFFAULT_URL;
	/** 标识是否联网 **/
	public boolean onlineFlag = false;
	/** true:测试模式 false:正常模式 **/
	public boolean debugMode = false;
	/**
	 * Last non-empty "option" extra received; stays the empty string until one arrives.
	 */
	protected String option = "";
	protected LoadingView loadingView;

	/**
	 * Gives myUIHandler a typed reference to this activity so it can call initLoadView and
	 * hideLoadView.
	 */
	protected BaseActivity mContext = null;
	public BaseActivity() {
		mContext = this;
	}
	
	/**
	 * Custom cable connect and disconnect actions; mNetworkStateReceiver is registered for both of
	 * them and compares the incoming action against each one.
	 */
	public static final String SKY_BCT_NETWORK_ETHERNET_NETWORK_DISCONNECT = "com.obbetia.broadcast.network.ethernetNetworkDisconnect";
	public static final String SKY_BCT_NETWORK_ETHERNET_NETWORK_CONNECT = "com.obbetia.broadcast.network.ethernetNetworkConnect";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//设置是否全屏显示
		closeTitleBar();
		super.onCreate(savedInstanceState);
		//处理第一次开启的时候有可能是由外部打开的
		handleIntent(getIntent(),true);

		// Offline path: no browser is built and no receiver is registered. The "exit" button has
		// no listener, so pressing it only dismisses the dialog, and the dismiss listener then
		// ends the process.
		if (!isConnect(this)) {
			Log.i(tag, "isConnect false");
			onlineFlag = false;
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(this).setTitle("网络错误")
					.setMessage("网络连接失败，请确认网络已连接再重试")
					.setPositiveButton("退出", null)
					.show();

			 alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
	                // Ends the whole process rather than just this activity, so nothing of the app
	                // is left running after the error dialog closes.
	                android.os.Process.killProcess(android.os.Process.myPid());
	                System.exit(0);
					finish();
				}
			});
		} else {
			onlineFlag = true;
			Log.i(tag, "isConnect true");
			// Receivers are registered in the same branch that creates infoBrowser, so onDestroy
			// can treat a non-null infoBrowser as proof that registration happened. The same
			// receiver object is registered under three filters.
			if (infoBrowser == null) {
				Log.i(tag, "init");
				IntentFilter networkStateReceiveFilter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(mNetworkStateReceiver, networkStateReceiveFilter);
				
				 //网线连接广播过滤器
		        IntentFilter connectFilter = new IntentFilter(
		        		SKY_BCT_NETWORK_ETHERNET_NETWORK_CONNECT);
		        registerReceiver(mNetworkStateReceiver, connectFilter);
		        //网线断开广播过滤器
		        IntentFilter disconnectFilter = new IntentFilter(
		        		SKY_BCT_NETWORK_ETHERNET_NETWORK_DISCONNECT);
		        registerReceiver(mNetworkStateReceiver, disconnectFilter);
				// Uses the Context constructor, which creates the browser's KeySetting objects;
				// init then applies the settings that depend on this activity.
				infoBrowser = new InfoBrowser(this);
				infoBrowser.init(this);
			} else {
				Log.i(tag, "already init");
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Skipped on the offline path, where nothing was registered; a single unregisterReceiver
		// call removes all three filter registrations of the receiver.
		if (infoBrowser != null) {
			unregisterReceiver(mNetworkStateReceiver);
		}
		super.onDestroy();
		// Kills the process after normal teardown, so no state outlives the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Returns true as soon as any network reports CONNECTED and isAvailable. For example, a
	 * disconnected wifi entry followed by a connected, available ethernet entry gives true. It
	 * returns false when no entry qualifies, when the service is missing, or when an exception is
	 * thrown, which is logged.
	 */
	public static boolean isConnect(android.content.Context context) {
		boolean isConnect = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo[] ni = conn.getAllNetworkInfo();
				for (NetworkInfo nif : ni) {
					if (ni != null && nif.getState() == NetworkInfo.State.CONNECTED) { // 取当前连接状态
						if (nif.isAvailable()) {
							return true;
						}
					}
				}
				return isConnect;
			}
		} catch (Exception err) {
			Log.w("error",err.toString());
		}

		return isConnect;
	}

	/**
	 * SKY_BCT_NETWORK_ETHERNET_NETWORK_CONNECT,SKY_BCT_NETWORK_ETHERNET_NETWORK_DISCONNECT广播接收器
	 */
	protected BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is only registered for three actions, so exactly one of the branches
			// below matches.
			String action = intent.getAction();
			// 接收到SKY_BCT_NETWORK_ETHERNET_NETWORK_CONNECT广播则弹出网络已连接框并执行javascript:online()
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Defaults to false, so a connectivity broadcast without the extra is treated as
				// online.
				boolean noConnectivity = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if(noConnectivity==true)
				{
					onlineFlag = false;
				}
				else
				{
					onlineFlag=true;
				}
			}
			else if (action.equals(SKY_BCT_NETWORK_ETHERNET_NETWORK_CONNECT)) {
				onlineFlag = true;
			}
			// 接收到SKY_BCT_NETWORK_ETHERNET_NETWORK_DISCONNECT广播则弹出网络已断开框并执行javascript:offline()
			else if (action.equals(SKY_BCT_NETWORK_ETHERNET_NETWORK_DISCONNECT)) {
				onlineFlag = false;
			}

			// Runs on every broadcast, repeats included, so the page gets notify('online') or
			// notify('offline') each time. Receiver callbacks run on the main thread after
			// onCreate returns, so infoBrowser, which is assigned after the registrations, is
			// already set by then.
			if (onlineFlag) {
				infoBrowser.notifyJavascript("online");
				Log.i(tag, "Connect network  online");		
				LayoutInflater inflater = getLayoutInflater();
				// The intenet layout must contain a TextView with id content; it is inflated with
				// no parent and used as the toast's custom view.
				View layout = inflater.inflate(R.layout.intenet, null);
				TextView text = layout.findViewById(R.id.content);
				text.setText("网络已连接");
				
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.BOTTOM, 0, 100);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			} else {
				infoBrowser.notifyJavascript("offline");
				Log.i(tag, "Connect network offline");
				
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.intenet, null);
				TextView text = layout.findViewById(R.id.content);
				text.setText("网络已断开");
				Toast toast = new Toast(getApplicationContext());
				//设置toast显示的位置  
				toast.setGravity(Gravity.BOTTOM, 0, 100);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);//设置toast的布局文件  
				toast.show();
			}

		}
	};

	/**
	 * Reads three extras: "debug", "option" and "url". The url extra is read last, so it wins over
	 * the debug URL. For example, debug="true" with url=X leaves debugMode true, url X and the
	 * debug script added. It only updates fields; nothing is loaded here.
	 */
	public void handleIntent(Intent intent,Boolean isFirst) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				//设置开启是否为测试模式
				String debugMode = bundle.getString("debug");
				// Only the exact string "true" enables debug mode, and a later intent without it
				// never turns debugMode back off.
				if (null != debugMode && debugMode.equals("true")) {
					Log.i(tag, "dubug mode");
					this.debugMode = true;
					url = DEBUG_URL;
					scriptUrlList.add(DEBUG_WEINRE_URL);
				} else {
					Log.i(tag, "normal mode");
				}
				//设置开启的command
				String option = bundle.getString("option");
				if (option != null && !option.equals("")) {
					Log.i(tag, "option: " + option);
					this.option = option;
				}
				//设置开启的url
				String the_url = bundle.getString("url");
				if (the_url!=null&&!the_url.equals("")) {
					Log.i(tag, "url: " + the_url);
					this.url = the_url;
				}
			}
			
		}
		if(true==isFirst){
			
		}
	}

	/**
	 * Only refreshes the fields through handleIntent; it does not call setIntent, so getIntent
	 * still returns the launch intent.
	 */
	protected void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");
		handleIntent(intent,false);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
	/**
	 * 关闭标题栏，全屏显示
	 */
    public void closeTitleBar(){
		// Sent from both onCreate and onResume, so the dismiss request is repeated each time the
		// activity comes to the front.
		Intent status_intent = new Intent("com.obbetia.broadcast.status.env");
		status_intent.putExtra("CONTINUE", true);
		status_intent.putExtra("ACTION", "DISMISS");
		sendBroadcast(status_intent);
    }
	@Override
	protected void onResume() {
		closeTitleBar();
		super.onResume();
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("debug", "点击返回按钮: "+url);
		return super.onKeyDown(keyCode, event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(tag, "base Activity onKeyUp: "+url);
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Creates the LoadingView once and reuses it; the dialog is shown first and then its text is
	 * updated.
	 */
	protected void initLoadView(String text){
		if (loadingView == null) {
			loadingView = new LoadingView(this, R.style.dialog);
		}
		loadingView.show();
		loadingView.update(text);
	}
	protected void hideLoadView(){
		// The null check covers the case where initLoadView has never run; the view is hidden only
		// while it reports that it is showing.
		if(loadingView!=null && loadingView.getShowState()){
			Log.i(tag, "hideLoadView");
			loadingView.hide();
		}
	}
	public ArrayList<String> getScriptUrls() {
		return scriptUrlList;
	}

	private long exitTime = 0;
	/**
	 * Shows a yes/no exit dialog. "Yes" finishes the activity and exits the JVM, while "no" only
	 * dismisses the dialog. InfoBrowser calls this when the back key is pressed on one of its two
	 * listed pages.
	 */
	public void clearResource()
	{
		 AlertDialog alertDialog;
		 alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				    .setMessage("是否退出应用?")
				    .setPositiveButton("是", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	Log.i("debug", "是否能退出: "+url);
		                	finish();
		                    System.exit(0);
		                }
		            })
		            .setNegativeButton("否", null)
		            .show();
		Window w = alertDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = 800;//定义宽度
		lp.height =400;//定义高度
		alertDialog.getWindow().setGravity(Gravity.CENTER);//设置对齐方式
	}

	
	/**
	 * Message codes for myUIHandler, sent by InfoBrowser's bridge methods. PAGEUP and PAGEDOWN
	 * carry a Boolean in obj, and SHOWLOADINGVIEW carries a String.
	 */
	protected static final int infoBrowserZOOMIN=0;
	protected static final int infoBrowserZOOMOUT=1;
	protected static final int infoBrowserPAGEDOWN=2;
	protected static final int infoBrowserPAGEUP=3;
	protected static final int infoBrowserFocus=4;
	protected static final int infoBrowserREMOVEBACKGROUND=5;
	protected static final int infoBrowserHIDELOADINGVIEW = 6;
	protected static final int infoBrowserSHOWLOADINGVIEW = 7;
		/**
		 * Created with no Looper argument while the activity is being constructed on the main
		 * thread, so handleMessage runs on the UI thread. Bridge calls arriving on other threads
		 * are marshalled here.
		 */
		public final Handler myUIHandler = new Handler() {
			   public void handleMessage(Message msg) {
		     Log.i(tag, msg.toString());
		     if(msg.what==infoBrowserZOOMIN)
		     {
		    	 infoBrowser.zoomIn();
		     }
		     else if(msg.what==infoBrowserZOOMOUT)
		     {
		    	 infoBrowser.zoomOut();
		     }
		     else if(msg.what==infoBrowserPAGEDOWN)
		     {
		    	 // Unboxes the Boolean that myPageDown placed in obj; a message of this code
		    	 // without a Boolean in obj would fail at this cast.
		    	 infoBrowser.pageDown((Boolean)msg.obj);
		     }
		     else if(msg.what==infoBrowserPAGEUP)
		     {
		    	 infoBrowser.pageUp((Boolean)msg.obj);
		     }
		     else if(msg.what==infoBrowserFocus)
		     {
		    	 // The requestFocus result is only logged.
		    	 Log.i(tag, "is requset: "+infoBrowser.requestFocus());
		     }
		     else if(msg.what == infoBrowserREMOVEBACKGROUND){
		    	 // Goes through mContext to switch this activity's theme to fullscreenNoBackgroud.
		    	 mContext.setTheme(R.style.fullscreenNoBackgroud);
			}
		     else if(msg.what == infoBrowserHIDELOADINGVIEW){
		    	 mContext.hideLoadView();
			}
		     else if(msg.what == infoBrowserSHOWLOADINGVIEW){
		    	 mContext.initLoadView((String)msg.obj);
			}
		   }
		  };
		  

}
