/*
 * Runs one round of a number-sum tile game. A grid of tiles worth 1 to 9 is built, and a target
 * sum is drawn from up to four randomly chosen visible tiles. Coordinates passed to addSelectedNum
 * build a running total: hitting the target hides the chosen tiles, and passing it resets the
 * attempt with a new target. A Handler runs timeTask every 300 ms on the UI thread to count down
 * seconds, redraw the two-digit time label, and end the game when no tiles remain or time runs
 * out. Ending the game updates scores in SharedPreferences and starts FinishActivity.
 */
package com.midelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midelin.audio.AudioController;

import java.util.ArrayList;

public class PlayActivity extends Activity {
	/**
	 * Seconds allowed for a whole EASY or HARD game.
	 */
	private static final int TIME_CHALLENGE_LIMIT = 60;
	/**
	 * Seconds allowed per solved target in QUIZ_MODE, because successSelected resets the clock
	 * after each success.
	 */
	private static final int QUIZ_PER_TIME_LIMIT = 20;
	
	/**
	 * Positions and sizes in default-screen pixels. They are scaled by stretchWidth and
	 * stretchHeight before use.
	 */
	public static final int DEFAULT_TIME_NUM_LEFT = 375;
	public static final int DEFAULT_TIME_NUM_TOP = 575;
	public static final int DEFAULT_TIME_NUM_WIDTH = 28;
	public static final int DEFAULT_TIME_NUM_HEIGHT  = 48;
	
	public static final int DEFAULT_MODE_LEFT = 220;
	public static final int DEFAULT_MODE_TOP = 570;
	public static final int DEFAULT_START_WIDTH = 61;
	public static final int DEFAULT_START_HEIGHT = 66;
	
	public static final int DEFAULT_PAUSE_WIDTH = 45;
	public static final int DEFAULT_PAUSE_HEIGHT = 54;
	
	public static final int UNIT_SCORE = 5;
	
	/**
	 * Passed to finish(int) and forwarded to FinishActivity as the "type" extra.
	 */
	public static final int DIALOG_SUCCESS = 1000;
	public static final int DIALOG_FAIL = 1001;
	
	/**
	 * Source rectangle covering the top-left 28x48 of each digit bitmap. It is drawn scaled into
	 * timeDestHigh or timeDestLow.
	 */
	private static final Rect timeSrc = new Rect(0, 0, DEFAULT_TIME_NUM_WIDTH,
			DEFAULT_TIME_NUM_HEIGHT);
	
	private RelativeLayout gameBoard;
	
	private int xTileCount;
	private int yTileCount;
	private Bitmap[] tileArray;
	/**
	 * Cleared tiles are marked false here and never come back within a game.
	 */
	private boolean[][] tileGridVisible;
	/**
	 * Holds tile indices 0 to 8. The tile value is the index plus one, so index 4 is worth 5.
	 */
	private int[][] tileGrid;
	/**
	 * Count of tiles still visible. When it reaches zero, the next timer tick ends the game with
	 * success.
	 */
	private int tileLeftNum;
	/**
	 * Tiles picked in the current attempt. It is emptied on every success or failure.
	 */
	public ArrayList<Coordinates> m_selectedCoords = new ArrayList<Coordinates>();
	
	/**
	 * Target for the current attempt, and the running total of the tiles picked toward it.
	 */
	private int sum;
	private ImageView timeLabel;
	private MathTestView playView;
	private int currSum;
	private float scalex;
	private float scaley;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Destination rectangles for the tens and units digit, in the time label's own coordinates.
	 * They are filled by initView.
	 */
	private static final Rect timeDestHigh = new Rect();
	private static final Rect timeDestLow = new Rect();
	
	
	private boolean isClockOn;
	private long lastTime;
	
	
	private WindowManager windowManager;
	private Bitmap[] timeNum;
	
	/**
	 * Scales a default-screen width to this screen. For example, with scalex 1.5, stretchWidth(28)
	 * gives 42.
	 */
	public int stretchWidth(int width){
		return (int) (width * scalex);
	}
	
	public int stretchHeight(int height){
		return (int) (height * scaley);
	}
	
	/**
	 * Grid indices of one picked tile. The code reads them as tileGrid[x][y].
	 */
	public class Coordinates {
		int x;
		int y;
		
		Coordinates(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters here. initConfig sets the mode that initTileGrid uses for the grid size,
		// setSum needs the grid, and initScreen sets the scale that initView and createTimeLabel
		// use. initView also creates gameBoard before the label is added to it.
		initConfig();
		initTileArray();
		
		initTileGrid();
		setSum();
		
		initScreen();
		initView();
		createTimeLabel();
		loadTimeNumBitmap();
		
		timerHandler.post(timeTask);//proccess execute at the end of the current message cycle
	}
	/**
	 * One of EASY_MODE, HARD_MODE or QUIZ_MODE. It sets the grid size, the time limit, the
	 * exact-count rule and the scoring.
	 */
	private int mode;
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		
		// An unknown or missing mode falls back to EASY_MODE. The board and clock are rebuilt only
		// when the mode actually changes.
		int newMode;
		switch (intent.getIntExtra("mode", 0)) {
		
			case ViewsMgrActivity.EASY_MODE:
				newMode = ViewsMgrActivity.EASY_MODE;
				break;
			case ViewsMgrActivity.HARD_MODE:
				newMode = ViewsMgrActivity.HARD_MODE;
				break;
			case ViewsMgrActivity.QUIZ_MODE:
				newMode = ViewsMgrActivity.QUIZ_MODE;
				break;
			default:
				newMode = ViewsMgrActivity.EASY_MODE;
		}
		
		if (newMode != mode) {
			mode = newMode;
			m_selectedCoords.clear();
			
			// Tile bitmaps from initTileArray are kept, because the new grid only holds indices
			// into them.
			initTileGrid();
			setSum();
			
			// The old board's view and digits are replaced below, so their bitmaps are freed.
			playView.recycleBmp();
			for (int i = 0; i < timeNum.length; i++)
				timeNum[i].recycle();
			initView();
			
			// Resets the clock. createTimeLabel below also restarts lastTime, so time spent before
			// the switch is not counted.
			during = 0;
			totTime = 0;
			
			if (mode == ViewsMgrActivity.QUIZ_MODE)
				second = QUIZ_PER_TIME_LIMIT;
			else second = TIME_CHALLENGE_LIMIT;
			
			createTimeLabel();
			loadTimeNumBitmap();
			timerHandler.post(timeTask);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending tick is removed first, so no later tick redraws the label with recycled
		// digit bitmaps.
		timerHandler.removeCallbacks(timeTask);
		
		for (int i = 0; i < timeNum.length; i++)
			if (!timeNum[i].isRecycled())
				timeNum[i].recycle();
		
		playView.recycleBmp();
		
		for (int i = 0; i < tileArray.length; i++)
			if (!tileArray[i].isRecycled())
				tileArray[i].recycle();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Records whether the game was running, so onResume restarts it only when the user had not
		// paused it with the pause button.
		if (playView.getMode() == MathTestView.PAUSE) {
			beLastRunning = false;
		} else {
			beLastRunning = true;
			playView.setMode(MathTestView.PAUSE);
		}
		
		if (ViewsMgrActivity.isMusicOn)
			AudioController.pauseMusic();
	}
	/**
	 * Starts true, so the first onResume puts the view into RUNNING.
	 */
	private boolean beLastRunning = true;
	@Override
	protected void onResume() {
		super.onResume();
		if (beLastRunning)
			playView.setMode(MathTestView.RUNNING);
		
		if (ViewsMgrActivity.isMusicOn) {
			AudioController.resumeMusic();
		}
	}
	
	/**
	 * Loads drawables num1 to num9 by name into indices 0 to 8, matching the indices stored in
	 * tileGrid. inScaled false keeps each bitmap at its stored pixel size instead of scaling it
	 * for screen density.
	 */
	private void initTileArray() {
		tileArray = new Bitmap[9];
		Resources res = getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		
		for (int i = 1; i <= 9; i++) {
			String name = "num" + i;
			int resID = getResources().getIdentifier(name, "drawable", "com.midelin.activity");
			
			tileArray[i - 1] = BitmapFactory.decodeResource(res, resID, opts);
		}
	}
	
	private void initTileGrid() {
		// EASY and QUIZ use 6x6 (36 tiles) and HARD uses 8x8 (64 tiles). Every cell gets a random
		// index and starts visible.
		if (mode == ViewsMgrActivity.EASY_MODE || mode == ViewsMgrActivity.QUIZ_MODE)
		{
			xTileCount = 6;
			yTileCount = 6;
		} else {
			xTileCount = 8;
			yTileCount = 8;
		}
		
		tileLeftNum = xTileCount * yTileCount;
		tileGrid = new int[yTileCount][xTileCount];
		tileGridVisible = new boolean[yTileCount][xTileCount];
		
		for (int y = 0; y < yTileCount; y++) {
			for (int x = 0; x < xTileCount; x++) {
				tileGrid[y][x] = (int) (9 * Math.random());//0-8
				tileGridVisible[y][x] = true;
			}
		}
	}
	
	public int getXTileCount() {
		return xTileCount;
	}
	
	public int getYTileCount() {
		return yTileCount;
	}
	
	public int getSum() {
		return sum;
	}
	
	/**
	 * Number of tiles still expected in QUIZ_MODE. For example, a target built from 3 tiles with 1
	 * already picked gives 2.
	 */
	public int getSelLeft() {
		return random - m_selectedCoords.size();
	}
	public int getMode() {
		return mode;
	}
	
	/*
	 * use local tileGrid to update sum
	 * */
	public void setSum() {
		// With no tiles left the old target stays. The timer tick ends the game instead.
		if (tileLeftNum == 0)
			return;
		
		ArrayList<Integer> usable = new ArrayList<Integer>();
		
		for (int y = 0; y < yTileCount; y++) {
			for (int x = 0; x < xTileCount; x++) {
				if (tileGridVisible[y][x]) {
					int num = tileGrid[y][x] + 1;	// map index to tile number
					usable.add(num);
				}
			}
		}
		
		sum = 0;
		currSum = 0;
		// A draw of 1 is redrawn once. That leaves 1 with probability 1/16 and each of 2, 3 and 4
		// with 5/16.
		int randomCount = (int) (Math.random() * 4 + 1);//1-4
		if (randomCount == 1)
			randomCount = (int) (Math.random() * 4 + 1);
		
		// Capping by a random value in 1..tileLeftNum keeps the count no larger than the visible
		// tiles. For example, with 3 tiles left, a count of 4 and a cap draw of 2, the count
		// becomes 2.
		randomCount = Math.min(randomCount, (int) (Math.random() * tileLeftNum + 1));//[1-tileleftnum]
		random = randomCount;
		Log.d("zz", "addNum: " + random);
		// Draws without replacement from the visible values, so the target can always be reached
		// by some set of visible tiles.
		while (randomCount != 0) {
			int index = (int) (usable.size() * Math.random());
			sum += usable.get(index);
			usable.remove(index);
			randomCount--;
		}
	}
	
	private void initConfig() {
		// A missing extra means EASY_MODE, and the switch maps any unknown value to EASY_MODE as
		// well.
		mode = this.getIntent().getIntExtra("mode", ViewsMgrActivity.EASY_MODE);
	
		switch (mode) {
			case ViewsMgrActivity.EASY_MODE:
				mode = ViewsMgrActivity.EASY_MODE;
				break;
			case ViewsMgrActivity.HARD_MODE:
				mode = ViewsMgrActivity.HARD_MODE;
				break;
			case ViewsMgrActivity.QUIZ_MODE:
				mode = ViewsMgrActivity.QUIZ_MODE;
				break;
			default:mode = ViewsMgrActivity.EASY_MODE;
			break;
		}
	}
	
	private void initScreen() {
		windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		int w = display.getWidth();
		int h = display.getHeight();
		
		// The shorter side is taken as the width, so a 1280x720 display is scaled as 720 wide by
		// 1280 tall in either orientation.
		if (w < h) {
			screenWidth = w;
			screenHeight = h;
		} else {
			screenWidth = h;
			screenHeight = w;
		}
		
		scalex = 1.0f * screenWidth / MathTestView.DEFAULT_SCREEN_WIDTH;	// current / default
		scaley = 1.0f * screenHeight / MathTestView.DEFAULT_SCREEN_HEIGHT;
	}
	
	/**
	 * Replaces the whole content view with a fresh MathTestView inside gameboard. The start and
	 * pause buttons share one position, and only one is shown at a time; start is hidden at first.
	 */
	private void initView() {
		playView = new MathTestView(this);
		
		setContentView(R.layout.play);
		gameBoard = (RelativeLayout) findViewById(R.id.gameboard);
		gameBoard.addView(playView);
		
		ImageView start = (ImageView) findViewById(R.id.start);
		start.setOnClickListener(playOnClickListener);
		start.setOnTouchListener(playOnTouchListener);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_START_WIDTH),
				stretchHeight(DEFAULT_START_HEIGHT));
		p.setMargins(stretchWidth(DEFAULT_MODE_LEFT),
				stretchHeight(DEFAULT_MODE_TOP), 0, 0);
		start.setLayoutParams(p);
		
		ImageView pause = (ImageView) findViewById(R.id.pause); 
		pause.setOnClickListener(playOnClickListener);
		pause.setOnTouchListener(playOnTouchListener);
		
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(stretchWidth(DEFAULT_PAUSE_WIDTH),
				stretchHeight(DEFAULT_PAUSE_HEIGHT));
		
		p1.setMargins(stretchWidth(DEFAULT_MODE_LEFT),
				stretchHeight(DEFAULT_MODE_TOP), 0, 0);
		pause.setLayoutParams(p1);
		
		findViewById(R.id.start).setVisibility(View.INVISIBLE);
		
		// At scale 1, the tens digit fills x 0..28 and the units digit fills x 28..56, both 48
		// high.
		timeDestHigh.left = 0;
		timeDestHigh.top = 0;
		timeDestHigh.right = stretchWidth(DEFAULT_TIME_NUM_WIDTH);
		timeDestHigh.bottom = stretchHeight(DEFAULT_TIME_NUM_HEIGHT);
		
		timeDestLow.left = stretchWidth(DEFAULT_TIME_NUM_WIDTH);
		timeDestLow.top = 0;
		timeDestLow.right = timeDestHigh.right + stretchWidth(DEFAULT_TIME_NUM_WIDTH);
		timeDestLow.bottom = timeDestHigh.bottom;
	}
	
	/**
	 * Loads drawables time0 to time9, so timeNum[d] shows digit d.
	 */
	private void loadTimeNumBitmap() {
		Resources res = getResources();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		opts.inScaled = false;
		
		timeNum = new Bitmap[10];
		
		for (int i = 0; i <= 9; i++) {
			String name = "time" + i;
			int resID = getResources().getIdentifier(name, "drawable", "com.midelin.activity");
			
			timeNum[i] = BitmapFactory.decodeResource(res, resID, opts);
		}
	}
	
	/*
	 * two handlers
	 * */
	View.OnClickListener playOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				default:
					break;
			}
		}
	};
	
	View.OnTouchListener playOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (ViewsMgrActivity.isSoundsOn)
						AudioController.playSound(3, false);
					
					switch (view.getId()) {
						case R.id.start:
						case R.id.pause:
							if (playView.getMode() == MathTestView.RUNNING) {
								playView.setMode(MathTestView.PAUSE);
								
								findViewById(R.id.start).setVisibility(View.VISIBLE);
								findViewById(R.id.pause).setVisibility(View.INVISIBLE);
							} else {
								playView.setMode(MathTestView.RUNNING);
								
								findViewById(R.id.start).setVisibility(View.INVISIBLE);
								findViewById(R.id.pause).setVisibility(View.VISIBLE);
							}
							playView.invalidate();	// draw
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			
			return false;
		}
	};
	
	private Runnable timeTask = new Runnable() {
		// Set to false once the game ends. A tick already posted after a fail then returns at
		// once, and nothing is posted again.
		boolean m_working = true;
		
		@Override
		public void run() {
			if (!m_working)
				return;
			
			// A success stops the ticks without posting another one.
			if (tileLeftNum == 0) {
				finish(DIALOG_SUCCESS);
				m_working = false;
			} else {
				long curr = System.currentTimeMillis();
				// While playView is paused, only the slice of time before the switch is
				// added, once. lastTime still moves forward on every tick, so resuming never adds
				// the paused span.
				if (playView.getMode() == MathTestView.PAUSE) {
					if (isClockOn) {
						isClockOn = false;
						during += curr - lastTime;
					}
				} else {
					if (!isClockOn)
						isClockOn = true;
					
					during += curr - lastTime;
				}
				lastTime = curr;
				// For example, in EASY with during at 61500 ms, second becomes 60 - 61 = -1 and
				// the game fails. From 60000 to 60999 ms the label shows 00.
				if (mode == ViewsMgrActivity.QUIZ_MODE)
					second = QUIZ_PER_TIME_LIMIT - (int) (during / 1000);
				else second = TIME_CHALLENGE_LIMIT - (int) (during / 1000);
				
				if (second < 0) {
					m_working = false;
					finish(DIALOG_FAIL);
				} else {	// 0~n
					timeLabel.invalidate();	// draw
				}
				timerHandler.postDelayed(this, 300);
			}
		}
	};
	/**
	 * Number of tiles the current target was built from. It is set by setSum.
	 */
	private int random=0;
	
	/*
	 * add second and totTime
	 * */
	private int second = 0;
	/**
	 * Whole seconds summed over solved QUIZ_MODE targets, and milliseconds counted on the current
	 * clock.
	 */
	private int totTime = 0;
	private long during = 0;
	
	/**
	 * Returns null for coordinates outside the grid. Otherwise it returns the bitmap for that
	 * cell's value.
	 */
	public Bitmap getTileBitmap(int xIndex, int yIndex) {
		if (isIndexLegal(xIndex, yIndex))
			return tileArray[tileGrid[xIndex][yIndex]];
		
		return null;
	}
	
	private boolean isIndexLegal(int xIndex, int yIndex) {
		if (xIndex < 0 || xIndex >= xTileCount)
			return false;
		
		if (yIndex < 0 || yIndex >= yTileCount)
			return false;
		
		return true;
	}
	
	public boolean isTileVisible(int xIndex, int yIndex) {
		if (isIndexLegal(xIndex, yIndex))
			return tileGridVisible[xIndex][yIndex];
		
		return false;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so timeTask runs there and can
	 * touch views.
	 */
	private Handler timerHandler = new Handler();
	
	private void createTimeLabel() {
		timeLabel = new ImageView(this) {
			
			@Override
			public void onDraw(Canvas canvas) {
				// Clamping keeps the digit indices in 0..9. A limit of at most 60 gives a tens
				// digit of at most 6. For example, 47 draws timeNum[4] then timeNum[7].
				if (second < 0)
					second = 0;
				
				int low = second % 10;
				int high = second / 10;
				
				canvas.drawBitmap(timeNum[high], timeSrc, timeDestHigh, null);
				canvas.drawBitmap(timeNum[low], timeSrc, timeDestLow, null);
			}
		};
		
		gameBoard.addView(timeLabel);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(stretchWidth(2 * DEFAULT_TIME_NUM_WIDTH),
				stretchHeight(DEFAULT_TIME_NUM_HEIGHT));
		p.setMargins(stretchWidth(DEFAULT_TIME_NUM_LEFT),
				stretchHeight(DEFAULT_TIME_NUM_TOP), 0, 0);
		timeLabel.setLayoutParams(p);
		
		// The first tick measures elapsed time from here.
		lastTime = System.currentTimeMillis();
		isClockOn = true;
	}
	
	/**
	 * Ignores coordinates that are outside the grid or on hidden tiles. A tile already in the
	 * selection is removed and its value subtracted. Any other tile goes to selecting.
	 */
	public void addSelectedNum(int xIndex, int yIndex) {
		Log.d("8_8", "sel x: " + xIndex + ", y: " + yIndex);
		if (!isIndexLegal(xIndex, yIndex) || !tileGridVisible[xIndex][yIndex])
			return;
		
		if (mode != ViewsMgrActivity.QUIZ_MODE) {
			for (int i = 0; i < m_selectedCoords.size(); i++) {
				if (m_selectedCoords.get(i).x == xIndex &&
						m_selectedCoords.get(i).y == yIndex) {
					currSum -= tileGrid[xIndex][yIndex] + 1;
					m_selectedCoords.remove(i);
					return;
				}
			}
			selecting(xIndex, yIndex, false);
		}else{
			// Only QUIZ_MODE passes true for isRandomMode. It also redraws playView.randomDest.
			playView.invalidate(playView.randomDest);
			for (int i = 0; i < m_selectedCoords.size(); i++) {
				if (m_selectedCoords.get(i).x == xIndex &&
						m_selectedCoords.get(i).y == yIndex) {
					currSum -= tileGrid[xIndex][yIndex] + 1;
					m_selectedCoords.remove(i);
					return;
				}
			}
			selecting(xIndex, yIndex, true);
		}
	}
	
	/**
	 * Returns true when the given cell is not yet in the selection.
	 */
	private boolean noRepeatSel(int xIndex, int yIndex) {
		boolean right = true;
		for (int i = 0; i < m_selectedCoords.size(); i++)
			if (m_selectedCoords.get(i).x == xIndex &&
					m_selectedCoords.get(i).y == yIndex) {
				right = false;
				break;
			}
		return right;
	}
	
	/**
	 * For example, with a target of 12, picking 5 then 9 gives 14 and fails, while 5 then 7
	 * succeeds. In QUIZ_MODE with a 3-tile target of 12, 5 then 7 still fails, because
	 * getSelLeft() is 2.
	 */
	private void selecting(int xIndex, int yIndex, boolean isRandomMode) {
		int addNum = tileGrid[xIndex][yIndex] + 1;
		currSum += addNum;
		
		// Going over the target fails the attempt and picks a new target. Hitting it exactly
		// succeeds. In QUIZ_MODE it also has to be the last of the random tiles, that is,
		// getSelLeft() is 1 before this tile is added.
		if (currSum > sum) {
			failSelected(isRandomMode);
		} else if (currSum == sum) {
			if (isRandomMode) {
				if (getSelLeft() == 1) {
					successSelected(xIndex, yIndex, isRandomMode);
				} else
					failSelected(isRandomMode);
			} else {
				successSelected(xIndex, yIndex, isRandomMode);
			}
		} else {
			// Below the target, the tile joins the selection and the attempt goes on.
			m_selectedCoords.add(new Coordinates(xIndex, yIndex));
		}
	}
	
	/**
	 * Plays sound 6, discards the attempt and draws a new target. No tiles are hidden.
	 */
	private void failSelected(boolean isRandomMode) {
		if (ViewsMgrActivity.isSoundsOn)
			AudioController.playSound(6, false);
		currSum = 0;
		setSum();
		playView.invalidate();
		m_selectedCoords.clear();
	}
	
	private void successSelected(int xIndex, int yIndex, boolean isRandomMode) {
		if (ViewsMgrActivity.isSoundsOn)
			AudioController.playSound(2, false);
		
		if (ViewsMgrActivity.isVibrationOn) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
		
		// The final tile is added first, so it is hidden along with the others.
		m_selectedCoords.add(new Coordinates(xIndex, yIndex));
		
		currSum = 0;
		Coordinates d;
		for (int i = 0; i < m_selectedCoords.size(); i++) {
			d = m_selectedCoords.get(i);
			// Tiles must be hidden and tileLeftNum lowered before setSum, so the new target only
			// uses tiles still on the board.
			tileGridVisible[d.x][d.y] = false;
		}
		
		/* reduce tile number */
		tileLeftNum -= (m_selectedCoords.size());
		
		setSum();
		playView.invalidate();
		m_selectedCoords.clear();
		
		// In QUIZ_MODE each round gets a fresh clock. The whole seconds used are added to
		// totTime.
		if (mode == ViewsMgrActivity.QUIZ_MODE) {
			/* sum up time */
			totTime += (int) (during / 1000);
			during = 0;
		}
	}
	
	/**
	 * Returns true when the selection is empty, or when the cell differs by one in exactly one
	 * index from a picked cell. For example, with (2,3) picked, (2,4) gives true and (3,4) gives
	 * false.
	 */
	private boolean isSelectedPosConnected(int xIndex, int yIndex) {
		Coordinates d;
		
		boolean ret = false;
		for (int i = 0; i < m_selectedCoords.size(); i++) {
			d = m_selectedCoords.get(i);
			
			if (xIndex == d.x) {	// same row
				if (yIndex == d.y - 1 || yIndex == d.y + 1)
					ret = true;
			} else if (yIndex == d.y) {	// same col
				if (xIndex == d.x - 1 || xIndex == d.x + 1)
					ret = true;
			}
			
			if (ret)
				break;
		}
		if (m_selectedCoords.isEmpty())
			ret = true;
		
		return ret;
	}
	
	/*
	 * user interaction
	 * */
	private void finish(int type) {
		switch (type) {
			case DIALOG_SUCCESS:
				if (ViewsMgrActivity.isSoundsOn)
					AudioController.playSound(4, false);
				
				SharedPreferences record = getSharedPreferences(ViewsMgrActivity.SCORE_RECORD_NAME, MODE_PRIVATE);
				int scoreStore = record.getInt(ViewsMgrActivity.SCORE_ITEM, 0);
				
				switch (mode) {	// add star number
					case ViewsMgrActivity.EASY_MODE:
						// Each success adds to a stored total: 10 for EASY and QUIZ, 1000 for
						// HARD.
						scoreStore += 10;
					
						// The best time is seconds used, that is 60 minus the seconds left. The
						// default of 100 is above any possible time, so the first win is always
						// stored. For example, 18 seconds left records 42 if that beats the stored
						// value.
						int originEasy = record.getInt(ViewsMgrActivity.EASY_ITEM, 100);
						if (TIME_CHALLENGE_LIMIT - second < originEasy)
							record.edit().putInt(ViewsMgrActivity.EASY_ITEM,
									TIME_CHALLENGE_LIMIT - second).commit();
						break;
					case ViewsMgrActivity.HARD_MODE:
						scoreStore += 1000;
					
						int originDiff = record.getInt(ViewsMgrActivity.HARD_ITEM, 100);
						if (TIME_CHALLENGE_LIMIT - second < originDiff)
							record.edit().putInt(ViewsMgrActivity.HARD_ITEM,
									TIME_CHALLENGE_LIMIT - second).commit();
						break;
					case ViewsMgrActivity.QUIZ_MODE:
						scoreStore += 10;
					
						/* add time to quiz structure */
						int ori = record.getInt(ViewsMgrActivity.QUIZ_ITEM, 720);
						
						if (totTime < ori)
							record.edit().putInt(ViewsMgrActivity.QUIZ_ITEM, totTime).commit();
						break;
					default:
						break;
				}
				
				/* total stars */
				record.edit().putInt(ViewsMgrActivity.SCORE_ITEM, scoreStore).commit();
				
				Intent intent = new Intent(this, FinishActivity.class);
				intent.putExtra("mode", mode);
				intent.putExtra("type", DIALOG_SUCCESS);
				startActivity(intent);
				
				finish();
				
				break;
			
			case DIALOG_FAIL:
				if (ViewsMgrActivity.isSoundsOn)
					AudioController.playSound(5, false);
				
				intent = new Intent(this, FinishActivity.class);
				intent.putExtra("mode", mode);
				intent.putExtra("type", DIALOG_FAIL);
				startActivity(intent);
				
				finish();
			default:
				break;
		}
	}
}
