/*
 * End-of-round screen that reads the game mode and result type from its intent and shows either a
 * congratulations banner or a time-up banner. It places its image views by scaling fixed positions
 * from a 480x800 design to the real screen. onCreate runs initConfig, initScreen and
 * initFinishView in that order, because the layout needs the scale factors and the banner choice
 * needs type. The touch listener swaps pressed images and plays a sound, and the click listener,
 * which still fires afterwards, does the navigation. Background music pauses and resumes with the
 * activity when music is on.
 */
package com.midelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midelin.audio.AudioController;

public class FinishActivity extends Activity{
	private WindowManager windowManager;
	/**
	 * Every DEFAULT_ value is a pixel size or offset on the 480x800 design, which stretchWidth and
	 * stretchHeight turn into screen pixels.
	 */
	public static final int DEFAULT_TITLE_WIDTH = 387;
	/**视图默认高*/
	public static final int DEFAULT_TITLE_HEIGHT = 151;
	/**视图默认左上角x坐标*/
	public static final int DEFAULT_TITLE_LEFT = 46;
	/**视图默认左上角y坐标*/
	public static final int DEFAULT_TITLE_TOP = 100;
	
	/**视图默认宽*/
	public static final int DEFAULT_PAPER_WIDTH = 508;
	/**视图默认高*/
	public static final int DEFAULT_PAPER_HEIGHT = 157;
	/**视图默认左上角x坐标*/
	public static final int DEFAULT_PAPER_LEFT = 0;
	/**视图默认左上角y坐标*/
	public static final int DEFAULT_PAPER_TOP = 250;
	
	/**视图默认宽*/
	public static final int DEFAULT_TIMESUP_WIDTH = 304;
	/**视图默认高*/
	public static final int DEFAULT_TIMESUP_HEIGHT = 74;
	/**视图默认左上角x坐标*/
	public static final int DEFAULT_TIMESUP_LEFT = 88;
	/**视图默认左上角y坐标*/
	public static final int DEFAULT_TIMESUP_TOP = 300;
	
	/**视图默认宽*/
	public static final int DEFAULT_CONGRATULATIONS_WIDTH = 304;
	/**视图默认高*/
	public static final int DEFAULT_CONGRATULATIONS_HEIGHT = 74;
	/**视图默认左上角x坐标*/
	public static final int DEFAULT_CONGRATULATIONS_LEFT = 88;
	/**视图默认左上角y坐标*/
	public static final int DEFAULT_CONGRATULATIONS_TOP = 300;
	
	/**视图默认宽*/
	public static final int DEFAULT_RESTART_WIDTH = 363;
	/**视图默认高*/
	public static final int DEFAULT_RESTART_HEIGHT = 77;
	/**视图默认左上角x坐标*/
	public static final int DEFAULT_RESTART_LEFT = 59;
	/**视图默认左上角y坐标*/
	public static final int DEFAULT_RESTART_TOP = 450;

	/**视图默认宽*/
	public static final int DEFAULT_MAINMENU_WIDTH = 373;
	/**视图默认高*/
	public static final int DEFAULT_MAINMENU_HEIGHT = 65;
	/**视图默认左上角x坐标*/
	public static final int DEFAULT_MAINMENU_LEFT = 53;
	/**视图默认左上角y坐标*/
	public static final int DEFAULT_MAINMENU_TOP = 550;
	
	private int screenHeight;
	private int screenWidth;
	private float scalex, scaley;
	
	/**
	 * Kept only so that restart can pass it on to the next round.
	 */
	private int mode;
	private int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.finish);
		// initConfig must run before initFinishView, which uses type to pick the banner.
		initConfig();
		initScreen();
		initFinishView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (ViewsMgrActivity.isMusicOn){
			AudioController.pauseMusic();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (ViewsMgrActivity.isMusicOn){
			AudioController.resumeMusic();
		}
	}
	
	private void initScreen() {
		windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth(), height = display.getHeight();
		// The shorter side is always taken as the width, so the portrait design scales the same
		// way in either orientation; 1280x720 and 720x1280 both give screenWidth 720.
		if(width<height){
			this.screenWidth=width;
			this.screenHeight=height;
		}
		else{
			this.screenWidth=height;
			this.screenHeight=width;
		}
		// Example for 720x1280: scalex is 1.5 and scaley is 1.6, so the title becomes 580 by 241
		// pixels at margins 69 and 160, each product cut down by the int cast.
		scalex = screenWidth / 480.0f;
		scaley = screenHeight / 800.0f;
	}
	/**
	 * 初始化panel中menu跟title组件
	 */
	private void initFinishView() {
		ImageView title=(ImageView) findViewById(R.id.title);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_TITLE_WIDTH),
				stretchHeight(DEFAULT_TITLE_HEIGHT));
		// Only the left and top margins are set, so each view is placed by an absolute offset from
		// the parent's top-left corner.
		params.setMargins(stretchWidth(DEFAULT_TITLE_LEFT),
				stretchHeight(DEFAULT_TITLE_TOP), 0, 0);
		title.setLayoutParams(params);
		ImageView paper=(ImageView) findViewById(R.id.paper);
		params = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_PAPER_WIDTH),
				stretchHeight(DEFAULT_PAPER_HEIGHT));
		params.setMargins(stretchWidth(DEFAULT_PAPER_LEFT),
				stretchHeight(DEFAULT_PAPER_TOP), 0, 0);
		paper.setLayoutParams(params);
		
		// timesup and congratulations share one rectangle, so the check below makes only one of
		// them visible.
		ImageView timesup=(ImageView) findViewById(R.id.timesup);
		params = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_TIMESUP_WIDTH),
				stretchHeight(DEFAULT_TIMESUP_HEIGHT));
		params.setMargins(stretchWidth(DEFAULT_TIMESUP_LEFT),
				stretchHeight(DEFAULT_TIMESUP_TOP), 0, 0);
		timesup.setLayoutParams(params);
		
		ImageView congratulations=(ImageView) findViewById(R.id.congratulations);
		params = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_CONGRATULATIONS_WIDTH),
				stretchHeight(DEFAULT_CONGRATULATIONS_HEIGHT));
		params.setMargins(stretchWidth(DEFAULT_CONGRATULATIONS_LEFT),
				stretchHeight(DEFAULT_CONGRATULATIONS_TOP), 0, 0);
		congratulations.setLayoutParams(params);
		
		// Type DIALOG_SUCCESS, which is also the default when the extra is missing, shows
		// congratulations. Any other value shows time up.
		if(type==PlayActivity.DIALOG_SUCCESS){
			timesup.setVisibility(View.INVISIBLE);
			congratulations.setVisibility(View.VISIBLE);
		}
		else{
			timesup.setVisibility(View.VISIBLE);
			congratulations.setVisibility(View.INVISIBLE);
		}
		ImageView restart=(ImageView) findViewById(R.id.restart);
		// Both buttons share the two listeners, which branch on the view id.
		restart.setOnClickListener(finishOnClickListener);
		restart.setOnTouchListener(finishOnTouchListener);
		params = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_RESTART_WIDTH),
				stretchHeight(DEFAULT_RESTART_HEIGHT));
		params.setMargins(stretchWidth(DEFAULT_RESTART_LEFT),
				stretchHeight(DEFAULT_RESTART_TOP), 0, 0);
		restart.setLayoutParams(params);
		
		ImageView mainmenu=(ImageView) findViewById(R.id.mainmenu);
		mainmenu.setOnClickListener(finishOnClickListener);
		mainmenu.setOnTouchListener(finishOnTouchListener);
		params = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_MAINMENU_WIDTH),
				stretchHeight(DEFAULT_MAINMENU_HEIGHT));
		params.setMargins(stretchWidth(DEFAULT_MAINMENU_LEFT),
				stretchHeight(DEFAULT_MAINMENU_TOP), 0, 0);
		mainmenu.setLayoutParams(params);
	}
	
	/**
	 * Depends on scalex from initScreen, so it gives 0 for any size if it is called before
	 * initScreen has run.
	 */
	private int stretchWidth(int width){
		return (int)(width*scalex);
	}
	
	private int stretchHeight(int height){
		return (int)(height*scaley);
	}
	
	/**
	 * 从Intent读取模式与结果类型
	 */
	private void initConfig() {
		Intent intent = getIntent();
		// These defaults apply when an extra is absent: EASY_MODE and DIALOG_SUCCESS.
		mode = intent.getIntExtra("mode", ViewsMgrActivity.EASY_MODE);
		type = intent.getIntExtra("type", PlayActivity.DIALOG_SUCCESS);
	}
	View.OnClickListener finishOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.restart:
				// The explicit class name sends this straight to PlayActivity, and the mode extra
				// starts the new round in the same mode.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("mode", mode);
				intent.setClassName("com.midelin.activity",
						"com.midelin.activity.PlayActivity");
				startActivity(intent);
				// Finishing removes this screen, so going back from the new round does not return
				// here.
				finish();
				break;
			case R.id.mainmenu:
				// Only closes this screen, returning to whatever activity lies below it in the
				// back stack.
				finish();
				break;
			}
		}
	};
	
	View.OnTouchListener finishOnTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The press sound plays on ACTION_DOWN only, and only when sounds are on.
					if (ViewsMgrActivity.isSoundsOn){
						AudioController.playSound(3, false);
					}
					switch (v.getId()) {
					case R.id.restart:
						v.setBackgroundResource(R.drawable.x_restart);
						break;
					case R.id.mainmenu:
						v.setBackgroundResource(R.drawable.x_mainmenu);
						break;
					}
					break;
				case MotionEvent.ACTION_UP://将背景换为按钮正常效果，触发时响应相关事件
					switch (v.getId()) {
					case R.id.restart:
						v.setBackgroundResource(R.drawable.restart);
						break;
					case R.id.mainmenu:
						v.setBackgroundResource(R.drawable.mainmenu);
						break;
					}
					break;
				}
			// Returning false leaves the event unconsumed, so the view still runs its own handling
			// and calls finishOnClickListener when the press is released.
			return false;
		}
	};
}
