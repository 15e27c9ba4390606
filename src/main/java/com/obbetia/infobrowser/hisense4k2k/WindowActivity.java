/*
 * Shows the browser from BaseActivity in a centred window that is sized to a fraction of the
 * screen. When online, onCreate adds a fragment to url and loads the page. It then wraps the
 * browser in a padded frame, sets the frame as the content, focuses the browser and starts a
 * loading view. The activity finishes itself in onStop.
 */
package com.obbetia.infobrowser.hisense4k2k;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WindowActivity extends BaseActivity {

	private FrameLayout mainLayout;
	private String tag;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (onlineFlag) {
			url= url+"#windowView";
			infoBrowser.loadUrl(getUrl());
			// creatView must run before setContentView because it creates mainLayout.
			creatView(this);
			setContentView(mainLayout);
			infoBrowser.requestFocus();
			initLoadView("正在加载中，请稍候...");
		}
	}

	public void creatView(Context mContext) {
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		// The window takes this fraction of each screen side; on a 1280 by 720 screen that gives
		// 964 by 542.
		double ratio=0.753125;
		int w = (int) (display.getWidth()*ratio);
		int h = (int) (display.getHeight()*ratio);
		Log.i(tag, "w: " + w + " h: " + h);
		setParams(0, 0, w, h);
		mainLayout = new FrameLayout(mContext);
		// On a 1280 by 720 screen these margins give 22 and 15 pixels of padding around the
		// browser.
		double wRatioMargin = 0.0171875;
		double hRatioMargin = 0.0222222;
		int Margin_w = (int) (display.getWidth() * wRatioMargin);
		int Margin_h = (int) (display.getHeight() * hRatioMargin);
		mainLayout.setPadding(Margin_w, Margin_h, Margin_w, Margin_h);
		mainLayout.addView(infoBrowser);
	}

	public void setParams(int x, int y, int width, int height) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = height;
		lp.width = width;
		lp.x = x;
		lp.y = y;
		// setAttributes applies the new size and offsets, and with centre gravity, offsets of 0
		// keep the window centred.
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing here ends the activity as soon as it stops being visible.
		super.finish();
	}
}
