package com.midelin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midelin.audio.AudioController;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as Android does and drives its views the way a player does. */
abstract class AppTestBase {
	@Before
	public void giveMediaInfo() {
		// The host's part: Robolectric's MediaPlayer needs to be told how long a track is; an hour
		// long, as its emulation of a looping track piles up messages at each loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	static ActivityController<ViewsMgrActivity> startApp() {
		return Robolectric.buildActivity(ViewsMgrActivity.class).setup();
	}

	/** A touch at (x, y) in the view: ACTION_DOWN, then ACTION_UP, then what the looper holds. */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void tap(View view) {
		tap(view, 1, 1);
	}

	static void press(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean musicPlaying() {
		MediaPlayer music = field(AudioController.class, null, "music");
		return music != null && music.isPlaying();
	}

	static <T> T field(Object owner, String name) {
		return field(owner.getClass(), owner, name);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
