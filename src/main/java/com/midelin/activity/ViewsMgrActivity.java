/*
 * Runs the game's menu as one activity whose ViewAnimator holds five RelativeLayout pages: the
 * main menu, a mode choice, options, help and high scores. It moves between pages with in/out
 * animations and tracks the shown page in currType, so the back key knows whether to return to the
 * main page or leave. Widgets are placed by scaling fixed coordinates from a 480x800 portrait
 * design through scalex and scaley, which initScreen must compute before any page is built. The
 * main page is laid out in onCreate and the others on first visit from touchListener; the options,
 * help and score pages are dropped by their back buttons so the next visit rebuilds them. Music,
 * sound and vibration switches live in public static flags that initConfig loads from
 * SharedPreferences and each toggle writes back. Choosing a mode starts PlayActivity with a "mode"
 * extra, and lifecycle callbacks start and end analytics sessions and pause or resume background
 * music.
 */
package com.midelin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.PromoteDialog;
import com.flurry.android.FlurryAgent;
import com.midelin.audio.AudioController;

public class ViewsMgrActivity extends Activity{
    // 屏幕宽、高（系统获得）
    private int screenWidth;
    /**
     * screenWidth ends up holding the shorter display side and screenHeight the longer one,
     * whichever way the device was turned when initScreen ran, so the layout is always scaled as
     * portrait.
     */
    private int screenHeight;
    
    // 屏幕缩放比例（系统获得）
    private float scalex;
    /**
     * Ratios of the short side to 480 and the long side to 800; a 720x1280 display gives 1.5 and
     * 1.6. As float fields they start at 0, so a page built before initScreen runs would get zero
     * sizes and margins.
     */
    private float scaley;

	/**
	 * Preference file holding the three on/off options. Both initConfig and the option toggles
	 * use it.
	 */
	public static final String PREFS_NAME = "SettingPrefsFile";
    // SharedPreference存放的声音选项对象名
    public static final String OPT_SOUNDS = "SOUNDS_STATE";
    // SharedPreference存放的音乐选项对象名
    public static final String OPT_MUSIC = "MUSIC_STATE";

    // SharedPreference存放的震动选项对象名
    public static final String OPT_VIBRATION = "VIBRATION_STATE";

    // 音乐、声音开关的当前状态
    public static boolean isSoundsOn;
    /**
     * Public and static so other classes read the same switches. They are set in initConfig
     * and on each toggle.
     */
    public static boolean isMusicOn;
    /**
     * Within this class isVibrationOn only chooses which vibration image the options page shows,
     * and its value is flipped and stored by the toggle in touchListener.
     */
    public static boolean isVibrationOn;
    
    // 游戏模式
    public static final int EASY_MODE = 10000;
    /**
     * Like EASY_MODE above, HARD_MODE and QUIZ_MODE are put into the Intent extra "mode" by
     * clickListener when PlayActivity is launched; they are distinct ints so the receiver can tell
     * the three apart.
     */
    public static final int HARD_MODE = 10001;
    public static final int QUIZ_MODE = 10002;
    
    // 记录中各进度对象
    public static final String SCORE_RECORD_NAME = "ScoreRecordFile";
    /**
     * Keys in ScoreRecordFile. initScoreView reads each with a default that means no record exists
     * and draws the stored number digit by digit.
     */
    public static final String EASY_ITEM = "EASY_ITEM";
    public static final String HARD_ITEM = "HARD_ITEM";
	public static final String QUIZ_ITEM = "QUIZ_ITEM";
	
    /**
     * Read only when the game-center button is released, with a default of 0, and passed to
     * DoodleHelper.submitScoreAndOpenLeaderBoards.
     */
    public static final String SCORE_ITEM = "SCORE_ITEM";
    // 成绩中显示的数字图片数组
    private Bitmap[] scoreNum;

    // 记录“我的成绩”
    private static final String RESULT_NAME = "ResultFile";
    private static final String RESULT_ITEM = "RESULT_ITEM";
    
    // 界面类型
    public enum VIEW_TYPE {
     	/**
     	 * The constants follow the same order as the ViewAnimator child indices the code passes to
     	 * setDisplayedChild: MAIN 0, PLAY 1, OPTIONS 2, HELP 3, SCORE 4. The code uses literal
     	 * indices rather than ordinal(), so reordering the enum does not move pages, but the two
     	 * must be kept in step by hand.
     	 */
     	MAIN,
    	PLAY,
    	OPTIONS,
    	HELP,
    	SCORE
	};
    
    // 当前界面类型
    private VIEW_TYPE currType;
   
    // 各个界面的布局
    private RelativeLayout mainView;
    /**
     * Each page field stays null until its page is first built. touchListener tests for null to
     * decide whether to build, and the back buttons set the options, help and score fields back to
     * null so the next visit lays the page out again from current state.
     */
    private RelativeLayout playView;
    private RelativeLayout optionsView;
    private RelativeLayout helpView;
	private RelativeLayout finishView;
    private RelativeLayout scoreView;
    
    // 窗口管理器
    private WindowManager windowManager;

	/**
	 * All DEFAULT_* values are in units of the 480x800 design. LEFT and TOP become left and top
	 * margins and WIDTH and HEIGHT become LayoutParams sizes, each passed through stretchWidth or
	 * stretchHeight. For example, the title's 387 wide by 151 high becomes 580 by 241 on a
	 * 720x1280 display.
	 */
	public static final int DEFAULT_TITLE_LEFT = 46;    
	public static final int DEFAULT_TITLE_TOP = 100;
	
	public static final int DEFAULT_TITLE_WIDTH = 387;
	public static final int DEFAULT_TITLE_HEIGHT = 151;
    
	public static final int DEFAULT_GLASSES_LEFT = 121;
	public static final int DEFAULT_GLASSES_TOP = 260;
	
	public static final int DEFAULT_GLASSES_WIDTH = 238;
	public static final int DEFAULT_GLASSES_HEIGHT = 89;
    
	public static final int DEFAULT_SCORE_TITLE_LEFT = 110;
	public static final int DEFAULT_SCORE_TITLE_TOP = 260;
	
	public static final int DEFAULT_SCORE_TITLE_WIDTH = 260;
	public static final int DEFAULT_SCORE_TITLE_HEIGHT = 43;

    /**
     * Size of one score digit image. Every digit slot on the score page uses it, so digits in a
     * record line up at a fixed pitch.
     */
    public static final int DEFAULT_SCORE_NUM_WIDTH = 28;
    public static final int DEFAULT_SCORE_NUM_HEIGHT = 48;

    public static final int DEFAULT_OPTIONS_TITLE_LEFT = 166;
    public static final int DEFAULT_OPTIONS_TITLE_TOP = 260;
    
    public static final int DEFAULT_OPTIONS_TITLE_WIDTH = 147;
    public static final int DEFAULT_OPTIONS_TITLE_HEIGHT = 48;
	
	public static final int DEFAULT_PLAY_LEFT = 52;
	public static final int DEFAULT_PLAY_TOP = 400;
	
	public static final int DEFAULT_PLAY_WIDTH = 377;
	public static final int DEFAULT_PLAY_HEIGHT = 75;
	
	public static final int DEFAULT_MUSIC_LEFT = 53;
	public static final int DEFAULT_MUSIC_TOP = 350;
	
	public static final int DEFAULT_MUSIC_WIDTH = 375;
	public static final int DEFAULT_MUSIC_HEIGHT = 75;
	
	public static final int DEFAULT_SOUNDS_LEFT = 58;
	public static final int DEFAULT_SOUNDS_TOP = 435;
	
	public static final int DEFAULT_SOUNDS_WIDTH = 363;
	public static final int DEFAULT_SOUNDS_HEIGHT = 77;
	
	public static final int DEFAULT_VIBRATION_LEFT = 53;
	public static final int  DEFAULT_VIBRATION_TOP = 522;
	
	public static final int DEFAULT_VIBRATION_WIDTH = 374;
	public static final int DEFAULT_VIBRATION_HEIGHT = 77;
	
	public static final int DEFAULT_OPTIONS_LEFT = 59;
	public static final int DEFAULT_OPTIONS_TOP = 485;
	
	public static final int DEFAULT_OPTIONS_WIDTH = 364;
	public static final int DEFAULT_OPTIONS_HEIGHT = 78;

	public static final int DEFAULT_HELP_LEFT = 52;
	public static final int DEFAULT_HELP_TOP = 572;
	
	public static final int DEFAULT_HELP_WIDTH = 376;
	public static final int DEFAULT_HELP_HEIGHT = 77;
	
	public static final int DEFAULT_HIGHSCORE_LEFT = 53;
	public static final int DEFAULT_HIGHSCORE_TOP = 660;
	
	public static final int DEFAULT_HIGHSCORE_WIDTH = 373;
	public static final int DEFAULT_HIGHSCORE_HEIGHT = 65;
	
	public static final int DEFAULT_HELP_TITLE_LEFT = 110;
	public static final int DEFAULT_HELP_TITLE_TOP = 260;
	
	public static final int DEFAULT_HELP_TITLE_WIDTH = 260;
	public static final int DEFAULT_HELP_TITLE_HEIGHT = 43;
	
	public static final int DEFAULT_ABOUT_LEFT = 82;
	public static final int DEFAULT_ABOUT_TOP = 320;
	
	public static final int DEFAULT_ABOUT_WIDTH = 317;
	public static final int DEFAULT_ABOUT_HEIGHT = 250;
	
	public static final int DEFAULT_BACK_LEFT = 54;
	public static final int DEFAULT_BACK_TOP = 609;
	
	public static final int DEFAULT_BACK_WIDTH = 373;
	public static final int DEFAULT_BACK_HEIGHT = 65;
	
	public static final int DEFAULT_EASY_LEFT = 70;
	public static final int DEFAULT_EASY_TOP = 350;
	
	public static final int DEFAULT_EASY_WIDTH = 106;
	public static final int DEFAULT_EASY_HEIGHT = 47;
	
	public static final int DEFAULT_HARD_LEFT = 70;
	public static final int DEFAULT_HARD_TOP = 450;
	
	public static final int DEFAULT_HARD_WIDTH = 115;
	public static final int DEFAULT_HARD_HEIGHT = 47;
	
	public static final int DEFAULT_QUIZ_LEFT = 20;
	public static final int DEFAULT_QUIZ_TOP = 550;
	
	public static final int DEFAULT_QUIZ_WIDTH = 238;
	public static final int DEFAULT_QUIZ_HEIGHT = 41;
	
	/**
	 * The units digit of a record sits at x 360. initScoreView hard-codes the tens digit at 327
	 * and the hundreds digit at 294, each 33 further left, which leaves a 5-unit gap between
	 * 28-wide digits. These rows share their TOP values with the score labels, give or take a few
	 * units.
	 */
	public static final int DEFAULT_QUIZ_SCORE_LEFT = 360;
	public static final int DEFAULT_QUIZ_SCORE_TOP = 540;
	
	public static final int DEFAULT_EASY_SCORE_LEFT = 360;
	public static final int DEFAULT_EASY_SCORE_TOP = 347;
	
	public static final int DEFAULT_HARD_SCORE_LEFT = 360;
	public static final int DEFAULT_HARD_SCORE_TOP = 440;
	
	/**
	 * The *_BUTTON constants place the three mode buttons on the mode-choice page. EASY, HARD and
	 * QUIZ without BUTTON place the text labels on the score page.
	 */
	public static final int DEFAULT_EASY_BUTTON_LEFT = 53;
	public static final int DEFAULT_EASY_BUTTON_TOP = 400;
	
	public static final int DEFAULT_EASY_BUTTON_WIDTH = 375;
	public static final int DEFAULT_EASY_BUTTON_HEIGHT = 77;
	
	public static final int DEFAULT_HARD_BUTTON_LEFT = 59;
	public static final int DEFAULT_HARD_BUTTON_TOP = 485;
	
	public static final int DEFAULT_HARD_BUTTON_WIDTH = 363;
	public static final int DEFAULT_HARD_BUTTON_HEIGHT = 77;
	
	public static final int DEFAULT_QUIZ_BUTTON_LEFT = 53;
	public static final int DEFAULT_QUIZ_BUTTON_TOP = 572;
	
	public static final int DEFAULT_QUIZ_BUTTON_WIDTH = 374;
	public static final int DEFAULT_QUIZ_BUTTON_HEIGHT = 77;
	
	public static final int DEFAULT_GAMECENTER_BUTTON_LEFT = 53;
	public static final int DEFAULT_GAMECENTER_BUTTON_TOP = 657;
	
	public static final int DEFAULT_GAMECENTER_BUTTON_WIDTH = 375;
	public static final int DEFAULT_GAMECENTER_BUTTON_HEIGHT = 66;
	
	/**
	 * Size and place of the level_of_diff image heading the mode-choice page, set in initPlayView.
	 */
	public static final int DEFAULT_LEVEL_SEL_LEFT = 132;
	public static final int DEFAULT_LEVEL_SEL_TOP = 230;
	
	public static final int DEFAULT_LEVEL_SEL_WIDTH = 215;
	public static final int DEFAULT_LEVEL_SEL_HEIGHT = 116;
	
    /******************************************* 所有界面 ********************************************/

    /**
     * onCreate 函数
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of the init calls matters. initScreen must set the scale factors before
		// initMainView sizes anything. initConfig must load the switches before music may start.
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// 初始化Layout和各个控件
		initScreen();// 获得屏幕大小，并算出缩放比例
		initSoundEffects();// 初始化音频管理器
		initScoreBmp();// 初始化成绩中的数字图片
		initConfig();  // 初始化声音开关的状态

		// Only the main page is laid out now. The other four children of the ViewAnimator keep
		// their XML layout until touchListener builds them on first visit.
		initMainView();

		// 进入主界面
		ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
		// Shows child 0, the main page, without setting animations first, and currType is set to
		// match so onKeyDown's check starts correct.
		layout.setDisplayedChild(0);
		currType = VIEW_TYPE.MAIN;		
		
		// Initialize DoodleMobile settings
		DoodleMobileSettings.getInstance(this);
		
		// Initialize Analytics
		DoodleMobileAnaylise.onCreate(this);
		
	    // Music starts only after initConfig has read the saved flag and initSoundEffects has
	    // created the AudioController.
	    if (isMusicOn == true ) AudioController.playMusic("sound/background.ogg", true);
	}
	
	@Override
	public void onStart() {
		// A session is opened with each analytics library on every start and closed in onStop, so
		// the two callbacks must stay paired.
		super.onStart();
		// Start DoodleMobile
		DoodleMobile.onStartSession(this, "YOUR_DOODLEMOBILE_APP_ID");
		// Start flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// DoodleHelper gets this activity on each start and is stopped in onStop. onCreateDialog
		// supplies the promote dialog it asks for.
		DoodleHelper.init(this);
	}
	

	@Override
	public void onStop() {
		// Ends the sessions that onStart opened, in the reverse library order, and stops
		// DoodleHelper.
		super.onStop();
		// Stop flurry
		FlurryAgent.onEndSession(this);
		
		// Stop DoodleMobile
		DoodleMobile.onEndSession(this);
		
		// Stop Analytics
		DoodleMobileAnaylise.onStop(this);
		
		DoodleHelper.onStop();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// DoodleHelper's promote checks show this dialog on the activity that inited it.
		if (id == DoodleHelper.DIALOG_PROMOTE_DIALOG)
			return new PromoteDialog(this, R.style.NobackDialog);
		// Any other dialog id falls through to the base Activity, which returns null.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy(){
		// Music is paused here only if the music switch is on; when it is off it was already
		// paused or never started.
		super.onDestroy();
		if (isMusicOn == true)
			AudioController.pauseMusic();
	}
	
	/**
	 * onWindowFocusChanged 函数
	 */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus is lost when a dialog or another window covers the activity, or when the activity
        // leaves the screen. Music follows focus, but only while the switch is on, so a muted
        // player is never resumed here.
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
	    	if (isMusicOn == true)
	    		AudioController.resumeMusic();
        } else {
        	if (isMusicOn == true)
        		AudioController.pauseMusic();
        }

    }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	// Only the first key-down of a press counts; auto-repeat events from a held key fall
	 	// through to the default handling.
	 	if (event.getRepeatCount() == 0) {
	 		switch (keyCode) {
		 		case KeyEvent.KEYCODE_BACK:
		  			// From any page but the main one, back returns to child 0 with the same
		  			// animations the on-screen back buttons use. Unlike those buttons, this path
		  			// leaves the page's layout field set, so the next visit shows the page as it
		  			// was built.
		  			if (currType != VIEW_TYPE.MAIN) {
		  				currType = VIEW_TYPE.MAIN;
		  				ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
		  				layout.setInAnimation(getApplicationContext(), R.anim.right_in);
		  				layout.setOutAnimation(getApplicationContext(), R.anim.left_out);
		  				layout.setDisplayedChild(0);
		  				// super is not called on this path, so the default back handling that
		  				// would close the activity does not run. On the main page the key reaches
		  				// super and the activity closes as usual.
		  				return(false);
		  			}
		  			break;
	 		}
	 	}

	 	return super.onKeyDown(keyCode, event);
	 }

    /**
     * 获得屏幕大小，并算出缩放比例
     */
    private void initScreen() {
    	// Display.getWidth and getHeight report the current orientation, which is why the two
    	// values are sorted next.
    	windowManager = getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	int w = display.getWidth();
    	int h = display.getHeight();
    	// Example: a landscape 1280x720 report becomes screenWidth 720 and screenHeight 1280, the
    	// same as a portrait report would give.
    	if (w < h) {
    		screenWidth = w;
    		screenHeight = h;
    	} else {
    		screenWidth = h;
    		screenHeight = w;
    	}
    	
    	// Float division keeps the fraction; 720 / 480 gives 1.5 here, where int division would
    	// give 1.
    	scalex = (float)screenWidth / 480;
        scaley = (float)screenHeight / 800;
    }
    
	/**
	 * Scales a design x or width to pixels and truncates. 387 * 1.5 = 580.5 becomes 580, so scaled
	 * widths may be up to one pixel short.
	 */
	private int stretchWidth(int w) {
		return (int)(w * scalex);
	}
	
	/**
	 * The vertical counterpart, using scaley. Width and height scale separately, so on displays
	 * whose aspect ratio differs from 480x800 the images stretch rather than keeping their shape.
	 */
	private int stretchHeight(int h) {
		return (int)(h * scaley);
	}
	
    /**
     * 主界面的布局及其控件
     */
    private void initMainView() {
        // Each element of the main page is given fresh RelativeLayout.LayoutParams carrying only a
        // scaled size and a top-left margin, which replaces any placement rules from the XML.
        mainView = (RelativeLayout)findViewById(R.id.main_view);

    	// 题目
    	ImageView title = (ImageView)mainView.findViewById(R.id.title);
    	
    	// A new LayoutParams object is made for each view, because a view keeps the object it is
    	// handed; reusing one object across views would make them share changes.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_TITLE_WIDTH), stretchHeight(DEFAULT_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_TITLE_LEFT), stretchHeight(DEFAULT_TITLE_TOP), 0, 0);
    	title.setLayoutParams(lp);

    	// 眼镜图片
    	ImageView glasses = (ImageView)mainView.findViewById(R.id.glasses);
    	
    	lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_GLASSES_WIDTH), stretchHeight(DEFAULT_GLASSES_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_GLASSES_LEFT), stretchHeight(DEFAULT_GLASSES_TOP), 0, 0);
    	glasses.setLayoutParams(lp);

    	// 开始按钮
        ImageView play = (ImageView)mainView.findViewById(R.id.play);
        // Each button gets both listeners. touchListener swaps the pressed image and, for these
        // four buttons, changes the page on release. clickListener has empty cases for these ids.
        play.setOnClickListener(clickListener);
        play.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
        		stretchWidth(DEFAULT_PLAY_WIDTH), stretchHeight(DEFAULT_PLAY_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_PLAY_LEFT), stretchHeight(DEFAULT_PLAY_TOP), 0, 0);
    	play.setLayoutParams(lp);

        // 选项按钮
        ImageView options = (ImageView)mainView.findViewById(R.id.options);
        options.setOnClickListener(clickListener);
        options.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
        		stretchWidth(DEFAULT_OPTIONS_WIDTH), stretchHeight(DEFAULT_OPTIONS_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_OPTIONS_LEFT), stretchHeight(DEFAULT_OPTIONS_TOP), 0, 0);
    	options.setLayoutParams(lp);

        // help按钮
        ImageView help = (ImageView)mainView.findViewById(R.id.help);
        help.setOnClickListener(clickListener);
        help.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
        		stretchWidth(DEFAULT_HELP_WIDTH), stretchHeight(DEFAULT_HELP_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_HELP_LEFT), stretchHeight(DEFAULT_HELP_TOP), 0, 0);
    	help.setLayoutParams(lp);

        // score按钮
        ImageView score = (ImageView)mainView.findViewById(R.id.score);
        score.setOnClickListener(clickListener);
        score.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
        		stretchWidth(DEFAULT_HIGHSCORE_WIDTH), stretchHeight(DEFAULT_HIGHSCORE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_HIGHSCORE_LEFT), stretchHeight(DEFAULT_HIGHSCORE_TOP), 0, 0);
    	score.setLayoutParams(lp);
    }

	/**
     * 级别选择界面的布局及其控件
     */
    private void initPlayView() {
        // Built the first time the play button is released. Its field is never reset to null, so
        // the page is laid out once per activity instance.
        playView = (RelativeLayout)findViewById(R.id.play_view);
        
        // 题目
        ImageView title = (ImageView)playView.findViewById(R.id.title);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_TITLE_WIDTH), stretchHeight(DEFAULT_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_TITLE_LEFT), stretchHeight(DEFAULT_TITLE_TOP), 0, 0);
    	title.setLayoutParams(lp);
    	
        // 级别
        ImageView level_of_diff = (ImageView)playView.findViewById(R.id.level_of_diff);
        
        // The level image uses the LEVEL_SEL constants. The title above uses the same TITLE
        // constants as every other page, so titles line up across pages.
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_LEVEL_SEL_WIDTH), stretchHeight(DEFAULT_LEVEL_SEL_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_LEVEL_SEL_LEFT), stretchHeight(DEFAULT_LEVEL_SEL_TOP), 0, 0);
    	level_of_diff.setLayoutParams(lp);

    	// EASY按钮
        ImageView easy = (ImageView)playView.findViewById(R.id.easy);
        easy.setOnClickListener(clickListener);
        easy.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_EASY_BUTTON_WIDTH), stretchHeight(DEFAULT_EASY_BUTTON_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_EASY_BUTTON_LEFT), stretchHeight(DEFAULT_EASY_BUTTON_TOP), 0, 0);
    	easy.setLayoutParams(lp);
        
    	// HARD按钮
        ImageView hard = (ImageView)playView.findViewById(R.id.hard);
        hard.setOnClickListener(clickListener);
        hard.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_HARD_BUTTON_WIDTH), stretchHeight(DEFAULT_HARD_BUTTON_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_HARD_BUTTON_LEFT), stretchHeight(DEFAULT_HARD_BUTTON_TOP), 0, 0);
    	hard.setLayoutParams(lp);
        
       	// QUIZ按钮
		ImageView quiz = (ImageView)playView.findViewById(R.id.quiz);
		quiz.setOnClickListener(clickListener);
		quiz.setOnTouchListener(touchListener);
		
		lp = new RelativeLayout.LayoutParams(
		    		stretchWidth(DEFAULT_QUIZ_BUTTON_WIDTH), stretchHeight(DEFAULT_QUIZ_BUTTON_HEIGHT));
		lp.setMargins(stretchWidth(DEFAULT_QUIZ_BUTTON_LEFT), stretchHeight(DEFAULT_QUIZ_BUTTON_TOP), 0, 0);
		quiz.setLayoutParams(lp);
		
		// GAMECENTER按钮
		ImageView gamecenter = (ImageView)playView.findViewById(R.id.gamecenter);
		// The game-center button is wired to both listeners, but only touchListener's ACTION_UP
		// acts on it, by submitting the stored score.
		gamecenter.setOnClickListener(clickListener);
		gamecenter.setOnTouchListener(touchListener);
		
		lp = new RelativeLayout.LayoutParams(
		    		stretchWidth(DEFAULT_GAMECENTER_BUTTON_WIDTH), stretchHeight(DEFAULT_GAMECENTER_BUTTON_HEIGHT));
		lp.setMargins(stretchWidth(DEFAULT_GAMECENTER_BUTTON_LEFT), stretchHeight(DEFAULT_GAMECENTER_BUTTON_TOP), 0, 0);
		gamecenter.setLayoutParams(lp);
    }

	/**
     * 选项界面的布局及其控件
     */
    private void initOptionsView() {
        // Rebuilt each time the page is entered after its back button is released, so the toggle
        // images and listeners always start from the current static flags.
        optionsView = (RelativeLayout)findViewById(R.id.options_view);

    	// 题目
        ImageView title = (ImageView)optionsView.findViewById(R.id.title);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_TITLE_WIDTH), stretchHeight(DEFAULT_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_TITLE_LEFT), stretchHeight(DEFAULT_TITLE_TOP), 0, 0);
    	title.setLayoutParams(lp);
    	
    	// 选项
        ImageView options_word = (ImageView)optionsView.findViewById(R.id.options_word);
        
        // The options heading is placed with the OPTIONS_TITLE constants, which are smaller than
        // the page title's.
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_OPTIONS_TITLE_WIDTH), stretchHeight(DEFAULT_OPTIONS_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_OPTIONS_TITLE_LEFT), stretchHeight(DEFAULT_OPTIONS_TITLE_TOP), 0, 0);
    	options_word.setLayoutParams(lp);

    	// 音乐开关按钮
        ImageView music1 = (ImageView)optionsView.findViewById(R.id.music1);
        ImageView music2 = (ImageView)optionsView.findViewById(R.id.music2);
        
        // One LayoutParams per toggle row, handed to whichever view of the on/off pair is shown.
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_MUSIC_WIDTH), stretchHeight(DEFAULT_MUSIC_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_MUSIC_LEFT), stretchHeight(DEFAULT_MUSIC_TOP), 0, 0);
        // Only the visible view of each pair gets the listeners and the scaled layout. View 1
        // stands for on and view 2 for off at the time the screen is built, and gets that image
        // back, since a toggle may have changed it. The hidden view keeps whatever layout the XML
        // gives it.
        if (isMusicOn == true) {
        	music1.setBackgroundResource(R.drawable.music_1);
        	music1.setVisibility(View.VISIBLE);
        	music2.setVisibility(View.INVISIBLE);
        	music1.setOnClickListener(clickListener);
        	music1.setOnTouchListener(touchListener);
        	music1.setLayoutParams(lp);        	  	
        } else {
        	music2.setBackgroundResource(R.drawable.music_2);
        	music2.setVisibility(View.VISIBLE);
        	music1.setVisibility(View.INVISIBLE);
        	music2.setOnClickListener(clickListener);
        	music2.setOnTouchListener(touchListener);
        	music2.setLayoutParams(lp);
        }
        
        // 声音开关按钮
        ImageView sounds1 = (ImageView)optionsView.findViewById(R.id.sounds1);
        ImageView sounds2 = (ImageView)optionsView.findViewById(R.id.sounds2);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_SOUNDS_WIDTH), stretchHeight(DEFAULT_SOUNDS_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_SOUNDS_LEFT), stretchHeight(DEFAULT_SOUNDS_TOP), 0, 0);
        if (isSoundsOn == true) {
        	sounds1.setBackgroundResource(R.drawable.sounds_1);
        	sounds1.setVisibility(View.VISIBLE);
        	sounds2.setVisibility(View.INVISIBLE);
        	sounds1.setOnClickListener(clickListener);
        	sounds1.setOnTouchListener(touchListener);
        	sounds1.setLayoutParams(lp);
        } else {
        	sounds2.setBackgroundResource(R.drawable.sounds_2);
        	sounds2.setVisibility(View.VISIBLE);
        	sounds1.setVisibility(View.INVISIBLE);
        	sounds2.setOnClickListener(clickListener);
        	sounds2.setOnTouchListener(touchListener);
        	sounds2.setLayoutParams(lp);
        }
        
        // Vibration
        ImageView vibration1 = (ImageView)optionsView.findViewById(R.id.vibration1);
        ImageView vibration2 = (ImageView)optionsView.findViewById(R.id.vibration2);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_VIBRATION_WIDTH), stretchHeight(DEFAULT_VIBRATION_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_VIBRATION_LEFT), stretchHeight(DEFAULT_VIBRATION_TOP), 0, 0);
        if (isVibrationOn == true) {
        	vibration1.setBackgroundResource(R.drawable.vibration_1);
        	vibration1.setVisibility(View.VISIBLE);
        	vibration2.setVisibility(View.INVISIBLE);
        	vibration1.setOnClickListener(clickListener);
        	vibration1.setOnTouchListener(touchListener);
        	vibration1.setLayoutParams(lp);
        } else {
        	vibration2.setBackgroundResource(R.drawable.vibration_2);
        	vibration2.setVisibility(View.VISIBLE);
        	vibration1.setVisibility(View.INVISIBLE);
        	vibration2.setOnClickListener(clickListener);
        	vibration2.setOnTouchListener(touchListener);
        	vibration2.setLayoutParams(lp);
        }

    	// 返回按钮
        ImageView back = (ImageView)optionsView.findViewById(R.id.back_option);
        // The back button here and the ones on the help and score pages share the BACK position
        // constants, but each has its own id, so clickListener and touchListener can tell the
        // pages apart.
        back.setOnClickListener(clickListener);
        back.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_BACK_WIDTH), stretchHeight(DEFAULT_BACK_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_BACK_LEFT), stretchHeight(DEFAULT_BACK_TOP), 0, 0);
    	back.setLayoutParams(lp);
    }

	/**
     * 帮助界面的布局及其控件
     */
    private void initHelpView() {
        // Rebuilt on the next visit after back_help is released, when touchListener sets helpView
        // to null.
        helpView = (RelativeLayout)findViewById(R.id.help_view);
        // 题目
        ImageView title = (ImageView)helpView.findViewById(R.id.title);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_TITLE_WIDTH), stretchHeight(DEFAULT_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_TITLE_LEFT), stretchHeight(DEFAULT_TITLE_TOP), 0, 0);
    	title.setLayoutParams(lp);

    	// 操作说明
        ImageView instructions = (ImageView)helpView.findViewById(R.id.instructions);

        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_HELP_TITLE_WIDTH), stretchHeight(DEFAULT_HELP_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_HELP_TITLE_LEFT), stretchHeight(DEFAULT_HELP_TITLE_TOP), 0, 0);
    	instructions.setLayoutParams(lp);

        // 说明文字
        ScrollView about_text = (ScrollView)helpView.findViewById(R.id.scroll);
        
        // The help text lives in a ScrollView sized by the ABOUT constants, 317x250 in design
        // units, so longer text scrolls inside that box instead of pushing the back button down.
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_ABOUT_WIDTH), stretchHeight(DEFAULT_ABOUT_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_ABOUT_LEFT), stretchHeight(DEFAULT_ABOUT_TOP), 0, 0); 
    	about_text.setLayoutParams(lp);

        // 返回按钮
        ImageView back = (ImageView)helpView.findViewById(R.id.back_help);
        back.setOnClickListener(clickListener);
        back.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_BACK_WIDTH), stretchHeight(DEFAULT_BACK_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_BACK_LEFT), stretchHeight(DEFAULT_BACK_TOP), 0, 0);
    	back.setLayoutParams(lp);
    }

	/**
     * 显示当前成绩和记录的布局及其控件
     */
    private void initScoreView() {
        // Called on every visit to the score page, so records saved since the last visit are
        // shown.
        scoreView = (RelativeLayout)findViewById(R.id.score_view);
    	// 题目
        ImageView title = (ImageView)scoreView.findViewById(R.id.title);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_TITLE_WIDTH), stretchHeight(DEFAULT_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_TITLE_LEFT), stretchHeight(DEFAULT_TITLE_TOP), 0, 0);
    	title.setLayoutParams(lp);

    	// 成绩标题
        ImageView instructions = (ImageView)scoreView.findViewById(R.id.instructions);

        // The score heading shares its 260x43 size with the help heading, but uses its own
        // SCORE_TITLE constants.
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_SCORE_TITLE_WIDTH), stretchHeight(DEFAULT_SCORE_TITLE_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_SCORE_TITLE_LEFT),
    			stretchHeight(DEFAULT_SCORE_TITLE_TOP), 0, 0);
    	instructions.setLayoutParams(lp);
    	
        // EASY标签
        ImageView easy = (ImageView)scoreView.findViewById(R.id.easy);
        
        // The three labels use fixed design positions. The digit rows below them use the
        // *_SCORE_TOP values, so labels and numbers stay on the same line.
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_EASY_WIDTH), stretchHeight(DEFAULT_EASY_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_EASY_LEFT), stretchHeight(DEFAULT_EASY_TOP), 0, 0);
    	easy.setLayoutParams(lp);
        
    	// HARD标签
        ImageView hard = (ImageView)scoreView.findViewById(R.id.hard);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_HARD_WIDTH), stretchHeight(DEFAULT_HARD_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_HARD_LEFT), stretchHeight(DEFAULT_HARD_TOP), 0, 0);
    	hard.setLayoutParams(lp);
        
       	// QUIZ标签
		ImageView quiz = (ImageView)scoreView.findViewById(R.id.quiz);
		
		lp = new RelativeLayout.LayoutParams(
		    			stretchWidth(DEFAULT_QUIZ_WIDTH), stretchHeight(DEFAULT_QUIZ_HEIGHT));
		lp.setMargins(stretchWidth(DEFAULT_QUIZ_LEFT), stretchHeight(DEFAULT_QUIZ_TOP), 0, 0);
		quiz.setLayoutParams(lp);
		
        // 返回按钮
        ImageView back = (ImageView)scoreView.findViewById(R.id.back_score);
        back.setOnClickListener(clickListener);
        back.setOnTouchListener(touchListener);
        
        lp = new RelativeLayout.LayoutParams(
    			stretchWidth(DEFAULT_BACK_WIDTH), stretchHeight(DEFAULT_BACK_HEIGHT));
    	lp.setMargins(stretchWidth(DEFAULT_BACK_LEFT), stretchHeight(DEFAULT_BACK_TOP), 0, 0);
    	back.setLayoutParams(lp);
    	
    	// 读取存档数据，100 / 720 表示没有记录
        SharedPreferences record = getSharedPreferences(SCORE_RECORD_NAME, MODE_PRIVATE);
        int easyScore = record.getInt(EASY_ITEM, 100);
        int hardScore = record.getInt(HARD_ITEM, 100);
		int quizScore = record.getInt(QUIZ_ITEM, 720);

		// Digits are drawn right to left from a fixed units column. Example: easyScore 37 takes
		// the % branch, so 7 goes to easy_score_0 at x 360; then 37 / 10 = 3 goes to easy_score_1
		// at x 327, and the row reads 37. A score of 5 takes the first branch and draws one digit.
		if (easyScore != 100) {
        	int easyScore_low;
        	// For 0 through 9 the value is already a single digit. The split into two branches
        	// gives the same result as % 10 for those values.
        	if (easyScore < 10) {
        		easyScore_low = easyScore;
        	} else {
        		easyScore_low = easyScore % 10;
        	}

	    	// 分数 0
	        ImageView easy_score_0 = (ImageView)scoreView.findViewById(R.id.easy_score_0);
	        // scoreNum is indexed by digit value, so index 7 is the bitmap loaded from the
	        // drawable named time7 in initScoreBmp.
	        easy_score_0.setImageBitmap(scoreNum[easyScore_low]);
	        
	        lp = new RelativeLayout.LayoutParams(
	    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
	    	lp.setMargins(stretchWidth(DEFAULT_EASY_SCORE_LEFT), stretchHeight(DEFAULT_EASY_SCORE_TOP), 0, 0);
	        easy_score_0.setLayoutParams(lp);
	        
	        // 分数 1
	        if (easyScore >= 10) {
	        	// The tens digit is taken by integer division alone, with no % 10, so this slot
	        	// expects a value below 100.
	        	int easyScore_high = easyScore / 10;
		        ImageView easy_score_1 = (ImageView)scoreView.findViewById(R.id.easy_score_1);
		        easy_score_1.setImageBitmap(scoreNum[easyScore_high]);
		        
		        lp = new RelativeLayout.LayoutParams(
		    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
		    	// x 327 is a literal rather than a constant, and sits 33 units left of the units
		    	// column at 360.
		    	lp.setMargins(stretchWidth(327),
		    			stretchHeight(DEFAULT_EASY_SCORE_TOP), 0, 0);
		        easy_score_1.setLayoutParams(lp);
	        }
		}
		
		// Same two-digit scheme as the easy row, on the HARD_SCORE_TOP line. Example: hardScore 12
		// draws 2 at x 360 and 1 at x 327.
		if (hardScore != 100) {
        	int hardScore_low;
        	if (hardScore < 10) {
        		hardScore_low = hardScore;
        	} else {
        		hardScore_low = hardScore % 10;
        	}

	    	// 分数 0
	        ImageView hard_score_0 = (ImageView)scoreView.findViewById(R.id.hard_score_0);
	        hard_score_0.setImageBitmap(scoreNum[hardScore_low]);
	        
	        lp = new RelativeLayout.LayoutParams(
	    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
	    	lp.setMargins(stretchWidth(DEFAULT_HARD_SCORE_LEFT), stretchHeight(DEFAULT_HARD_SCORE_TOP), 0, 0);
	        hard_score_0.setLayoutParams(lp);
	        
	        // 分数 1
	        if (hardScore >= 10) {
	        	int hardScore_high = hardScore / 10;
		        ImageView hard_score_1 = (ImageView)scoreView.findViewById(R.id.hard_score_1);
		        hard_score_1.setImageBitmap(scoreNum[hardScore_high]);
		        
		        lp = new RelativeLayout.LayoutParams(
		    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
		    	lp.setMargins(stretchWidth(327),
		    			stretchHeight(DEFAULT_HARD_SCORE_TOP), 0, 0);
		        hard_score_1.setLayoutParams(lp);
	        }
		}
	        
		// The quiz record allows three digits. The "no record" value is 720, so the test against
		// it must match the default used in getInt above.
		if (quizScore != 720) {
        	int quizScore_low;
        	if (quizScore < 10) {
        		quizScore_low = quizScore;
        	} else {
        		quizScore_low = quizScore % 10;
        	}
	        
	    	// 分数 0
	        ImageView quiz_score_0 = (ImageView)scoreView.findViewById(R.id.quiz_score_0);
	        quiz_score_0.setImageBitmap(scoreNum[quizScore_low]);
	        
	        lp = new RelativeLayout.LayoutParams(
	    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
	    	lp.setMargins(stretchWidth(DEFAULT_QUIZ_SCORE_LEFT), stretchHeight(DEFAULT_QUIZ_SCORE_TOP), 0, 0);
	        quiz_score_0.setLayoutParams(lp);
	        
	        // 分数 1
	        if (quizScore >= 10) {
	        	// The middle digit needs both steps. For 245, 245 / 10 = 24, then 24 % 10 = 4,
	        	// which goes at x 327.
	        	int quizScore_middle = quizScore / 10;
	        	quizScore_middle = quizScore_middle % 10;
		        ImageView quiz_score_1 = (ImageView)scoreView.findViewById(R.id.quiz_score_1);
		        quiz_score_1.setImageBitmap(scoreNum[quizScore_middle]);
		        
		        lp = new RelativeLayout.LayoutParams(
		    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
		    	lp.setMargins(stretchWidth(327),
		    			stretchHeight(DEFAULT_QUIZ_SCORE_TOP), 0, 0);
		        quiz_score_1.setLayoutParams(lp);
	        }
	        
	        // 分数 2
	        if (quizScore >= 100) {
	        	// The hundreds digit is quizScore / 100, so 245 gives 2 at x 294 and the row reads
	        	// 245. A score from 10 to 99 skips this branch and shows two digits.
	        	int quizScore_high = quizScore / 100;
		        ImageView quiz_score_2 = (ImageView)scoreView.findViewById(R.id.quiz_score_2);
		        quiz_score_2.setImageBitmap(scoreNum[quizScore_high]);
		        
		        lp = new RelativeLayout.LayoutParams(
		    			stretchWidth(DEFAULT_SCORE_NUM_WIDTH), stretchHeight(DEFAULT_SCORE_NUM_HEIGHT));
		    	// x 294 is 66 units left of the units column, two digit pitches of 33.
		    	lp.setMargins(stretchWidth(294),
		    			stretchHeight(DEFAULT_QUIZ_SCORE_TOP), 0, 0);
		        quiz_score_2.setLayoutParams(lp);
	        }
	    }
    }

    /**
     * 控件OnClick监听类
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		// Runs after touchListener for the same tap, because touchListener returns false and the
		// view's own handling then fires the click.
		public void onClick(View v) {
			switch (v.getId()) {
				// For the four main-page buttons, the page change is done in touchListener's
				// ACTION_UP branch, so these cases do nothing here.
				case R.id.play:
					break;
				case R.id.options:
					break;
				case R.id.help:
					break;
				case R.id.score:
					break;
				case R.id.easy:
					// Starts PlayActivity by explicit package and class name, with the mode
					// constant in the "mode" extra. The same pattern repeats for hard and quiz,
					// and only the extra differs.
					Intent easyIntent = new Intent(android.content.Intent.ACTION_VIEW);
					easyIntent.putExtra("mode", EASY_MODE);
					easyIntent.setClassName("com.midelin.activity", "com.midelin.activity.PlayActivity");
					startActivity(easyIntent);
					break;
				case R.id.hard:
					Intent hardIntent = new Intent(android.content.Intent.ACTION_VIEW);
					hardIntent.putExtra("mode", HARD_MODE);
					hardIntent.setClassName("com.midelin.activity", "com.midelin.activity.PlayActivity");
					startActivity(hardIntent);
					break;
				case R.id.quiz:
					Intent quizIntent = new Intent(android.content.Intent.ACTION_VIEW);
					quizIntent.putExtra("mode", QUIZ_MODE);
					quizIntent.setClassName("com.midelin.activity", "com.midelin.activity.PlayActivity");
					startActivity(quizIntent);
					break;
				// All three back buttons return to child 0 and set currType to MAIN.
				// touchListener, which ran first, has already restored the button image and nulled
				// the page field.
				case R.id.back_option:
				case R.id.back_help:
				case R.id.back_score:
		    		ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
		    		layout.setInAnimation(getApplicationContext(), R.anim.right_in);
		    		layout.setOutAnimation(getApplicationContext(), R.anim.left_out);
					layout.setDisplayedChild(0);
					currType = VIEW_TYPE.MAIN;
					break;
			}					
		}
	};
	
    /**
     * 控件OnTouch监听类
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Handles press feedback and most navigation. Because it returns false, the view's normal
		// handling and clickListener still run for the same gesture.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// Any press on a view using this listener, including the option toggles, plays
				// sound id 3, the id listed beside "button.ogg" in the arrays of initSoundEffects,
				// but only while the sounds switch is on.
				case MotionEvent.ACTION_DOWN:
				{
			    	// 按钮音效
			    	if (isSoundsOn == true)
			    		AudioController.playSound(3, false);
			    	
				    // Each button swaps to its x_-prefixed pressed image. The music, sounds and
				    // vibration toggles fall to default, so they change image only on release.
				    switch (v.getId()) {
						case R.id.play:
							findViewById(R.id.play).setBackgroundResource(R.drawable.x_play);
							break;
						case R.id.options:
							findViewById(R.id.options).setBackgroundResource(R.drawable.x_options);
							break;
						case R.id.help:
							findViewById(R.id.help).setBackgroundResource(R.drawable.x_help);
							break;
						case R.id.score:
							findViewById(R.id.score).setBackgroundResource(R.drawable.x_highscore);
							break;
						case R.id.easy:
							findViewById(R.id.easy).setBackgroundResource(R.drawable.x_easy);
							break;
						case R.id.hard:
							findViewById(R.id.hard).setBackgroundResource(R.drawable.x_hard);
							break;
						case R.id.quiz:
							findViewById(R.id.quiz).setBackgroundResource(R.drawable.x_quiz);
							break;
						case R.id.gamecenter:
							findViewById(R.id.gamecenter).setBackgroundResource(R.drawable.x_gamecenter);
							break;
						case R.id.back_option:
							findViewById(R.id.back_option).setBackgroundResource(R.drawable.x_back);
							break;
						case R.id.back_help:
							findViewById(R.id.back_help).setBackgroundResource(R.drawable.x_back);
							break;
						case R.id.back_score:
							findViewById(R.id.back_score).setBackgroundResource(R.drawable.x_back);
							break;
						default:
							break;
					}
					break;
				}
				// On release each button gets its normal image back and any action runs. The four
				// main-page buttons build their page if it is missing, then animate to its child
				// index.
				case MotionEvent.ACTION_UP:
			    	switch (v.getId()) {
						case R.id.play:
						{
							// Lazy build: the page is laid out the first time it is entered and
							// reused after that, since nothing sets playView back to null.
							if (playView == null)
						        initPlayView(); 
							findViewById(R.id.play).setBackgroundResource(R.drawable.play);
							ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
							layout.setInAnimation(getApplicationContext(), R.anim.left_in);
							layout.setOutAnimation(getApplicationContext(), R.anim.right_out);
							layout.setDisplayedChild(1);
							currType = VIEW_TYPE.PLAY;		            
							break;
						}
						case R.id.options:
						{
							// optionsView is null on the first visit and after back_option is
							// released, so the toggles show the current flags each time the page
							// is entered.
							if (optionsView == null) {
						        initOptionsView();
							}
							// The normal image is restored before the animation starts, so the
							// main page does not keep showing the pressed image when the user
							// returns.
							findViewById(R.id.options).setBackgroundResource(R.drawable.options);
							ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
							layout.setInAnimation(getApplicationContext(), R.anim.left_in);
							layout.setOutAnimation(getApplicationContext(), R.anim.right_out);
							// Each page change here pairs left_in with right_out, the mirror of
							// the left_out/right_in used for going back.
							layout.setDisplayedChild(2);
							currType = VIEW_TYPE.OPTIONS;
							break;
						}
						case R.id.help:
						{
							if (helpView == null) {
						        initHelpView();
							}
							findViewById(R.id.help).setBackgroundResource(R.drawable.help);
							ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
							layout.setInAnimation(getApplicationContext(), R.anim.left_in);
							layout.setOutAnimation(getApplicationContext(), R.anim.right_out);
							layout.setDisplayedChild(3);
							currType = VIEW_TYPE.HELP;
							break;
						}
						case R.id.score:
						{
							// 更新分数显示界面
							scoreView = null;
							// The score page is rebuilt on every visit so that records written
							// since the last visit appear.
							initScoreView();
							findViewById(R.id.score).setBackgroundResource(R.drawable.highscore);
							ViewAnimator layout = (ViewAnimator) findViewById(R.id.view_anim);
							layout.setInAnimation(getApplicationContext(), R.anim.left_in);
							layout.setOutAnimation(getApplicationContext(), R.anim.right_out);
							layout.setDisplayedChild(4);
							currType = VIEW_TYPE.SCORE;
							break;
						}
						// The mode buttons only restore their image here. The launch of
						// PlayActivity happens in clickListener.
						case R.id.easy:
							findViewById(R.id.easy).setBackgroundResource(R.drawable.easy);
							break;
						case R.id.hard:
							findViewById(R.id.hard).setBackgroundResource(R.drawable.hard);
							break;
						case R.id.quiz:
							findViewById(R.id.quiz).setBackgroundResource(R.drawable.quiz);
							break;
						// Restores the image, then reads the stored score and hands it to
						// DoodleHelper to submit and open the leaderboards.
						case R.id.gamecenter:
							findViewById(R.id.gamecenter).setBackgroundResource(R.drawable.gamecenter);
							SharedPreferences record = getSharedPreferences(SCORE_RECORD_NAME, MODE_PRIVATE);
							// With no stored value this submits 0.
							int score = record.getInt(SCORE_ITEM, 0);
							
							DoodleHelper.submitScoreAndOpenLeaderBoards(score);
							break;
							
						// Both views of the pair share one case. v is whichever view was visible
						// and wired, and its image is flipped in place; the other view stays
						// hidden.
						case R.id.music1:
						case R.id.music2:
							// Turning off pauses playback before the flag changes, so
							// onWindowFocusChanged and onDestroy will leave the player alone
							// afterwards.
							if (isMusicOn == true) {
								AudioController.pauseMusic();
								isMusicOn = false;
								// The new value is saved at once, so initConfig reads it on the
								// next onCreate.
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(OPT_MUSIC, false);
							    // commit writes to storage before returning and runs on the UI
							    // thread. Its success result is not checked.
							    editor.commit();
							    v.setBackgroundResource(R.drawable.music_2);
							} else {
								// Music is resumed; when it was saved off, onCreate began no track,
								// so it is begun here.
								if (!AudioController.resumeMusic())
									AudioController.playMusic("sound/background.ogg", true);
								isMusicOn = true;
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(OPT_MUSIC, true);
							    editor.commit();
								v.setBackgroundResource(R.drawable.music_1);
							}
							
							break;
						// The sounds switch changes only the flag, the stored value and the image.
						// Its effect is that touchListener and anything else reading isSoundsOn
						// skip the button sound.
						case R.id.sounds1:
						case R.id.sounds2:
							// The press of this toggle played the button sound on ACTION_DOWN
							// before the flag flipped, so turning sounds off still clicks once.
							if (isSoundsOn == true) {
								isSoundsOn = false;
								SharedPreferences settings =
									getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(OPT_SOUNDS, false);
							    editor.commit();
							    v.setBackgroundResource(R.drawable.sounds_2);
							} else {
								isSoundsOn = true;
								SharedPreferences settings =
									getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(OPT_SOUNDS, true);
							    editor.commit();
								v.setBackgroundResource(R.drawable.sounds_1);
							}
							break;
							
						// Stored the same way as the other switches, under OPT_VIBRATION.
						case R.id.vibration1:
						case R.id.vibration2:
							if (isVibrationOn == true) {
								isVibrationOn = false;
								SharedPreferences settings =
									getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(OPT_VIBRATION, false);
							    editor.commit();
							    v.setBackgroundResource(R.drawable.vibration_2);
							} else {
								isVibrationOn = true;
								SharedPreferences settings =
									getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(OPT_VIBRATION, true);
							    editor.commit();
								v.setBackgroundResource(R.drawable.vibration_1);
							}
							break;
						// Setting optionsView to null makes the next press of the options button
						// rebuild the page. clickListener, which runs after this, does the actual
						// return to the main page.
						case R.id.back_option:
							findViewById(R.id.back_option).setBackgroundResource(R.drawable.back);
							optionsView = null;
							break;
						case R.id.back_help:
							findViewById(R.id.back_help).setBackgroundResource(R.drawable.back);
							helpView = null;
							break;
						case R.id.back_score:
							findViewById(R.id.back_score).setBackgroundResource(R.drawable.back);
							scoreView = null;
							break;
						default:
							break;
					}
					break;
			}
			// Returning false never consumes the event, which keeps the click pipeline working for
			// clickListener.
			return(false);
		}
	};

    /******************************************* 音乐、声音 ********************************************/

    /**
     * 初始化音效
     */
    private void initSoundEffects() {
    	// 开启音量控制
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// 初始化音频管理器
		AudioController audioController = new AudioController(this);

		// 加载所有音频文件
		audioController.loadSounds(new int[] {1, 2, 3, 4, 5, 6},
						   new String[] {"background.ogg",
										 "bingo.ogg",
										 "button.ogg",
										 "success.ogg",
										 "time.ogg",
										 "wrong.ogg"});
    }

    /******************************************* 图片资源 ********************************************/

    /**
     * 初始化成绩中的数字图片
     */
    private void initScoreBmp() {
        // Loads ten digit bitmaps once, in onCreate, for the score page to reuse on every rebuild.
        Resources r = getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled false decodes each image at its file's pixel size without density scaling. The
        // on-screen size comes from the LayoutParams in initScoreView instead.
        opts.inScaled = false;
        
        // Index i holds the image for digit i, so a digit value can index the array directly.
        scoreNum = new Bitmap[10];
        for (int i = 0; i <= 9; i++) {
        	String resultStr = "time" + i;
            // Looks up the drawable by the name "time" plus the digit, in the package
            // "com.midelin.activity". getIdentifier returns 0 when no resource has that name.
            int resID = getResources().getIdentifier(resultStr, "drawable", "com.midelin.activity");
            scoreNum[i] = BitmapFactory.decodeResource(r, resID, opts);
        }
    }

    /**
     * 读取声音开关等设置的初始状态
     */
	private void initConfig() {
		// Runs in onCreate before the main page is built and before music starts. The three flags
		// are static, so they carry over to other classes.
		SharedPreferences settings =
			getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    // With nothing stored yet, all three switches default to on, so a first run starts with
	    // music playing.
	    isMusicOn = settings.getBoolean(OPT_MUSIC, true);
	    isSoundsOn = settings.getBoolean(OPT_SOUNDS, true);
		isVibrationOn = settings.getBoolean(OPT_VIBRATION, true);
	}
}
