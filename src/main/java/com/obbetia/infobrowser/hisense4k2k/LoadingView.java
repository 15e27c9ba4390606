/*
 * Builds a loading dialog entirely in code: a background panel with a spinning image above a line
 * of hint text. The constructor builds the view tree and sets the window size before onCreate
 * runs, and onCreate then installs that tree as the content. show() restarts the rotation and sets
 * the show flag, and hide() cancels the rotation and clears the flag. update() replaces the hint
 * text and starts the rotation on the image again.
 */
package com.obbetia.infobrowser.hisense4k2k;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingView extends Dialog {
	private TextView text;
	private String hintText = "加载中，请稍候...";
	private LinearLayout mainLayout = null;
	/**
	 * Set by show() and cleared by hide(), and read through getShowState().
	 */
	private Boolean ShowState = false;
	private String tip = "";
	private ImageView dot;
	private Context mContext;
	private Animation rotate;
	private final static int DIV=1;

	public Boolean getShowState() {
		return ShowState;
	}

	public LoadingView(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// createView runs before onCreate, so mainLayout already exists when onCreate installs it
		// as the content.
		createView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, so these two calls cannot be
		// swapped.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(mainLayout);
	}

	private void createView() {
		WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
		// Pixel sizes here are divided by DIV, which at 1 leaves them as written: 750 by 510.
		windowParams.width = 750/DIV;
		windowParams.height = 510/DIV;
			
		
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mainLayout = new LinearLayout(mContext);
		mainLayout.setBackgroundResource(R.drawable.pop);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(mainParams);
		mainLayout.setGravity(Gravity.CENTER);
		
		LinearLayout dotLayout = new LinearLayout(mContext);
		dotLayout.setBackgroundResource(R.drawable.loading_bg);
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(dotLayout, dotLayoutParams);
		
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dot = new ImageView(mContext);
		dot.setBackgroundResource(R.drawable.loading);
		// Turns the image about its own centre (0.5 of its width and height) from 0 to just under
		// a full turn.
		rotate = new RotateAnimation(0, 359.999f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		rotate.setDuration(2000);
		rotate.setInterpolator(new LinearInterpolator()); 
		rotate.setRepeatMode(Animation.RESTART);
		// Each turn takes 2000 ms at a constant speed and repeats without end until cancelled.
		rotate.setRepeatCount(Animation.INFINITE);
		dot.setAnimation(rotate);
		dotLayout.addView(dot, dotParams);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		text = new TextView(mContext);
		text.setText(hintText);
		text.setTextSize(36);
		text.setTextColor(Color.WHITE);
		text.setPadding(0, 20/DIV, 0, 0);
		mainLayout.addView(text, textParams);

	}

	public boolean failed(String text) {
		return true;
	}

	public void show() {
		super.show();
		// Resetting before starting makes every show begin again from angle zero.
		this.rotate.reset();
		this.rotate.start();
		ShowState = true;
	}

	public void hide() {
		System.out.println("hide");
		super.hide();
		// Stops the endless rotation while the dialog is hidden; show() starts it again.
		this.rotate.cancel();
		ShowState = false;
		
	}

	public void update(String _text) {
		hintText = _text;

		text.setText(hintText);
		// The rotation is started on the image itself as well as the text being changed.
		dot.startAnimation(this.rotate);
	}

}
