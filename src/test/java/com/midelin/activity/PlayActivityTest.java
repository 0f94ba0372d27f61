/*
 * Plays PlayActivity rounds end to end: a round starts by tapping through the menu's level-select
 * screen, and the test then rewrites the activity's private tile grid and target by reflection so
 * tile taps give known sums. Taps go to the board view at pixel positions derived from the same
 * stretch helpers the game uses, and time moves by idling the main looper for set spans. Results
 * are read from private fields (selection, current sum, tiles left, seconds), from the activity
 * started when a round ends, and from the ScoreRecordFile preferences that hold the score and best
 * times.
 */
package com.midelin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The game's own classes are instrumented so that their clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.midelin.activity")
public class PlayActivityTest extends AppTestBase {
	/**
	 * Replaced by each start(), so after a second play() these refer to the newest round only.
	 */
	private ActivityController<PlayActivity> controller;
	private PlayActivity game;
	private MathTestView board;

	/** Starts a round the way the level-select screen does. */
	private void play(int buttonId) {
		// Each call builds a fresh menu activity; the intent it starts carries the mode that
		// start() hands to PlayActivity.
		ViewsMgrActivity menu = startApp().get();
		tap(menu.findViewById(R.id.play));
		tap(menu.findViewById(R.id.play_view).findViewById(buttonId));
		start(shadowOf(menu).getNextStartedActivity());
	}

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		game = controller.get();
		// playView is the board view that receives taps; the newIntent test reads it again after
		// the switch so later checks use the view the activity holds then.
		board = field(game, "playView");
	}

	/** Gives the tiles at (row, column) these shown numbers and sets the target. */
	private void arrange(int target, int[]... tiles) {
		// Cells hold the shown number minus one, so {0, 0, 3} stores 2 at row 0, column 0; cells
		// not listed keep their random values.
		int[][] grid = field(game, "tileGrid");
		for (int[] t : tiles)
			grid[t[0]][t[1]] = t[2] - 1;
		// sum is the target that the selected tiles must add up to.
		setField(game, "sum", target);
	}

	private void tapTile(int row, int column) {
		// The board is laid out on a 476-pixel reference width split into columns, 79 pixels for 6
		// columns and 59 for 8, then stretched to the screen. The point is the tile's centre,
		// offset 2 pixels from the left and by a stretched 48 plus 5 pixels from the top.
		int edge = 476 / game.getXTileCount();
		int width = game.stretchWidth(edge), height = game.stretchHeight(edge);
		tap(board, 2 + width * column + width / 2, game.stretchHeight(48) + 5 + height * row + height / 2);
	}

	private List<?> selected() {
		return game.m_selectedCoords;
	}

	/** The clock ticks every 300 ms; half seconds keep whole seconds clear of a tick. */
	private void advance(double seconds) {
		// idleFor runs every message due within the span; in the easy round the clock reads 50
		// after advance(10.5).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private int second() {
		// second is the countdown that the round's clock decreases.
		return field(game, "second");
	}

	private SharedPreferences records() {
		// SCORE_ITEM holds the score and EASY_ITEM and QUIZ_ITEM the best times.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ScoreRecordFile", 0);
	}

	@Test
	public void boardSizeFollowsModeAndUnknownModePlaysEasy() {
		// Easy and quiz give a 6-column board and hard 8; mode 5 matches no level and is expected
		// to fall back to easy's 10000 with 6 columns.
		play(R.id.easy);
		assertEquals(6, game.getXTileCount());
		play(R.id.quiz);
		assertEquals(6, game.getYTileCount());
		play(R.id.hard);
		assertEquals(8, game.getXTileCount());
		start(new Intent().putExtra("mode", 5));
		assertEquals(10000, game.getMode());
		assertEquals(6, game.getXTileCount());
	}

	@Test
	public void tilesThatMakeTheTargetAreCleared() {
		play(R.id.easy);
		// Target 7 is 3 + 4: the first tap selects one tile and the second completes the sum, so
		// both tiles vanish and the selection empties.
		arrange(7, new int[] {0, 0, 3}, new int[] {2, 1, 4});
		tapTile(0, 0);
		assertEquals(1, selected().size());
		tapTile(2, 1);
		assertFalse(game.isTileVisible(0, 0));
		assertFalse(game.isTileVisible(2, 1));
		assertTrue(selected().isEmpty());
		// 36 tiles on the 6x6 board less the two cleared leaves 34, and a clear vibrates for 100
		// ms.
		assertEquals(34, (int) field(game, "tileLeftNum"));
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// the board's right edge pixel lies past the last column and presses no tile
		Rect area = field(board, "m_gameBoard");
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.right, area.top + 1, 0));
		assertEquals(-1, (int) field(board, "m_yPress"));
	}

	@Test
	public void goingOverTheTargetDropsTheSelection() {
		play(R.id.easy);
		// 3 + 4 = 7 passes target 5, so the whole selection is dropped, currSum goes back to 0 and
		// neither tile is cleared.
		arrange(5, new int[] {0, 0, 3}, new int[] {0, 1, 4});
		tapTile(0, 0);
		tapTile(0, 1);
		assertTrue(selected().isEmpty());
		assertEquals(0, (int) field(game, "currSum"));
		assertTrue(game.isTileVisible(0, 0));
		assertTrue(game.isTileVisible(0, 1));
	}

	@Test
	public void tappingASelectedTileAgainOrTheSumPanelDeselects() {
		play(R.id.easy);
		// 6 + 6 cannot reach 20, so taps here only select; a second tap on the same tile unselects
		// it.
		arrange(20, new int[] {1, 1, 6}, new int[] {1, 2, 6});
		tapTile(1, 1);
		tapTile(1, 1);
		assertTrue(selected().isEmpty());
		assertEquals(0, (int) field(game, "currSum"));

		tapTile(1, 2);
		// sumBgDest is the sum panel's rectangle on the board; a tap at its centre drops a pending
		// selection.
		Rect panel = field(board, "sumBgDest");
		tap(board, panel.centerX(), panel.centerY());
		assertTrue(selected().isEmpty());
		assertEquals(0, (int) field(game, "currSum"));
	}

	@Test
	public void quizTargetsNeedExactlyTheShownCountAndGetTheirOwnTime() {
		play(R.id.quiz);
		arrange(7, new int[] {0, 0, 3}, new int[] {0, 1, 4}, new int[] {0, 2, 3}, new int[] {0, 3, 4});
		// In quiz mode random is the count of tiles the target needs, which getSelLeft is expected
		// to report; two tiles making 7 do not meet a target that needs 3, so they are dropped and
		// stay on the board.
		setField(game, "random", 3);
		assertEquals(3, game.getSelLeft());
		tapTile(0, 0);
		tapTile(0, 1);
		assertTrue(game.isTileVisible(0, 0));
		assertTrue(selected().isEmpty());

		// 5.5 s in, the quiz clock reads 15, so a quiz target began at 20 seconds.
		advance(5.5);
		assertEquals(15, second());
		// arrange with no tiles only resets the target; with random at 2, tiles 3 + 4 now clear,
		// and half a second later the clock is back at 20 for the next target.
		arrange(7);
		setField(game, "random", 2);
		tapTile(0, 2);
		tapTile(0, 3);
		assertFalse(game.isTileVisible(0, 2));
		advance(0.5);
		assertEquals(20, second());
	}

	@Test
	public void clockCountsDownStopsWhenPausedOrLeftAndGoesOnAfter() {
		play(R.id.easy);
		// The easy clock starts at 60 and reads 50 after 10.5 s.
		advance(10.5);
		assertEquals(50, second());

		View pause = game.findViewById(R.id.pause);
		View start = game.findViewById(R.id.start);
		// Pause puts the board in PAUSE and shows the start button; the value is sampled half a
		// second later and must hold through the next 10 s.
		tap(pause);
		assertEquals(MathTestView.PAUSE, board.getMode());
		assertEquals(View.VISIBLE, start.getVisibility());
		advance(0.5);
		int paused = second();
		advance(10);
		assertEquals(paused, second());
		tap(start);
		assertEquals(View.VISIBLE, pause.getVisibility());
		advance(5);
		// A delta of 1 allows for where the restart falls against a 300 ms tick.
		assertEquals(paused - 5, second(), 1);

		// Leaving through onPause stops the clock the same way, and onResume is expected to put
		// the board back in RUNNING.
		controller.pause();
		advance(0.5);
		paused = second();
		advance(10);
		assertEquals(paused, second());
		controller.resume();
		assertEquals(MathTestView.RUNNING, board.getMode());
		advance(5);
		assertEquals(paused - 5, second(), 1);
	}

	@Test
	public void runningOutOfTimeShowsTimesUpAndRestartPlaysTheSameMode() {
		play(R.id.hard);
		// 62 s outlasts hard's 60-second clock, so the round ends and starts FinishActivity with
		// type DIALOG_FAIL.
		advance(62);
		assertTrue(game.isFinishing());
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(PlayActivity.DIALOG_FAIL, result.getIntExtra("type", 0));

		FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, finish.findViewById(R.id.timesup).getVisibility());
		assertEquals(View.INVISIBLE, finish.findViewById(R.id.congratulations).getVisibility());
		// Restart is expected to relaunch PlayActivity in hard's mode 10001 and close the finish
		// screen.
		tap(finish.findViewById(R.id.restart));
		Intent again = shadowOf(finish).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(10001, again.getIntExtra("mode", 0));
		assertTrue(finish.isFinishing());
	}

	/** Every tile shows 1, so tapping them all in order meets each target and clears the board. */
	private Intent clearBoard() {
		int n = game.getXTileCount();
		for (int[] row : (int[][]) field(game, "tileGrid"))
			Arrays.fill(row, 0);
		for (int row = 0; row < n; row++)
			for (int column = 0; column < n; column++)
				tapTile(row, column);
		// The test waits one more second before expecting the game to be finishing.
		advance(1);
		assertTrue(game.isFinishing());
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void clearingTheBoardKeepsTheBestTimeAndCongratulates() {
		play(R.id.easy);
		// Cleared at 12.5 s, the easy best time is stored as 12 and the score as 10; a second
		// clear at 20.5 s lifts the score to 20 but keeps 12, the faster time.
		advance(12.5);
		Intent result = clearBoard();
		assertEquals(PlayActivity.DIALOG_SUCCESS, result.getIntExtra("type", 0));
		assertEquals(10, records().getInt("SCORE_ITEM", 0));
		assertEquals(12, records().getInt("EASY_ITEM", 100));

		FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, finish.findViewById(R.id.congratulations).getVisibility());
		tap(finish.findViewById(R.id.mainmenu));
		assertTrue(finish.isFinishing());

		play(R.id.easy);
		advance(20.5);
		clearBoard();
		assertEquals(20, records().getInt("SCORE_ITEM", 0));
		assertEquals(12, records().getInt("EASY_ITEM", 100));
	}

	@Test
	public void quizRecordIsTheTotalTimeOfItsTargets() {
		play(R.id.quiz);
		advance(3.5);
		for (int[] row : (int[][]) field(game, "tileGrid"))
			Arrays.fill(row, 0);
		// with every tile at 1, each target is the count of tiles it needs
		setField(game, "sum", game.getSelLeft());
		// The quiz board is 6x6, so these loops tap every tile.
		for (int row = 0; row < 6; row++)
			for (int column = 0; column < 6; column++)
				tapTile(row, column);
		advance(1);
		assertTrue(game.isFinishing());
		// QUIZ_ITEM defaults to 720 here; clearing the board 3.5 s in stores 3, the whole seconds
		// spent over all the targets.
		assertEquals(3, records().getInt("QUIZ_ITEM", 720));
	}

	@Test
	public void newIntentSwitchesTheRunningBoardToItsMode() throws Exception {
		play(R.id.easy);
		// the launch mode under which Android hands a new intent to the running board
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
				game.getPackageManager().getActivityInfo(game.getComponentName(), 0).launchMode);
		// A pending selection and 10 s on the clock come before the switch; afterwards the board
		// has hard's 8 columns, the selection is empty and the clock reads 60 again.
		arrange(20, new int[] {0, 0, 5});
		tapTile(0, 0);
		advance(10.5);
		controller.newIntent(new Intent().putExtra("mode", 10001));
		board = field(game, "playView");
		assertEquals(10001, game.getMode());
		assertEquals(8, game.getXTileCount());
		assertTrue(selected().isEmpty());
		advance(0.5);
		assertEquals(60, second());
	}
}
