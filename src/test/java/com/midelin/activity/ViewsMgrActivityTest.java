/*
 * Drives ViewsMgrActivity's menu as a player would: a ViewAnimator holds the screens (0 main, 1
 * level select, 2 options, 3 help, 4 high scores), and buttons switch among them and start
 * PlayActivity. Settings are checked three ways: the static isMusicOn, isSoundsOn and
 * isVibrationOn flags, the toggle images, and the SharedPreferences they are saved to. Music is
 * checked through AudioController's MediaPlayer. Each start() launches a new activity that reloads
 * what the preferences hold, so tests write preferences before start() to set up a case.
 */
package com.midelin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsMgrActivityTest extends AppTestBase {
	private ViewsMgrActivity activity;

	/**
	 * Replaces activity, so view references taken before still point into the old one.
	 */
	private void start() {
		activity = startApp().get();
	}

	private int screen() {
		return ((ViewAnimator) activity.findViewById(R.id.view_anim)).getDisplayedChild();
	}

	private View view(int screenId, int id) {
		return activity.findViewById(screenId).findViewById(id);
	}

	private static int backgroundOf(View v) {
		// The resource id the background was loaded from, which tells the normal image from the
		// pressed one.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void startsOnMainScreenWithButtonsPlacedAndMusicOn() {
		start();
		assertEquals(0, screen());
		// Robolectric's 320x470 screen against the 480x800 reference
		RelativeLayout.LayoutParams play =
				(RelativeLayout.LayoutParams) activity.findViewById(R.id.play).getLayoutParams();
		// 377 reference pixels times 320/480 give a width of 251, and 400 times 470/800 give a top
		// margin of 235.
		assertEquals((int) (377 * (320 / 480f)), play.width);
		assertEquals((int) (400 * (470 / 800f)), play.topMargin);
		for (int id : new int[] {R.id.title, R.id.glasses, R.id.options, R.id.help, R.id.score})
			assertTrue(activity.findViewById(id).getWidth() > 0);
		// Music defaults to on, so onCreate is expected to start the track.
		assertTrue(musicPlaying());
	}

	@Test
	public void musicStaysOffWhenSavedOff() {
		// Written before start() so that onCreate reads music as off.
		app().getSharedPreferences(ViewsMgrActivity.PREFS_NAME, 0).edit()
				.putBoolean(ViewsMgrActivity.OPT_MUSIC, false).commit();
		start();
		assertFalse(musicPlaying());
		// the options toggle then begins the track that onCreate did not
		tap(activity.findViewById(R.id.options));
		tap(view(R.id.options_view, R.id.music2));
		assertTrue(ViewsMgrActivity.isMusicOn);
		assertTrue(musicPlaying());
	}

	@Test
	public void playOpensLevelSelectWhoseButtonsStartEachMode() {
		start();
		tap(activity.findViewById(R.id.play));
		assertEquals(1, screen());
		assertTrue(view(R.id.play_view, R.id.level_of_diff).getWidth() > 0);
		// Each level button is expected to start PlayActivity with its mode extra: 10000 easy,
		// 10001 hard, 10002 quiz.
		int[][] modes = {{R.id.easy, 10000}, {R.id.hard, 10001}, {R.id.quiz, 10002}};
		for (int[] mode : modes) {
			tap(view(R.id.play_view, mode[0]));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(mode[1], started.getIntExtra("mode", 0));
		}
	}

	@Test
	public void optionTogglesFlipSaveAndSurviveANewActivity() {
		start();
		tap(activity.findViewById(R.id.options));
		assertEquals(2, screen());
		View music = view(R.id.options_view, R.id.music1);
		assertEquals(View.VISIBLE, music.getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.options_view, R.id.music2).getVisibility());

		// Each tap flips the flag, swaps the music_1 and music_2 backgrounds, and stops or starts
		// the track.
		tap(music);
		assertFalse(ViewsMgrActivity.isMusicOn);
		assertEquals(R.drawable.music_2, backgroundOf(music));
		assertFalse(musicPlaying());
		tap(music);
		assertTrue(ViewsMgrActivity.isMusicOn);
		assertEquals(R.drawable.music_1, backgroundOf(music));
		assertTrue(musicPlaying());
		// off, leave and reopen, then on, leave and reopen: the visible view shows the on image
		tap(music);
		tap(view(R.id.options_view, R.id.back_option));
		tap(activity.findViewById(R.id.options));
		tap(view(R.id.options_view, R.id.music2));
		tap(view(R.id.options_view, R.id.back_option));
		tap(activity.findViewById(R.id.options));
		assertEquals(View.VISIBLE, music.getVisibility());
		assertEquals(R.drawable.music_1, backgroundOf(music));

		View sounds = view(R.id.options_view, R.id.sounds1);
		tap(sounds);
		assertEquals(R.drawable.sounds_2, backgroundOf(sounds));
		View vibration = view(R.id.options_view, R.id.vibration1);
		tap(vibration);
		assertEquals(R.drawable.vibration_2, backgroundOf(vibration));
		// Turning sounds off is saved under OPT_SOUNDS in PREFS_NAME.
		assertFalse(app().getSharedPreferences(ViewsMgrActivity.PREFS_NAME, 0)
				.getBoolean(ViewsMgrActivity.OPT_SOUNDS, true));

		// The flags are set back to true so the new activity must take the saved false values from
		// preferences; music stays on because its last tap turned it on.
		ViewsMgrActivity.isSoundsOn = true;
		ViewsMgrActivity.isVibrationOn = true;
		start();
		assertTrue(ViewsMgrActivity.isMusicOn);
		assertFalse(ViewsMgrActivity.isSoundsOn);
		assertFalse(ViewsMgrActivity.isVibrationOn);
		tap(activity.findViewById(R.id.options));
		// With sounds saved off, sounds2 is the visible toggle and sounds1 is hidden.
		assertEquals(View.VISIBLE, view(R.id.options_view, R.id.sounds2).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.options_view, R.id.sounds1).getVisibility());
	}

	@Test
	public void helpShowsInstructionsAndScrollingText() {
		start();
		tap(activity.findViewById(R.id.help));
		assertEquals(3, screen());
		assertTrue(view(R.id.help_view, R.id.instructions).getWidth() > 0);
		ScrollView scroll = (ScrollView) view(R.id.help_view, R.id.scroll);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("target"));
	}

	private Bitmap digitAt(int id) {
		// A digit view holds one of the activity's scoreNum bitmaps, or no drawable for an unused
		// place.
		BitmapDrawable d = (BitmapDrawable) ((ImageView) view(R.id.score_view, id)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	@Test
	public void highScoreShowsEachRecordAsDigits() {
		start();
		tap(activity.findViewById(R.id.score));
		assertEquals(4, screen());
		// the 100 and 720 defaults: no record, no digit
		for (int id : new int[] {R.id.easy_score_0, R.id.hard_score_0, R.id.quiz_score_0})
			assertNull(digitAt(id));

		// Records are drawn least significant digit first: 47 puts 7 in _0 and 4 in _1, 135 fills
		// _0 to _2 with 5, 3, 1, and 7 leaves _1 empty.
		app().getSharedPreferences(ViewsMgrActivity.SCORE_RECORD_NAME, 0).edit()
				.putInt(ViewsMgrActivity.EASY_ITEM, 7).putInt(ViewsMgrActivity.HARD_ITEM, 47)
				.putInt(ViewsMgrActivity.QUIZ_ITEM, 135).commit();
		start();
		tap(activity.findViewById(R.id.score));
		// assertSame checks that the very bitmap instances in scoreNum are shown.
		Bitmap[] digits = field(activity, "scoreNum");
		assertSame(digits[7], digitAt(R.id.easy_score_0));
		assertNull(digitAt(R.id.easy_score_1));
		assertSame(digits[7], digitAt(R.id.hard_score_0));
		assertSame(digits[4], digitAt(R.id.hard_score_1));
		assertSame(digits[5], digitAt(R.id.quiz_score_0));
		assertSame(digits[3], digitAt(R.id.quiz_score_1));
		assertSame(digits[1], digitAt(R.id.quiz_score_2));
	}

	@Test
	public void backButtonsAndBackKeyReturnToMainAndBackOnMainFinishes() {
		start();
		// Each row holds the opening button, its screen and that screen's back button.
		int[][] screens = {{R.id.options, R.id.options_view, R.id.back_option},
				{R.id.help, R.id.help_view, R.id.back_help}, {R.id.score, R.id.score_view, R.id.back_score}};
		for (int[] s : screens) {
			tap(activity.findViewById(s[0]));
			tap(view(s[1], s[2]));
			assertEquals(0, screen());
		}
		tap(activity.findViewById(R.id.play));
		// Back on level select returns to the main screen without finishing; back on the main
		// screen finishes the activity.
		backKey();
		assertEquals(0, screen());
		assertFalse(activity.isFinishing());
		backKey();
		assertTrue(activity.isFinishing());
	}

	private void backKey() {
		// Both halves of the key press are sent, then the looper is idled so posted handling runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void buttonsShowPressedImageWhileHeld() {
		start();
		tap(activity.findViewById(R.id.play));
		// Each row is a button with its normal and pressed drawables; press() sends one raw event
		// without idling, so the background must already have changed when the event returns.
		int[][] buttons = {{R.id.play, R.drawable.play, R.drawable.x_play},
				{R.id.options, R.drawable.options, R.drawable.x_options},
				{R.id.help, R.drawable.help, R.drawable.x_help},
				{R.id.score, R.drawable.highscore, R.drawable.x_highscore},
				{R.id.easy, R.drawable.easy, R.drawable.x_easy},
				{R.id.hard, R.drawable.hard, R.drawable.x_hard},
				{R.id.quiz, R.drawable.quiz, R.drawable.x_quiz},
				{R.id.gamecenter, R.drawable.gamecenter, R.drawable.x_gamecenter},
				{R.id.back_option, R.drawable.back, R.drawable.x_back}};
		tap(activity.findViewById(R.id.options));
		for (int[] b : buttons) {
			View button = activity.findViewById(b[0]);
			press(button, MotionEvent.ACTION_DOWN);
			assertEquals(b[2], backgroundOf(button));
			press(button, MotionEvent.ACTION_UP);
			assertEquals(b[1], backgroundOf(button));
		}
	}
}
