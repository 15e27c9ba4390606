package com.obbetia.infobrowser.hisense4k2k;

import android.os.Bundle;

import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is loaded or shown when onlineFlag is false.
		if(onlineFlag){
			infoBrowser.loadUrl(getUrl());
			setContentView(infoBrowser);
			// checkUpdate is an instance field, so the update check runs once per activity instance.
			if(checkUpdate){
				UmengUpdateAgent.update(this);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateAutoPopup(true);
				checkUpdate=false;
			}		
		} 
	}

	private boolean checkUpdate=true;
}
